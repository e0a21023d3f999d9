// Stand-in for the Play Store's in-app billing service, which is not on this machine.
// It answers unpaid, the same for every package: billing is supported, nothing is owned,
// and every purchase request is declined. Only a test's own call to ownForTest gives it an owned purchase.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public final class InAppBillingService {

	public static final int RESULT_OK = 0;

	public static final int RESULT_ITEM_UNAVAILABLE = 4;

	static final ArrayList<String> ownedData = new ArrayList<String>();

	static final ArrayList<String> ownedSignatures = new ArrayList<String>();

	private InAppBillingService() {
	}

	public static int isBillingSupported(String packageName) {
		return RESULT_OK;
	}

	/** Declines: RESPONSE_CODE is RESULT_ITEM_UNAVAILABLE and there is no BUY_INTENT. */
	public static Bundle getBuyIntent(String packageName, String sku, String developerPayload) {
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
		return reply;
	}

	/** The owned purchases: their JSON data and signatures, in two lists of the same order. */
	public static synchronized Bundle getPurchases(String packageName) {
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", RESULT_OK);
		reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
		reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
		return reply;
	}

	/** For tests only: from now on the store reports this purchase as owned. A null purchase clears them all. */
	public static synchronized void ownForTest(String purchaseData, String signature) {
		if (purchaseData == null) {
			ownedData.clear();
			ownedSignatures.clear();
			return;
		}
		ownedData.add(purchaseData);
		ownedSignatures.add(signature);
	}
}
