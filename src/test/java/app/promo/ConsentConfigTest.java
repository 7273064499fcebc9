/*
 * Checks what a start leaves behind when the network is off, when the remote config's product list
 * breaks off, and when the saved day changes, and how watched ads earn tomorrow's skip tokens.
 * Each test seeds preferences or config lines before TestApp.start, then reads the singletons, the
 * logged SDK calls, the toasts and the preferences.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Consent, remote config and the player's counters. */
@RunWith(RobolectricTestRunner.class)
public class ConsentConfigTest {

    @Test
    public void withNoNetworkConsentIsDeniedAdsAreRestrictedDefaultsStayAndTheDayLoads() {
        // A stale day with two tokens saved for tomorrow makes them today's at start. The reward
        // flow spends one even offline, which leaves the 1 that the toast reports.
        TestApp.prefs().edit().putString("lastDay", "2000-01-01").putInt("tmpTokenTomorrow", 2).commit();
        TestApp.setNetwork(false);

        TestApp.start();

        assertEquals(1, TestApp.logged("FirebaseAnalytics",
                "{AD_STORAGE=DENIED, ANALYTICS_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}"));
        assertEquals(1, TestApp.logged("MobileAds", "request configuration: personalization DISABLED"));
        assertEquals(1, TestApp.logged("MobileAds", "rewarded failed to load"));
        assertEquals(1, TestApp.logged("MobileAds", "interstitial failed to load"));
        // No fetch succeeded, so the config keeps its fallback title and an empty product list.
        assertEquals("Unlock rewards", AdConfig.getInstance().productsTitle);
        assertEquals(0, AdConfig.getInstance().products.size());

        AdManager.getInstance().requestRewardFlow();
        TestApp.settle();
        assertTrue(ShadowToast.showedToast("Skip ads: 1 times left"));
    }

    @Test
    public void productsJsonThatBreaksOffKeepsTheProductsParsedBeforeIt() {
        // The second product has no id or count, so parsing stops there; the first keeps the $0.99
        // price the billing catalogue gives pack_1.
        TestApp.start("productsJson=[{\"name\":\"5 skips\",\"id\":\"pack_1\",\"count\":5},{\"name\":\"broken\"}]");

        assertEquals(1, AdConfig.getInstance().products.size());
        RewardOption option = AdConfig.getInstance().products.get(0);
        assertEquals("5 skips", option.getTitle());
        assertEquals("pack_1", option.getProductId());
        assertEquals(5, option.getSkipCount());
        assertEquals("$0.99", option.getPrice());
    }

    @Test
    public void aNewDayMakesTomorrowsTokensTodaysAndClearsTodaysCount() {
        // Yesterday's state: four ads watched, two tokens earned for tomorrow and one still left
        // today.
        TestApp.prefs().edit().putString("lastDay", "2000-01-01").putInt("todayAdCount", 4)
                .putInt("tmpTokenTomorrow", 2).putInt("tmpTokenCount", 1).commit();

        TestApp.start();

        SharedPreferences prefs = TestApp.prefs();
        assertEquals(0, prefs.getInt("todayAdCount", -1));
        // Tomorrow's 2 replace today's 1 instead of adding to it (the result is not 3), and
        // today's ad count starts again at 0.
        assertEquals(2, prefs.getInt("tmpTokenCount", -1));
        assertEquals(0, prefs.getInt("tmpTokenTomorrow", -1));
        assertNotEquals("2000-01-01", prefs.getString("lastDay", null));
    }

    @Test
    public void watchedAdsEarnTomorrowsTokensUpToTheCapAndSurviveARestart() {
        String[] config = {"tmpTokenStep=1", "tmpTokenMax=2", "sharePopupInit=100"};
        TestApp.start(config);

        // Ads 1 and 2 raise tomorrow's tokens to 1 and 2. The third hits tmpTokenMax, so no toast
        // for 3 appears, yet adCount still counts all three.
        for (int ad = 1; ad <= 3; ad++) {
            AdManager.getInstance().requestRewardFlow();
            TestApp.settle();
            TestApp.click(R.id.confirmButton);
            assertEquals(ad <= 2, ShadowToast.showedToast("You get " + ad + " skip-ad times tomorrow"));
        }
        assertEquals(3, TestApp.prefs().getInt("adCount", -1));

        // A fresh start with the same config reads the two saved tokens back into the dialog.
        TestApp.start(config);
        AdManager.getInstance().requestRewardFlow();
        TestApp.settle();
        assertEquals("You get 2 skip-ad times tomorrow", TestApp.text(TestApp.dialog(), R.id.tomorrowText));
    }
}
