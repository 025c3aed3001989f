package com.sytetor.scramblesolver.billing.play;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase read from the store's purchase JSON. BillingHelper creates one only after its
 * signature has been verified.
 */
public class Purchase {
	public final String sku;
	final String token;

	Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		token = o.optString("purchaseToken");
	}
}
