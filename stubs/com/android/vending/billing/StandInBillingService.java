// Stand-in for the Play Store's in-app billing service: answers unpaid (billing supported, nothing
// owned, no SKU details, every buy refused). Nothing in the app registers it; only a test's own
// call makes it reachable.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class StandInBillingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return 0;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				Bundle reply = new Bundle();
				reply.putInt("RESPONSE_CODE", 0);
				reply.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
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
