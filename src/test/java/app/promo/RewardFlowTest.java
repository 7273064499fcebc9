/*
 * Calls AdManager's reward flow and interstitials as the game would, then answers the dialogs by
 * clicking. Each test checks the flow flags, the toasts, the logged ad SDK calls and the saved
 * counters. A reward flow's outcome is read from adFlowActive and adFlowCompleted once its dialog
 * or ad has closed.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reward flow and interstitials, as the game's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class RewardFlowTest {

    /**
     * A finished flow is no longer active, and its completed flag separates success from failure.
     */
    private static void assertFlowEnded(boolean success) {
        assertFalse(AdManager.getInstance().adFlowActive);
        assertEquals(success, AdManager.getInstance().adFlowCompleted);
    }

    @Test
    public void aSkipTokenIsSpentTodaysFirstAndCountsAsAWatchedAd() {
        // Yesterday's one tomorrow-token becomes today's, and the flow spends it before the bought
        // token, with no dialog or ad. tmpTokenCount goes 1 to 0 and tokenCount stays 1, which is
        // the toast's 1 left.
        TestApp.prefs().edit().putString("lastDay", "2000-01-01").putInt("tmpTokenTomorrow", 1).putInt("tokenCount", 1).commit();
        TestApp.start();

        AdManager.getInstance().requestRewardFlow();
        TestApp.settle();

        assertTrue(ShadowToast.showedToast("Skip ads: 1 times left"));
        assertFlowEnded(true);
        assertEquals(0, TestApp.prefs().getInt("tmpTokenCount", -1));
        assertEquals(1, TestApp.prefs().getInt("tokenCount", -1));
        assertEquals(1, TestApp.prefs().getInt("adCount", -1));
    }

    @Test
    public void theShareOfferSharesOrDeclinesAndIsShownOnce() {
        // The share offer appears only while sharePopup is set. Confirming shares, ends the flow
        // with success and clears the flag.
        TestApp.prefs().edit().putBoolean("sharePopup", true).commit();
        AppActivity activity = TestApp.start();
        AdManager.getInstance().requestRewardFlow();
        TestApp.settle();

        TestApp.click(R.id.confirmButton);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertFlowEnded(true);
        assertFalse(TestApp.prefs().getBoolean("sharePopup", true));

        // The flag is set again so a second start shows the offer, where cancel ends the flow with
        // failure.
        TestApp.prefs().edit().putBoolean("sharePopup", true).commit();
        TestApp.start();
        AdManager.getInstance().requestRewardFlow();
        TestApp.settle();
        TestApp.click(R.id.cancelButton);
        assertFlowEnded(false);
    }

    @Test
    public void theSkipAdDialogShowsTheConfigAndPricesAndWatchingAnAdEndsInSuccess() {
        TestApp.start();

        AdManager.getInstance().requestRewardFlow();
        // The dialog opens at once, before any settle, with the flow active but not yet completed.
        assertTrue(AdManager.getInstance().adFlowActive);
        assertFalse(AdManager.getInstance().adFlowCompleted);
        Dialog dialog = TestApp.dialog();
        assertEquals("Skip the ads", TestApp.text(dialog, R.id.titleText));
        assertEquals("You get 0 skip-ad times tomorrow", TestApp.text(dialog, R.id.tomorrowText));
        LinearLayout rows = dialog.findViewById(R.id.optionsContainer);
        // Three product rows come from the sample config, and the second shows the price billing
        // gives it.
        assertEquals(3, rows.getChildCount());
        View row = rows.getChildAt(1);
        assertEquals("20 skips", ((TextView) row.findViewById(R.id.optionTitle)).getText().toString());
        assertEquals("$2.99", ((TextView) row.findViewById(R.id.optionDescription)).getText().toString());

        TestApp.click(R.id.confirmButton);

        assertFalse(dialog.isShowing());
        assertEquals(1, TestApp.logged("MobileAds", "rewarded shown"));
        assertFlowEnded(true);
        // A rewarded ad watched to its end counts toward adCount.
        assertEquals(1, TestApp.prefs().getInt("adCount", -1));
    }

    @Test
    public void watchAdBeforeAdsAreInitializedKeepsTheDialogOpen() {
        // Inside afterCreate the ads are not initialized yet, so watch-ad only shows a toast and
        // the dialog and flow stay open.
        TestApp.start(() -> {
            AdManager.getInstance().requestRewardFlow();
            TestApp.dialog().findViewById(R.id.confirmButton).performClick();
        });

        assertEquals("Oops! Ads not ready", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.dialog().isShowing());
        assertTrue(AdManager.getInstance().adFlowActive);
    }

    @Test
    public void watchAdLoadsBehindTheIndicatorAndFailsWithoutNetwork() {
        // Offline, the ad load fails behind the indicator, which closes, and the flow ends in
        // failure. With the network back, the same click loads and then shows the ad.
        TestApp.setNetwork(false);
        TestApp.start();

        AdManager.getInstance().requestRewardFlow();
        TestApp.settle();
        TestApp.click(R.id.confirmButton);

        assertEquals("Failed to load Ad", ShadowToast.getTextOfLatestToast());
        assertFalse(TestApp.dialog().isShowing());
        assertFlowEnded(false);

        TestApp.setNetwork(true);
        AdManager.getInstance().requestRewardFlow();
        TestApp.settle();
        TestApp.click(R.id.confirmButton);

        // The latest dialog is the loading indicator, already closed once the ad has shown.
        assertEquals("Loading Ad, please wait.", TestApp.text(TestApp.dialog(), R.id.loadingText));
        assertFalse(TestApp.dialog().isShowing());
        assertEquals(1, TestApp.logged("MobileAds", "rewarded shown"));
        assertFlowEnded(true);
    }

    @Test
    public void closeStoreAndAProductRowEndTheFlowWithFailure() {
        AppActivity activity = TestApp.start();

        AdManager.getInstance().requestRewardFlow();
        // Cancel and the store button both end the flow as failed, and the store button opens the
        // developer page in the Play Store app.
        TestApp.click(R.id.cancelButton);
        assertFlowEnded(false);

        AdManager.getInstance().requestRewardFlow();
        TestApp.click(R.id.storeButton);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://dev?id=1000000000000000001", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFlowEnded(false);

        // A product row ends the flow as failed at once and starts the purchase. pack_2 is
        // recorded, so the purchase reaches the receipt check and is refused there.
        ProductUnlocker.billingClient.recordPurchase("pack_2", "token-2", false);
        AdManager.getInstance().requestRewardFlow();
        LinearLayout rows = TestApp.dialog().findViewById(R.id.optionsContainer);
        rows.getChildAt(1).findViewById(R.id.optionButton).performClick();
        assertFlowEnded(false);
        TestApp.settle();
        TestApp.assertRefusedBehindTheIndicator();
    }

    @Test
    public void interstitialsAreShownOutsideTheColdTimeAndTheNextIsPreloaded() throws InterruptedException {
        // An interstitial asked for before the ads are up shows nothing.
        TestApp.start(() -> AdManager.getInstance().showInterstitialIfReady());
        assertEquals(0, TestApp.logged("MobileAds", "interstitial shown"));

        AdManager.getInstance().showInterstitialIfReady();
        TestApp.settle();
        assertEquals(1, TestApp.logged("MobileAds", "interstitial shown"));
        // Showing one loads the next, so there are two loads in all.
        assertEquals(2, TestApp.logged("MobileAds", "interstitial loaded"));

        // A request straight after the first falls in the cold time and shows nothing. A
        // one-second wait outlasts the configured cold time, so the next request shows.
        AdManager.getInstance().showInterstitialIfReady();
        TestApp.settle();
        assertEquals(1, TestApp.logged("MobileAds", "interstitial shown"));

        Thread.sleep(1000);
        AdManager.getInstance().showInterstitialIfReady();
        TestApp.settle();
        assertEquals(2, TestApp.logged("MobileAds", "interstitial shown"));
        // The preloaded interstitials show with no indicator dialog ever created.
        assertNull(TestApp.dialog());
    }

    @Test
    public void withNoPreloadedInterstitialOneLoadsBehindTheIndicator() {
        // Starting offline leaves no interstitial preloaded. With the network back, the request
        // loads one behind the indicator and then shows it.
        TestApp.setNetwork(false);
        TestApp.start();
        TestApp.setNetwork(true);

        AdManager.getInstance().showInterstitialIfReady();
        TestApp.settle();

        assertEquals("Loading Ad, please wait.", TestApp.text(TestApp.dialog(), R.id.loadingText));
        assertFalse(TestApp.dialog().isShowing());
        assertEquals(1, TestApp.logged("MobileAds", "interstitial shown"));
    }
}
