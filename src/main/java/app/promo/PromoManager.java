package app.promo;

import android.content.Intent;
import android.widget.Toast;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.cocos2dx.javascript.AppActivity;

/**
 * activity is static and shared by the static and instance methods. setActivity must run before
 * any other call that touches it.
 */
public class PromoManager {

    private static PromoManager instance;
    public static AppActivity activity;

    public static PromoManager getInstance() {
        if (instance == null)
            instance = new PromoManager();
        return instance;
    }

    private static void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private void showRateDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity, new RateDialogListener(this));
        dialog.show();
    }

    private static void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Try these games, they're awesome! https://play.google.com/store/apps/dev?id=1000000000000000001");
        intent.setType("text/plain");
        activity.startActivity(intent);
    }

    public static void shareAppAsync() {
        // startActivity is posted to the UI thread, so this method can be called from any thread.
        activity.runOnUiThread(PromoManager::shareApp);
    }

    public boolean isRateAvailable() {
        return PlayerState.getInstance().canRequestReview();
    }

    public void setActivity(AppActivity act) {
        activity = act;
    }

    public void showToastAsync(String msg) {
        activity.runOnUiThread(() -> showToast(msg));
    }

    /**
     * The review count goes up before the dialog appears, so it counts even if the user cancels.
     */
    public void promptRate() {
        PlayerState.getInstance().incrementReviewCount();
        activity.runOnUiThread(this::showRateDialog);
    }

    static class RateDialogListener implements ConfirmDialog.ConfirmListener {
        final PromoManager manager;

        RateDialogListener(PromoManager manager) {
            this.manager = manager;
        }

        public void onRate(ConfirmDialog dlg) {
            // Review is marked done as soon as rate is tapped, before the review request's outcome
            // is known.
            PlayerState.getInstance().markReviewDone();
            ReviewManager reviewManager = ReviewManagerFactory.create(activity);
            // The dialog is dismissed right away. The review result arrives later through
            // launchReviewFlow.
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> launchReviewFlow(reviewManager, task));
            dlg.dismiss();
        }

        // Falls back to the store page when the in-app review cannot be requested
        private static void launchReviewFlow(ReviewManager reviewManager, Task<ReviewInfo> task) {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                reviewManager.launchReviewFlow(activity, reviewInfo);
            } else {
                // Tries the Play Store app first. If starting that intent throws, for example when
                // no store app is installed, the web listing opens instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    intent.setData(uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception exception) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        }

        public void onCancel(ConfirmDialog dlg) {
            dlg.dismiss();
        }
    }
}
