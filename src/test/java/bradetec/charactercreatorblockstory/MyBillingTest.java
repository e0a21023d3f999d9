/*
 * Robolectric tests of the screen's billing: whether opening chr_edit_main records the ad-removal
 * purchase as owned in Global.isAdsDisabled, how a declined purchase is shown, and that destroying
 * the activity disposes its IabHelper.
 */
package bradetec.charactercreatorblockstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import bradetec.charactercreatorblockstory.util.IabHelper;
import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyBillingTest {

	@Before
	public void notChecked() {
		// null means the inventory answer has not arrived yet; openAndCheck waits until it
		// changes.
		Global.isAdsDisabled = null;
	}

	@After
	public void ownNothing() {
		// Clears the purchases a test marked as owned, because the lists are static and would
		// carry into later tests.
		InAppBillingService.ownForTest(null, null);
	}

	/** Opens the screen and waits for the inventory query's answer on the UI thread. */
	static chr_edit_main openAndCheck() throws InterruptedException {
		chr_edit_main activity = Robolectric.setupActivity(chr_edit_main.class);
		// Up to 500 rounds of 10 ms, about five seconds; each idle runs the runnables that the
		// worker thread posted to the main looper.
		for (int i = 0; i < 500 && Global.isAdsDisabled == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void openingChecksRemoveAdsAsNotBought() throws Exception {
		openAndCheck();
		assertEquals(Boolean.FALSE, Global.isAdsDisabled);
	}

	@Test
	public void ownedPurchaseWithoutValidSignatureIsNotCounted() throws Exception {
		// The test expects this signature to fail verification, so queryPurchases skips the
		// purchase and the flag stays false.
		InAppBillingService.ownForTest(
				"{\"productId\":\"remove_ads\",\"developerPayload\":\"ANY_PAYLOAD_STRING\"}", "c2lnbmF0dXJl");
		openAndCheck();
		assertEquals(Boolean.FALSE, Global.isAdsDisabled);
	}

	@Test
	public void removeAdsIsDeclinedWithAnAlert() throws Exception {
		chr_edit_main activity = openAndCheck();

		// getBuyIntent answers RESULT_ITEM_UNAVAILABLE, so the purchase listener gets a failure
		// and the screen shows it in an alert.
		activity.findViewById(R.id.removeads).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Error: Error purchasing: IabResult: "));
	}

	@Test
	public void closingDisposesTheHelper() throws Exception {
		ActivityController<chr_edit_main> controller = Robolectric.buildActivity(chr_edit_main.class).setup();
		IabHelper helper = controller.get().billing.mHelper;

		controller.pause().stop().destroy();

		assertNull(controller.get().billing.mHelper);
		// checkNotDisposed runs first, so the null listener is never used.
		assertThrows(IllegalStateException.class, () -> helper.queryInventoryAsync(null));
	}
}
