package com.sytetor.scramblesolver.billing.play;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one SKU, read from the store's JSON.
 */
public class SkuDetails {
	final String sku;
	public final String price;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		price = o.optString("price");
	}
}
