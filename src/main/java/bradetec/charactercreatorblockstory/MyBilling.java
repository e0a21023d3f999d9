package bradetec.charactercreatorblockstory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import bradetec.charactercreatorblockstory.util.IabHelper;
import bradetec.charactercreatorblockstory.util.IabResult;
import bradetec.charactercreatorblockstory.util.Inventory;
import bradetec.charactercreatorblockstory.util.Purchase;

public class MyBilling {

	IabHelper mHelper;

	Activity activity;
	
	String base64EncodedPublicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10111;

	static final String TAG = "GatePuzzle";
	
	static final String SKU_REMOVE_ADS = "remove_ads";
	
	Boolean isAdsDisabled = false;


	public MyBilling(Activity ctx) {
		this.activity = ctx;
	}

	public void onCreate() {
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(activity, base64EncodedPublicKey);

		// disable debug logging 
		mHelper.enableDebugLogging(false);

		// Start setup. 
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	public void purchaseRemoveAds(){
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mHelper.launchPurchaseFlow(activity, SKU_REMOVE_ADS, RC_REQUEST, mPurchaseFinishedListener, payload);
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return true;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			return true;
		}
		return false;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have the remove-ads upgrade?
			Purchase removeAdsPurchase = inventory.getPurchase(SKU_REMOVE_ADS);
			Global.isAdsDisabled = (removeAdsPurchase != null && verifyDeveloperPayload(removeAdsPurchase));
			
			removeAds();
			
			Log.d(TAG, "User has " + (Global.isAdsDisabled ? "REMOVED ADS" : "NOT REMOVED ADS"));

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	String payload = "ANY_PAYLOAD_STRING";

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
	= new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "Purchase successful.");

			if (purchase.getSku().equals(SKU_REMOVE_ADS)) {
				removeAds();
			}
		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		if (p == null) return false;
		String responsePayload = p.getDeveloperPayload();

		return payload.equals(responsePayload);
	}


	private void removeAds() {
		isAdsDisabled = true;
	}

	// We're being destroyed. It's important to dispose of the helper here!
	public void onDestroy() {

		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}


	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
			}
		});

	}
}
