// Stand-in for the Mobile Ads SDK (the ad service is not rebuilt here): an ad's error.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
