/*
 * Wraps the billing service calls behind listener callbacks: startSetup reports at once whether
 * billing is supported, queryInventoryAsync reads owned purchases on a worker thread and reports
 * on the main thread, and launchPurchaseFlow opens the buy screen, whose answer comes back through
 * handleActivityResult. Between those two calls the pending flow lives in mRequestCode and
 * mPurchaseListener, so the host activity must forward its activity results to
 * handleActivityResult. A purchase reaches a listener or an Inventory only after verify accepts
 * its signature under the Base64 public key given to the constructor. After dispose, startSetup,
 * queryInventoryAsync and launchPurchaseFlow throw IllegalStateException.
 */
package bradetec.charactercreatorblockstory.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The app's in-app billing helper: asks the store whether billing is supported, reads what the user
 * owns and runs the purchase flow. Each purchase must carry the store's signature under the public key.
 */
public class IabHelper {

	static final String TAG = "IabHelper";

	/**
	 * Response codes used here: handleActivityResult sets 1 when the user backs out, and 6 marks
	 * signature, parse and intent failures.
	 */
	static final int RESPONSE_USER_CANCELED = 1;

	static final int RESPONSE_ERROR = 6;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	String mPackageName;

	/**
	 * Base64 X.509 public key, decoded again on every verify call.
	 */
	String mSignatureBase64;

	boolean mDebugLog = false;

	/**
	 * Set only by dispose and never cleared; checkNotDisposed reads it, and so does the step that
	 * delivers an inventory result.
	 */
	boolean mDisposed = false;

	/**
	 * Request code of the pending purchase flow; it only matters while mPurchaseListener is
	 * non-null.
	 */
	int mRequestCode;

	/**
	 * Listener of the pending flow; null means no flow is waiting, which makes
	 * handleActivityResult return false.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mPackageName = ctx.getPackageName();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		// Runs on the caller's thread, so the listener has run before startSetup returns.
		int response = InAppBillingService.isBillingSupported(mPackageName);
		listener.onIabSetupFinished(new IabResult(response,
				response == InAppBillingService.RESULT_OK ? "Setup successful." : "In-app billing is not supported."));
	}

	/** Asks the store for the user's purchases off the UI thread; the listener is called on the UI thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				final IabResult result = queryPurchases(inv);
				handler.post(new Runnable() {
					public void run() {
						// Checked when the posted runnable runs on the main thread, so a dispose
						// between the query and the delivery drops the result; the worker thread
						// itself is not stopped.
						if (!mDisposed) listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	IabResult queryPurchases(Inventory inv) {
		Bundle owned = InAppBillingService.getPurchases(mPackageName);
		int response = owned.getInt("RESPONSE_CODE");
		// On a non-OK code inv stays empty and the store's code is passed through.
		if (response != InAppBillingService.RESULT_OK) return new IabResult(response, "Error refreshing inventory.");
		ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		for (int i = 0; i < dataList.size(); i++) {
			// A purchase whose signature fails is skipped with a warning rather than failing the
			// whole refresh.
			if (!verify(dataList.get(i), signatureList.get(i))) {
				Log.w(TAG, "Purchase signature verification failed; not counted: " + dataList.get(i));
				continue;
			}
			try {
				Purchase purchase = new Purchase(dataList.get(i));
				// Keyed by sku, so a later purchase with the same sku replaces the earlier one.
				inv.mPurchaseMap.put(purchase.getSku(), purchase);
			} catch (Exception e) {
				// Malformed JSON ends the loop: purchases already put stay in inv, but the result
				// is RESPONSE_ERROR.
				return new IabResult(RESPONSE_ERROR, "Bad purchase data: " + e.getMessage());
			}
		}
		return new IabResult(response, "Inventory refresh successful.");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		Bundle buy = InAppBillingService.getBuyIntent(mPackageName, sku, extraData);
		int response = buy.getInt("RESPONSE_CODE");
		if (response != InAppBillingService.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
			return;
		}
		// Saved only after the buy intent is granted, so a declined request leaves the fields of
		// any earlier flow as they were.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
		try {
			// Any failure here, including a missing BUY_INTENT that leaves buyIntent null, lands
			// in the catch below.
			act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Cleared so that a later activity result with this request code is not taken for a
			// flow that never started.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Failed to send intent: " + e), null);
		}
	}

	/** Takes the result of the purchase flow that this helper started, and returns false for any other. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback, so each flow is answered once and the listener may start a
		// new flow.
		mPurchaseListener = null;
		// A null intent counts as an error and an intent without RESPONSE_CODE counts as OK; for
		// example, a cancel with null data gives 6 here, and the cancel check below then makes it
		// 1.
		int response = data == null ? RESPONSE_ERROR : data.getIntExtra("RESPONSE_CODE", InAppBillingService.RESULT_OK);
		if (resultCode == Activity.RESULT_CANCELED) response = RESPONSE_USER_CANCELED;
		if (response != InAppBillingService.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
			return true;
		}
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// verify returns false when either extra is missing, so a result without purchase data
		// fails here.
		if (!verify(purchaseData, signature)) {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Signature verification failed."), null);
			return true;
		}
		try {
			// A purchase JSON that cannot be parsed is reported as RESPONSE_ERROR with a null
			// purchase.
			listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(purchaseData));
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Bad purchase data: " + e.getMessage()), null);
		}
		return true;
	}

	public void dispose() {
		logDebug("Disposing.");
		mDisposed = true;
		mPurchaseListener = null;
	}

	/** True when the data carries a valid SHA1withRSA signature under the public key; false for any bad input. */
	boolean verify(String data, String signature) {
		try {
			// The key is rebuilt from mSignatureBase64 on each call; a key that fails to decode or
			// parse makes every check return false.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(data.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("Signature check failed: " + e);
			return false;
		}
	}

	void checkNotDisposed() {
		if (mDisposed) throw new IllegalStateException("IabHelper was disposed of.");
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
