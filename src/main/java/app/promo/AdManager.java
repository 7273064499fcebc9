package app.promo;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.javascript.AppActivity;

/**
 * Singleton for interstitial and rewarded ads. adFlowActive and adFlowCompleted are public
 * results: requestRewardFlow sets active to true, and setAdFlowState ends the flow, setting active
 * to false and recording whether the flow succeeded.
 */
public class AdManager {
    private static AdManager instance;
    private AppActivity activity;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private long lastInterstitialTime;
    public boolean adFlowActive;
    public boolean adFlowCompleted;
    private boolean rewardEarned;
    private boolean initialized;

    private void showInterstitialAsync() {
        activity.runOnUiThread(this::showInterstitial);
    }

    private void showRewardedAsync() {
        activity.runOnUiThread(this::showRewardedAd);
    }

    /**
     * A preloaded interstitial is shown immediately. Otherwise a loading indicator appears, an ad
     * is loaded, and it is shown once loaded.
     */
    private void loadInterstitial() {
        if (interstitialAd != null) {
            showInterstitialAsync();
            return;
        }

        activity.runOnUiThread(AdManager::showInterstitialLoading);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, "INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd ad) {
                activity.runOnUiThread(this::dismissLoading);
                interstitialAd = ad;
                showInterstitialAsync();
            }

            public void onAdFailedToLoad(LoadAdError adError) {
                activity.runOnUiThread(this::showLoadFailure);
                // lastInterstitialTime is not touched on failure, so the next eligible call
                // retries straight away.
                interstitialAd = null;
            }

            private void showLoadFailure() {
                LoadingIndicator.getInstance().dismiss();
                Toast.makeText(activity, "Failed to load Ad", Toast.LENGTH_SHORT).show();
            }

            private void dismissLoading() {
                LoadingIndicator.getInstance().dismiss();
            }
        });
    }

    /**
     * The callback is attached just before show, so dismissal can clear the field and preload the
     * next ad.
     */
    private void showInterstitial() {
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this));
        interstitialAd.show(activity);
    }

    /**
     * Silent background load. On failure the field stays null, and loadInterstitial then loads on
     * demand.
     */
    private void preloadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, "INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * A cached rewarded ad is shown immediately. Otherwise a loading indicator appears, an ad is
     * loaded, and it is shown once loaded.
     */
    private void loadRewarded() {
        if (rewardedAd != null) {
            showRewardedAsync();
            return;
        }

        activity.runOnUiThread(AdManager::showRewardedLoading);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, "REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
            public void onAdLoaded(RewardedAd ad) {
                activity.runOnUiThread(this::dismissLoading);
                rewardedAd = ad;
                showRewardedAsync();
            }

            public void onAdFailedToLoad(LoadAdError adError) {
                activity.runOnUiThread(this::showLoadFailure);
                rewardedAd = null;
                // A load failure records the flow as finished without success.
                setAdFlowState(false);
            }

            private void showLoadFailure() {
                LoadingIndicator.getInstance().dismiss();
                Toast.makeText(activity, "Failed to load Ad", Toast.LENGTH_SHORT).show();
            }

            private void dismissLoading() {
                LoadingIndicator.getInstance().dismiss();
            }
        });
    }

    /**
     * RewardEarnedListener sets rewardEarned during playback, and RewardedCallback reads it on
     * dismiss.
     */
    private void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.setFullScreenContentCallback(new RewardedCallback(this));
        rewardedAd.show(activity, new RewardEarnedListener(this));
    }

    private void preloadRewarded() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, "REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
            }

            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * initialized is set before the preloads start, so ads can be requested while the preloads are
     * still pending.
     */
    private void onMobileAdsInitialized(InitializationStatus status) {
        initialized = true;
        preloadRewarded();
        preloadInterstitial();
    }

    private void initMobileAds() {
        MobileAds.initialize(activity, this::onMobileAdsInitialized);
    }

    private void onMobileAdsInitializedRestricted(InitializationStatus initializationStatus) {
        initialized = true;
        preloadRewarded();
        preloadInterstitial();
    }

    // Initializes ads with publisher personalization disabled
    private void initMobileAdsRestricted() {
        // The request configuration is set before MobileAds.initialize, so every later ad request
        // carries the restriction.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setPublisherPrivacyPersonalizationState(RequestConfiguration.PublisherPrivacyPersonalizationState.DISABLED).build());
        MobileAds.initialize(activity, this::onMobileAdsInitializedRestricted);
    }

    private static void showInterstitialLoading() {
        LoadingIndicator.getInstance().show("Loading Ad, please wait.");
    }

    private static void showRewardedLoading() {
        LoadingIndicator.getInstance().show("Loading Ad, please wait.");
    }

    /**
     * Ends the flow: adFlowActive goes back to false, and adFlowCompleted tells whether it succeeded.
     */
    private void setAdFlowState(boolean completed) {
        adFlowActive = false;
        adFlowCompleted = completed;
    }

    private void showSkipAdDialog() {
        SkipAdDialog dialog = new SkipAdDialog(activity, AdConfig.getInstance().products, new AdSkipListener(this));
        dialog.show();
    }

    public static void presentRewardedAd(AdManager manager) {
        manager.showRewardedAd();
    }

    /**
     * initialized becomes true only in the initialization callback. The guard therefore covers
     * only calls made after that callback, and initialization runs on a new thread.
     */
    public void initializeAds() {
        if (initialized) return;
        new Thread(this::initMobileAds).start();
    }

    public void initializeAdsRestricted() {
        if (initialized) return;
        new Thread(this::initMobileAdsRestricted).start();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setActivity(AppActivity act) {
        activity = act;
    }

    /**
     * Order of choices: spend a skip token if any remain; otherwise, if the share popup flag is
     * set, reset it and show the offer; otherwise show the skip-ad dialog. Before any of these
     * steps adFlowActive is set to true and adFlowCompleted to false.
     */
    public void requestRewardFlow() {
        adFlowActive = true;
        adFlowCompleted = false;
        if (PlayerState.getInstance().getTokenTotal() > 0) {
            activity.runOnUiThread(this::grantSkipAds);
        } else if (PlayerState.getInstance().hasSharePopupShown()) {
            PlayerState.getInstance().resetSharePopup();
            activity.runOnUiThread(this::showOfferDialog);
        } else {
            activity.runOnUiThread(this::showSkipAdDialog);
        }
    }

    private void grantSkipAds() {
        setAdFlowState(true);
        PlayerState.getInstance().useToken();
        // The toast reads the token total after useToken() has run.
        Toast.makeText(activity, String.format("Skip ads: %d times left", PlayerState.getInstance().getTokenTotal()), Toast.LENGTH_SHORT).show();
        PlayerState.getInstance().onAdWatched();
    }

    // Shows an interstitial only after the configured cool-down (in seconds) has passed
    public void showInterstitialIfReady() {
        if (!initialized) return;
        // lastInterstitialTime starts at 0, so the first call after initialization passes this
        // check. With interAdColdTime 30 the gap is 30000 ms, and 1000L keeps the multiplication
        // in long arithmetic.
        if (System.currentTimeMillis() - lastInterstitialTime < AdConfig.getInstance().interAdColdTime * 1000L)
            return;
        activity.runOnUiThread(this::requestInterstitial);
    }

    private void requestInterstitial() {
        loadInterstitial();
    }

    private void showOfferDialog() {
        OfferDialog dialog = new OfferDialog(activity, new OfferListenerImpl(this));
        dialog.show();
    }

    class RewardEarnedListener implements OnUserEarnedRewardListener {
        final AdManager manager;

        RewardEarnedListener(AdManager manager) {
            this.manager = manager;
        }

        /**
         * The watched ad is counted immediately, but the flow result waits until the ad is
         * dismissed.
         */
        public void onUserEarnedReward(RewardItem rewardItem) {
            PlayerState.getInstance().onAdWatched();
            manager.rewardEarned = true;
        }
    }

    class AdSkipListener implements SkipAdDialog.SkipAdListener {
        final AdManager manager;

        AdSkipListener(AdManager manager) {
            this.manager = manager;
        }

        public void onClose(SkipAdDialog dlg) {
            manager.setAdFlowState(false);
            dlg.dismiss();
        }

        /**
         * The flow state is set and the dialog dismissed before the app leaves for the store. If
         * the store app intent throws, the web page opens instead.
         */
        public void onOpenStore(SkipAdDialog dlg) {
            manager.setAdFlowState(false);
            dlg.dismiss();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("market://dev?id=1000000000000000001");
                intent.setData(uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                manager.activity.startActivity(intent);
            } catch (Exception exception) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=1000000000000000001");
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                manager.activity.startActivity(intent);
            }
        }

        public void onWatchAd(SkipAdDialog dlg) {
            // Before initialization the dialog stays open and the flow state is left unchanged.
            if (!manager.initialized) {
                Toast.makeText(manager.activity, "Oops! Ads not ready", Toast.LENGTH_SHORT).show();
                return;
            }
            manager.loadRewarded();
            dlg.dismiss();
        }

        public void onOptionSelected(SkipAdDialog dlg, RewardOption option) {
            ProductUnlocker.getInstance().launchPurchaseFlow(option.getProductId());
            manager.setAdFlowState(false);
            dlg.dismiss();
        }
    }

    class OfferListenerImpl implements OfferDialog.OfferListener {
        final AdManager manager;

        OfferListenerImpl(AdManager manager) {
            this.manager = manager;
        }

        public void onShare(OfferDialog dlg) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Try these games, they're awesome! https://play.google.com/store/apps/dev?id=1000000000000000001");
            intent.setType("text/plain");
            manager.activity.startActivity(intent);
            // Sharing counts as a successful flow as soon as the share intent starts, whatever the
            // user does afterwards.
            manager.setAdFlowState(true);
            dlg.dismiss();
        }

        public void onDecline(OfferDialog dlg) {
            manager.setAdFlowState(false);
            dlg.dismiss();
        }
    }

    class InterstitialCallback extends FullScreenContentCallback {
        final AdManager manager;

        InterstitialCallback(AdManager manager) {
            this.manager = manager;
        }

        /**
         * On a show failure the ad is dropped without a preload. loadInterstitial then loads one
         * on demand next time.
         */
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            manager.interstitialAd = null;
        }

        /**
         * The cool-down is measured from dismissal, not from when the ad was displayed.
         */
        public void onAdDismissedFullScreenContent() {
            manager.interstitialAd = null;
            manager.preloadInterstitial();
            manager.lastInterstitialTime = System.currentTimeMillis();
        }
    }

    class RewardedCallback extends FullScreenContentCallback {
        final AdManager manager;

        RewardedCallback(AdManager manager) {
            this.manager = manager;
        }

        public void onAdFailedToShowFullScreenContent(AdError adError) {
            manager.activity.runOnUiThread(this::showFailureToast);
            manager.rewardedAd = null;
            manager.setAdFlowState(false);
        }

        private void showFailureToast() {
            Toast.makeText(manager.activity, "Failed to show Ad", Toast.LENGTH_SHORT).show();
        }

        /**
         * Flow success equals whether a reward was earned during this showing. rewardEarned is
         * reset after it is read, so the next showing starts from false.
         */
        public void onAdDismissedFullScreenContent() {
            manager.rewardedAd = null;
            manager.preloadRewarded();
            manager.setAdFlowState(manager.rewardEarned);
            manager.rewardEarned = false;
        }
    }
}
