/*
 * Shows a single blocking, full-screen translucent dialog with a message, and hides it again;
 * ProductUnlocker uses it while a purchase is being checked. setActivity must run before show,
 * because the dialog and its layout are built from that activity.
 */
package app.promo;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;

public class LoadingIndicator {
    private static LoadingIndicator instance;
    private static AppActivity activity;
    private static Dialog dialog;

    public static LoadingIndicator getInstance() {
        if (instance == null) {
            instance = new LoadingIndicator();
        }
        return instance;
    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setActivity(AppActivity activity) {
        this.activity = activity;
    }


    public void show(String text) {
        // A second show while one is visible is ignored, so its text is not updated.
        if (dialog != null && dialog.isShowing()) return;
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Back and outside taps do not close it; only dismiss does.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
        dialog.setContentView(view);
        TextView loadingText = dialog.findViewById(R.id.loadingText);
        loadingText.setText(text);

        dialog.show();
    }
}
