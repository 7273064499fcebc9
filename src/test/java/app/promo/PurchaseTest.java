package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Purchases, restore and the receipt check. The verify host is pinned and not reachable here, so
 * every purchase ends in the check's failure branch.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Zero saved tokens and no handlePurchase line under the JavaScript bridge tag mean no grant
     * reached the game.
     */
    private static void assertNothingGranted() {
        assertEquals(0, TestApp.prefs().getInt("tokenCount", -1));
        assertEquals(0, TestApp.logged("Cocos2dxJavascriptJavaBridge", "handlePurchase"));
    }

    @Test
    public void anUnpaidPurchaseFlowGrantsNothing() {
        TestApp.start();

        ProductUnlocker.getInstance().launchPurchaseFlow("pack_1");
        TestApp.settle();

        assertNull(TestApp.dialog());
        assertNothingGranted();
    }

    @Test
    public void aCompletedPurchaseIsRefusedByTheReceiptCheck() {
        TestApp.start();
        ProductUnlocker.billingClient.recordPurchase("pack_1", "token-1", false);

        ProductUnlocker.getInstance().launchPurchaseFlow("pack_1");
        TestApp.settle();

        TestApp.assertRefusedBehindTheIndicator();
        assertNothingGranted();
    }

    @Test
    public void restoreBeforeBillingIsReadyRunsOnceItIs() {
        // Restore is asked inside afterCreate, before the connection's posted answer has run, so
        // it must be held and run once billing is set up.
        TestApp.start(() -> {
            ProductUnlocker.billingClient.recordPurchase("pack_3", "token-3", false);
            ProductUnlocker.getInstance().restorePurchases();
        });

        TestApp.assertRefusedBehindTheIndicator();
        assertNothingGranted();
    }

    @Test
    public void restoreAfterBillingIsReadyHandlesEachOwnedPurchase() {
        TestApp.start();
        // The first restore owns only an acknowledged purchase and opens no indicator. The second
        // also owns an unacknowledged one, which is sent to the receipt check and refused.
        ProductUnlocker.billingClient.recordPurchase("remove_ads", "token-ads", true);

        ProductUnlocker.getInstance().restorePurchases();
        TestApp.settle();
        assertNull(TestApp.dialog());

        ProductUnlocker.billingClient.recordPurchase("item_1", "token-item", false);
        ProductUnlocker.getInstance().restorePurchases();
        TestApp.settle();
        TestApp.assertRefusedBehindTheIndicator();
        assertNothingGranted();
    }

    @Test
    public void theReceiptCheckReportsTheNetworkErrorAndNeverSucceeds() throws InterruptedException {
        String[] answer = new String[1];
        CountDownLatch done = new CountDownLatch(1);

        // Calls the verifier directly, outside the app, and waits up to 30 seconds for either
        // answer.
        new ReceiptVerifier().verifyPurchase("app.promo", "token-1", "pack_1", new ReceiptVerifier.VerifyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = "success";
                done.countDown();
            }

            @Override
            public void onFailure(String message) {
                answer[0] = message;
                done.countDown();
            }
        });

        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertTrue(answer[0], answer[0].startsWith("网络错误: "));
    }
}
