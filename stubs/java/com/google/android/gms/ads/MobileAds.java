// Stand-in for the Mobile Ads SDK; the ad service is not rebuilt here. It initializes, keeps the
// request configuration, and answers ad loads and shows on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds {
    private static final String TAG = "MobileAds";
    private static boolean initialized;
    private static RequestConfiguration requestConfiguration =
            new RequestConfiguration(RequestConfiguration.PublisherPrivacyPersonalizationState.DEFAULT);

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize with " + requestConfiguration);
        post(() -> {
            initialized = true;
            listener.onInitializationComplete(new InitializationStatus());
        });
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i(TAG, "request configuration: " + configuration);
        requestConfiguration = configuration;
    }

    /** For the stand-in's ad classes: runs the task on the main thread. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * For the stand-in's ad classes: an ad loads once Mobile Ads is initialized and the device has
     * a connected network.
     */
    public static void answerLoad(Context context, String kind, Consumer<LoadAdError> failed, Runnable loaded) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String error = !initialized ? "Mobile Ads not initialized"
                : network == null || !network.isConnected() ? "no network" : null;
        Log.i(TAG, kind + (error == null ? " loaded" : " failed to load: " + error));
        post(() -> {
            if (error == null) {
                loaded.run();
            } else {
                failed.accept(new LoadAdError(error));
            }
        });
    }
}
