/*
 * Runs the whole start once and checks each singleton's state after it: the saved review flag,
 * billing, the fetched config with prices, granted consent and the first ad loads.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, as the launcher runs it. The README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsStateConnectsBillingFetchesConfigAndAppliesConsent() {
        // A review already marked done makes the rate prompt unavailable from the very first
        // start.
        TestApp.prefs().edit().putBoolean("reviewDone", true).commit();

        TestApp.start();

        assertFalse(PromoManager.getInstance().isRateAvailable());
        assertTrue(ProductUnlocker.billingReady);
        AdConfig config = AdConfig.getInstance();
        assertEquals("Skip the ads", config.productsTitle);
        assertEquals(3, config.products.size());
        assertEquals("$0.99", config.products.get(0).getPrice());
        // With the network on, consent grants ad storage, unlike the offline start.
        assertEquals(1, TestApp.logged("FirebaseAnalytics", "AD_STORAGE=GRANTED"));
        assertEquals(1, TestApp.logged("MobileAds", "initialize"));
        assertEquals(1, TestApp.logged("MobileAds", "rewarded loaded"));
        assertEquals(1, TestApp.logged("MobileAds", "interstitial loaded"));
    }
}
