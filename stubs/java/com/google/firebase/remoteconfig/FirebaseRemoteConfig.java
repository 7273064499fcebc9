// Stand-in for Firebase Remote Config, whose server is not had here: fetchAndActivate reads the
// parameter values from the local properties file that the system property remoteconfig.file
// names.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Properties defaults = new Properties();
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Completes on the main thread; with no connected network it fails and nothing changes. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) ActivityThread.currentApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                Log.i("FirebaseRemoteConfig", "fetch failed: no network");
                result.setException(new IOException("no network"));
                return;
            }
            Properties fetched = new Properties();
            try (Reader in = new FileReader(System.getProperty("remoteconfig.file"))) {
                fetched.load(in);
            } catch (IOException e) {
                result.setException(e);
                return;
            }
            active = fetched;
            Log.i("FirebaseRemoteConfig", "activated " + fetched.size() + " values");
            result.setResult(true);
        });
        return result.getTask();
    }

    /** A value that is not a number reads as 0. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        return active.getProperty(key, defaults.getProperty(key, ""));
    }
}
