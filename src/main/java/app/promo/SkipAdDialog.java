package app.promo;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows its own inner Dialog instead of itself. show() builds that inner dialog, and dismiss()
 * closes only it.
 */
public class SkipAdDialog extends Dialog {
    private Context context;
    private Dialog dialog;
    private List<RewardOption> options;
    private SkipAdListener listener;

    public SkipAdDialog(Context context, List<RewardOption> options, SkipAdListener listener) {
        super(context);
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void show() {
        dialog = new Dialog(context, R.style.dialogTheme);
        dialog.setContentView(R.layout.skip_ad_dialog);

        LinearLayout container = dialog.findViewById(R.id.optionsContainer);
        Button adButton = dialog.findViewById(R.id.confirmButton);
        Button closeButton = dialog.findViewById(R.id.cancelButton);
        Button storeButton = dialog.findViewById(R.id.storeButton);

        TextView titleTv = dialog.findViewById(R.id.titleText);
        titleTv.setText(AdConfig.getInstance().productsTitle);

        TextView tomorrowDesc = dialog.findViewById(R.id.tomorrowText);
        // The count is read from PlayerState when show() runs and is not refreshed while the
        // dialog stays open.
        tomorrowDesc.setText(String.format("You get %d skip-ad times tomorrow", PlayerState.getInstance().getTmpTokenTomorrow()));

        for (RewardOption option : options) {
            View optionView = LayoutInflater.from(context).inflate(R.layout.option_item, container, false);

            TextView title = optionView.findViewById(R.id.optionTitle);
            TextView price = optionView.findViewById(R.id.optionDescription);
            Button skipButton = optionView.findViewById(R.id.optionButton);

            title.setText(option.getTitle());
            price.setText(option.getPrice());

            // Each click listener captures its own option, so the callback reports which row was
            // tapped.
            skipButton.setOnClickListener(v -> onOptionClicked(option, v));
            container.addView(optionView);
        }

        adButton.setOnClickListener(this::onWatchAdClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
        storeButton.setOnClickListener(this::onStoreClicked);

        // Neither an outside touch nor back closes the dialog. Only a button can, and each button
        // leaves dismissal to the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Can be called repeatedly or before show(). It does nothing unless the inner dialog is
     * showing.
     */
    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * With a null listener every button, including close, does nothing, so the dialog stays open.
     */
    private void onOptionClicked(RewardOption option, View v) {
        if (listener != null) {
            listener.onOptionSelected(this, option);
        }
    }

    private void onWatchAdClicked(View v) {
        if (listener != null) {
            listener.onWatchAd(this);
        }
    }

    private void onCloseClicked(View v) {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    private void onStoreClicked(View v) {
        if (listener != null) {
            listener.onOpenStore(this);
        }
    }

    public interface SkipAdListener {
        void onOpenStore(SkipAdDialog dlg);

        void onClose(SkipAdDialog dlg);

        void onWatchAd(SkipAdDialog dlg);

        void onOptionSelected(SkipAdDialog dlg, RewardOption option);
    }
}
