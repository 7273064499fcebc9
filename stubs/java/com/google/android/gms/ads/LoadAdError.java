// Stand-in for the Mobile Ads SDK (the ad service is not rebuilt here): a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
