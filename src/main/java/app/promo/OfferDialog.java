package app.promo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Share/decline prompt backed by an inner Dialog. The listener handles both buttons and must call
 * dismiss() itself.
 */
public class OfferDialog extends Dialog {
    private Context context;
    private Dialog dialog;
    private OfferListener listener;

    public OfferDialog(Context context, OfferListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void show() {
        // Each show() builds a fresh inner dialog, and only the latest one is tracked for
        // dismiss().
        dialog = new Dialog(context, R.style.dialogTheme);
        dialog.setContentView(R.layout.offer_dialog);
        Button shareButton = dialog.findViewById(R.id.confirmButton);
        Button declineButton = dialog.findViewById(R.id.cancelButton);
        shareButton.setOnClickListener(this::onShareClicked);
        declineButton.setOnClickListener(this::onDeclineClicked);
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

    private void onShareClicked(View v) {
        if (listener != null) {
            listener.onShare(this);
        }
    }

    private void onDeclineClicked(View v) {
        if (listener != null) {
            listener.onDecline(this);
        }
    }

    public interface OfferListener {
        void onShare(OfferDialog dlg);

        void onDecline(OfferDialog dlg);
    }
}
