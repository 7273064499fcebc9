// Stand-in for Firebase Analytics, whose measurement service is not had here: it logs the consent
// it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        Log.i("FirebaseAnalytics", "consent " + new TreeMap<>(consent));
    }

    public enum ConsentType {
        AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }
}
