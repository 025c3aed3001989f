package com.sytetor.scramblesolver.billing.play;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases (verified ones only) and SKU details, keyed by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchases.keySet());
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.sku, purchase);
	}

	void addSkuDetails(SkuDetails skuDetails) {
		details.put(skuDetails.sku, skuDetails);
	}
}
