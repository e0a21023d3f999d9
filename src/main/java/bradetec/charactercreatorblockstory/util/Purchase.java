/*
 * Parses a purchase JSON string and keeps the raw text for toString; a missing productId or
 * developerPayload becomes an empty string through optString, and invalid JSON makes the
 * constructor throw JSONException.
 */
package bradetec.charactercreatorblockstory.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it, read from its JSON data. */
public class Purchase {

	String mOriginalJson;

	String mSku;

	String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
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
