package app.promo;

import F0.c_2;
import F0.d_2;
import F0.e_2;
import F0.f_2;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.AppActivity;

/**
 * Singleton that applies the ad and analytics consent result once, then starts ads in either full
 * or restricted mode.
 */
public class ConsentManager {
    private static ConsentManager instance;
    private c_2 consentInformation;
    private AppActivity activity;
    private final AtomicBoolean consentHandled = new AtomicBoolean(false);

    private void onConsentFormDismissed(e_2 error) {
        onConsentFormResult(error);
    }

    private void loadConsentForm(AppActivity act) {
        f_2.b(act, this::onConsentFormDismissed);
    }

    private void onConsentInfoError(e_2 error) {
        onConsentFormResult(error);
    }

    /**
     * Both error callbacks and the form-dismissed callback end up here. The error itself is
     * ignored, and only canRequestAds() decides the outcome.
     */
    private void onConsentFormResult(e_2 error) {
        applyAdsConsent(consentInformation.canRequestAds());
    }

    private void applyAdsConsent(boolean allowed) {
        // Only the first consent result is applied
        if (consentHandled.getAndSet(true)) return;

        // All four Firebase consent types are granted or denied together, so they never disagree
        // with each other.
        if (allowed) {
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new HashMap<>();
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.setConsent(consentSettings);
            AdManager.getInstance().initializeAds();
        } else {
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new HashMap<>();
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.setConsent(consentSettings);
            AdManager.getInstance().initializeAdsRestricted();
        }
    }

    /**
     * The activity is stored first because applyAdsConsent needs it for
     * FirebaseAnalytics.getInstance.
     */
    public void requestConsent(AppActivity act) {
        activity = act;
        d_2 params = new d_2.a_2().b(false).a();
        consentInformation = f_2.a(act);
        consentInformation.requestConsentInfoUpdate(act, params, () -> loadConsentForm(act), this::onConsentInfoError);

        // The status is read right after the update request is issued. Status 1 applies consent as
        // allowed, status 3 defers to canRequestAds(), and any other status waits for the
        // callbacks. consentHandled stops a later callback from applying consent a second time.
        int status = consentInformation.getConsentStatus();
        if (status == 1) {
            applyAdsConsent(true);
        } else if (status == 3) {
            applyAdsConsent(consentInformation.canRequestAds());
        }
    }

    public static ConsentManager getInstance() {
        if (instance == null) instance = new ConsentManager();
        return instance;
    }
}
