// Stand-in for Amazon's in-app purchasing service: answers unpaid through the registered listener on
// the main thread (no receipts, every purchase FAILED), and gives the products it lists for sale.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
	/** What is on sale in this store, SKU to price: the app's upgrade. */
	private static final Map<String, String> LISTING = Collections.singletonMap("full_version", "$1.99");
	private static PurchasingListener listener;

	private PurchasingService() { }

	/**
	 * The context argument is ignored in this stub.
	 */
	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static void getProductData(Set<String> skus) {
		final PurchasingListener l = listener;
		final Map<String, Product> products = new HashMap<String, Product>();
		for (String sku : skus) {
			if (LISTING.containsKey(sku)) {
				products.put(sku, new Product(sku, LISTING.get(sku)));
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				l.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL,
						products));
			}
		});
	}

	/**
	 * The reset flag is ignored: every call gets the same empty, final page, where Amazon's
	 * service restarts from the first receipt on reset.
	 */
	public static void getPurchaseUpdates(boolean reset) {
		final PurchasingListener l = listener;
		post(new Runnable() {
			@Override
			public void run() {
				l.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
						PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<Receipt>(), false));
			}
		});
	}

	public static void purchase(String sku) {
		final PurchasingListener l = listener;
		post(new Runnable() {
			@Override
			public void run() {
				l.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
			}
		});
	}

	/**
	 * Does nothing here; Amazon's service reports the fulfillment to the Appstore.
	 */
	public static void notifyFulfillment(String receiptId, FulfillmentResult result) { }

	private static void post(Runnable answer) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(answer);
		}
	}
}
