/*
 * Backs BillingService with the Amazon in-app purchasing library. start registers an
 * AmazonPurchasingListener, which receives every store response and reads this object's listener
 * fields. It then requests product data for all feature keys, followed by purchase updates.
 * Ownership is read from LicenseCheck, which the listener keeps current.
 */
package com.sytetor.scramblesolver.billing.amazon;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.sytetor.scramblesolver.billing.BillingService;
import com.sytetor.scramblesolver.billing.Feature;
import com.sytetor.scramblesolver.billing.InventoryListener;
import com.sytetor.scramblesolver.billing.LicenseCheck;
import com.sytetor.scramblesolver.billing.PurchaseListener;

import java.util.Set;
import java.util.TreeSet;

public class AmazonBillingService implements BillingService {

	/**
	 * These fields are package-visible so AmazonPurchasingListener can call them; while they are
	 * null, results are dropped.
	 */
	PurchaseListener purchaseListener;
	InventoryListener inventoryListener;

	public AmazonBillingService() { }
	
	@Override
	public void start(Activity ctx) {
		PurchasingService.registerListener(ctx, new AmazonPurchasingListener(ctx, this));
		
		Set<String> skus = new TreeSet<String>();
		for (Feature f : Feature.values()) {
			skus.add(f.getKey());
		}
		PurchasingService.getProductData(skus);
		// Passing true requests the full purchase history; the listener then pages onward with
		// false while more pages remain.
		PurchasingService.getPurchaseUpdates(true);
	}

	@Override
	public void setInventoryListener(InventoryListener listener) {
		this.inventoryListener = listener;
	}

	@Override
	public void dispose() {
		this.inventoryListener = null;
		this.purchaseListener = null;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Purchases here finish through the listener, so activity results are never claimed.
		return false;
	}

	@Override
	public boolean isOwned(Feature feature) {
		return LicenseCheck.isOwned(feature);
	}

	@Override
	public void purchase(Feature feature) {
		PurchasingService.purchase(feature.getKey());
	}

	@Override
	public void setPurchaseListener(PurchaseListener listener) {
		this.purchaseListener = listener;
	}

}
