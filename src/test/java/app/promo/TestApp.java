package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the app as a fresh process would, and lets its queued and background work run. */
final class TestApp {
    /**
     * Read once when the class loads, so every start copies the original sample even after an
     * earlier start pointed the property at a temp file.
     */
    private static final String SAMPLE_CONFIG = System.getProperty("remoteconfig.file");

    static AppActivity start(String... configLines) {
        // With no lines, the sample file is served as it is.
        return start(() -> { }, configLines);
    }

    /**
     * Launches AppActivity and lets its work run; afterCreate runs once onCreate is done, before
     * any answer from the stand-ins. The remote config serves the sample in stubs/ with the given
     * lines added (a later line wins). Robolectric keeps static fields from test to test, so the
     * singletons, and the remote config that a new install starts without, are cleared first.
     */
    static AppActivity start(Runnable afterCreate, String... configLines) {
        String config = SAMPLE_CONFIG;
        // Extra lines go after the sample's text in a temp file, and a later key wins in a
        // properties file, so tmpTokenMax=2 replaces the sample's value.
        if (configLines.length > 0) {
            try {
                Path file = Files.createTempFile("remote-config", ".properties");
                Files.writeString(file, Files.readString(Paths.get(SAMPLE_CONFIG)) + String.join("\n", configLines));
                config = file.toString();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        System.setProperty("remoteconfig.file", config);
        // A non-final static boolean goes back to false and any other such field to null, so each
        // class starts unset as in a new process.
        for (Class<?> type : new Class<?>[] {AdConfig.class, AdManager.class, ConsentManager.class, LoadingIndicator.class,
                PlayerState.class, ProductUnlocker.class, PromoManager.class, FirebaseRemoteConfig.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        field.set(null, field.getType() == boolean.class ? false : null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        afterCreate.run();
        AppActivity activity = controller.start().resume().visible().get();
        // Ads are initialized on a thread of their own; their first preload marks the start's end.
        waitFor(() -> logged("MobileAds", "rewarded") > 0);
        return activity;
    }

    static SharedPreferences prefs() {
        // The same preference file the app keeps its counters in, so tests can seed it before
        // start and read it after.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyGamePrefs", Context.MODE_PRIVATE);
    }

    static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null makes the device look offline; otherwise it reports a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static Dialog dialog() {
        // The most recently created dialog, even if already dismissed; null when none was created.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A purchase's processing indicator was shown and closes once the receipt check has failed. */
    static void assertRefusedBehindTheIndicator() {
        // The indicator's text is read first, then waitFor gives the receipt check about five
        // seconds to fail and close it.
        assertEquals("We're processing your order.\nPlease wait a moment.", text(dialog(), R.id.loadingText));
        waitFor(() -> !dialog().isShowing());
        assertFalse(dialog().isShowing());
    }

    static void click(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    /** Runs the main thread's work until it has stayed idle for a while (other threads post to it). */
    static void settle() {
        // Five looper checks in a row, 10 ms apart, must find nothing queued. Any busy check
        // resets the count, so a post from another thread between checks keeps the loop going.
        int quiet = 0;
        while (quiet < 5) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls up to 500 times at 10 ms, about five seconds, and does not fail on timeout; the
        // caller's assertions catch that. settle then drains whatever the change queued.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
        settle();
    }

    static long logged(String tag, String text) {
        // Matches on a substring, so "rewarded" counts the loaded, failed and shown lines alike.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }

    private static void pause(long millis) {
        // Turns the checked interrupt into a test failure so callers need no throws clause.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
