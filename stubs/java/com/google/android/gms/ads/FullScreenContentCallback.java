// Stand-in for the Mobile Ads SDK (the ad service is not rebuilt here): a shown ad's events.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
