package bradetec.charactercreatorblockstory.util;

import java.util.HashMap;
import java.util.Map;

/** The purchases that the store reports as owned and that passed the signature check, by sku. */
public class Inventory {

	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
