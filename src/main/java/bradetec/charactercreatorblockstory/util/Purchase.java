package bradetec.charactercreatorblockstory.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its JSON data and the store's signature of that data. */
public class Purchase {

	String mOriginalJson;

	String mSignature;

	String mSku;

	String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String toString() {
		return mOriginalJson;
	}
}
