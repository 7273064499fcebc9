package app.promo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Rate/cancel prompt backed by an inner Dialog. The listener handles both buttons and must call
 * dismiss() itself.
 */
public class ConfirmDialog extends Dialog {
    private Context context;
    private Dialog dialog;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void show() {
        // Each show() builds a fresh inner dialog, and only the latest one is tracked for
        // dismiss().
        dialog = new Dialog(context, R.style.dialogTheme);

        dialog.setContentView(R.layout.confirm_dialog);
        Button rateButton = dialog.findViewById(R.id.confirmButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        rateButton.setOnClickListener(this::onRateClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

        dialog.show();
    }

    /**
     * Does nothing before show() or once the inner dialog is hidden.
     */
    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onRateClicked(View v) {
        if (listener != null) {
            listener.onRate(this);
        }
    }

    private void onCancelClicked(View v) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    public interface ConfirmListener {
        void onRate(ConfirmDialog dlg);

        void onCancel(ConfirmDialog dlg);
    }
}
