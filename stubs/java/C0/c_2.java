// Stand-in for the in-app review library's review manager, under the name the app uses; the
// store's review service is not rebuilt here.
package C0;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class c_2 {
    private final Context context;

    c_2(Context context) {
        this.context = context;
    }

    /** Answers on the main thread: a review can be requested only when the store app is installed. */
    public Task<b_2> b() {
        TaskCompletionSource<b_2> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
                result.setResult(new b_2());
            } catch (PackageManager.NameNotFoundException e) {
                result.setException(e);
            }
        });
        return result.getTask();
    }

    public void a(Activity activity, b_2 reviewInfo) {
        Log.i("InAppReview", "review flow launched");
    }
}
