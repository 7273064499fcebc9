// Stand-in for the consent SDK's consent information, under the name the app uses; the consent
// service is not rebuilt here. Status 0 is unknown, 1 not required, 3 obtained.
package F0;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    private final Context context;
    private int status;

    c_2(Context context) {
        this.context = context;
    }

    /** Answers on the main thread: with a connected network consent is not required (status 1). */
    public void requestConsentInfoUpdate(Activity activity, d_2 params, UpdateListener success, FailureListener failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                status = 1;
                success.onUpdated();
            } else {
                failure.onFailed(new e_2("no network"));
            }
        });
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean canRequestAds() {
        return status == 1 || status == 3;
    }

    public interface UpdateListener {
        void onUpdated();
    }

    public interface FailureListener {
        void onFailed(e_2 error);
    }
}
