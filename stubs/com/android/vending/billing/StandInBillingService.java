// Stand-in for the Play Store's in-app billing service: answers unpaid (billing supported, nothing
// owned, every buy refused) and gives the details of what it lists for sale. Nothing in the app
// registers it; only a test's own call makes it reachable.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StandInBillingService extends Service {
	/** What is on sale in this store, SKU to price: the app's upgrade. */
	private static final Map<String, String> LISTING = Collections.singletonMap("full_version", "$1.99");

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return 0;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				ArrayList<String> details = new ArrayList<String>();
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					if (LISTING.containsKey(sku)) {
						Map<String, String> item = new HashMap<String, String>();
						item.put("productId", sku);
						item.put("price", LISTING.get(sku));
						details.add(new JSONObject(item).toString());
					}
				}
				Bundle reply = new Bundle();
				reply.putInt("RESPONSE_CODE", 0);
				reply.putStringArrayList("DETAILS_LIST", details);
				return reply;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
					String developerPayload) {
				Bundle reply = new Bundle();
				reply.putInt("RESPONSE_CODE", 6);
				return reply;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle reply = new Bundle();
				reply.putInt("RESPONSE_CODE", 0);
				reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
				reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
				reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
				return reply;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				// Nothing is owned, so there is nothing to consume.
				return 8;
			}
		};
	}
}
