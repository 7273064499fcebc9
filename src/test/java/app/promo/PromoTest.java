/*
 * Drives PromoManager's rate prompt, share and toast through a started app and checks the dialogs,
 * the intents it starts and the toasts. Rate availability depends on how many prompts were shown
 * and on the saved review flag.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rate prompt, sharing and toasts. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Test
    public void rateIsAvailableUntilPromptedReviewLimitTimesAndCancelCloses() {
        TestApp.start();
        PromoManager promo = PromoManager.getInstance();

        // Each cancelled prompt still counts, so after the second one isRateAvailable is false
        // even though no review was given.
        for (int prompt = 1; prompt <= 2; prompt++) {
            assertTrue(promo.isRateAvailable());
            promo.promptRate();
            TestApp.click(R.id.cancelButton);
            assertFalse(TestApp.dialog().isShowing());
        }

        assertFalse(promo.isRateAvailable());
    }

    @Test
    public void rateMarksTheReviewDoneAndOpensTheStorePageWhenNoReviewCanBeRequested() {
        AppActivity activity = TestApp.start();

        PromoManager.getInstance().promptRate();
        TestApp.click(R.id.confirmButton);
        // Robolectric has no official store app, so the review library refuses the request.
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertFalse(TestApp.dialog().isShowing());
        assertFalse(PromoManager.getInstance().isRateAvailable());
        // The fallback opens this package's details page directly in the Play Store app.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=app.promo", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void shareSendsTheTextAndLinkAndToastShowsTheMessage() {
        AppActivity activity = TestApp.start();

        // Neither call's result is visible until settle has run the main thread's queued work.
        PromoManager.shareAppAsync();
        PromoManager.getInstance().showToastAsync("Level complete");
        TestApp.settle();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Try these games, they're awesome! https://play.google.com/store/apps/dev?id=1000000000000000001",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Level complete", ShadowToast.getTextOfLatestToast());
    }
}
