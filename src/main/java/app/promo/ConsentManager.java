package app.promo;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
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
    private ConsentInformation consentInformation;
    private AppActivity activity;
    private final AtomicBoolean consentHandled = new AtomicBoolean(false);

    private void onConsentFormDismissed(FormError error) {
        onConsentFormResult(error);
    }

    private void loadConsentForm(AppActivity act) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(act, this::onConsentFormDismissed);
    }

    private void onConsentInfoError(FormError error) {
        onConsentFormResult(error);
    }

    /**
     * Both error callbacks and the form-dismissed callback end up here. The error itself is
     * ignored, and only canRequestAds() decides the outcome.
     */
    private void onConsentFormResult(FormError error) {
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
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(act);
        consentInformation.requestConsentInfoUpdate(act, params, () -> loadConsentForm(act), this::onConsentInfoError);

        // The status is read right after the update request is issued. NOT_REQUIRED applies consent
        // as allowed, OBTAINED defers to canRequestAds(), and any other status waits for the
        // callbacks. consentHandled stops a later callback from applying consent a second time.
        int status = consentInformation.getConsentStatus();
        if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            applyAdsConsent(true);
        } else if (status == ConsentInformation.ConsentStatus.OBTAINED) {
            applyAdsConsent(consentInformation.canRequestAds());
        }
    }

    public static ConsentManager getInstance() {
        if (instance == null) instance = new ConsentManager();
        return instance;
    }
}
