/*
 * Tests that handleActivityResult takes only the result whose request code matches the pending
 * flow; it sets the helper's package-private fields directly instead of starting a real flow.
 */
package bradetec.charactercreatorblockstory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

	@Test
	public void activityResultIsTakenOnlyForTheFlowsRequestCode() {
		List<IabResult> results = new ArrayList<IabResult>();
		IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		helper.mRequestCode = 10111;
		helper.mPurchaseListener = (result, purchase) -> results.add(result);

		assertFalse(helper.handleActivityResult(10112, Activity.RESULT_OK, null));
		assertTrue(results.isEmpty());

		// A null intent first gives RESPONSE_ERROR, then RESULT_CANCELED overrides it to 1, the
		// user-canceled code.
		assertTrue(helper.handleActivityResult(10111, Activity.RESULT_CANCELED, null));
		assertTrue(results.get(0).isFailure());
		assertEquals(1, results.get(0).mResponse);
	}
}
