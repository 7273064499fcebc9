// Stand-in for the Mobile Ads SDK (the ad service is not rebuilt here): a rewarded ad's reward.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
