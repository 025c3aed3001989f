/*
 * Backs BillingService with a BillingHelper. start sets up the helper and, if setup succeeds,
 * queries inventory for every feature key. The inventory handler syncs LicenseCheck ownership and
 * prices, consumes any consumable purchases it finds, and reports to the inventory listener once
 * pendingConsumes reaches zero. purchase launches the helper's purchase flow, whose result goes
 * through handleActivityResult, so the hosting Activity must forward its results there. The three
 * handler fields share pendingConsumes and the listener fields.
 */
package com.sytetor.scramblesolver.billing.play;

import android.app.Activity;
import android.content.Intent;

import com.sytetor.scramblesolver.billing.BillingService;
import com.sytetor.scramblesolver.billing.Feature;
import com.sytetor.scramblesolver.billing.InventoryListener;
import com.sytetor.scramblesolver.billing.LicenseCheck;
import com.sytetor.scramblesolver.billing.PurchaseListener;
import com.sytetor.scramblesolver.billing.PurchaseResult;

import java.util.ArrayList;

public class PlayBillingService implements BillingService {
	private Activity activity;
	private InventoryListener inventoryListener;
	private PurchaseListener purchaseListener;
	
	private BillingHelper helper;
	private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Static, so every instance passes the same request code with each purchase flow launch.
	 */
	private static int purchaseRequestCode = 1;
	/**
	 * Counts consumes started by the inventory query that have not yet succeeded; the inventory
	 * success report waits for this to reach zero.
	 */
	private int pendingConsumes = 0;
	
	@Override
	public void start(Activity ctx) {
		this.activity = ctx;
		helper = new BillingHelper(ctx, publicKey);
		helper.enableDebugLogging(false);
		helper.startSetup(new BillingHelper.OnSetupFinishedListener() {
			
			@Override
			public void onSetupFinished(BillingResult result) {
				// A setup failure reports false at once and skips the inventory query.
				if (!result.isSuccess()) {
					if (inventoryListener != null) {
						inventoryListener.onInventoryChecked(false);
					}
				} else {
					ArrayList<String> skus = new ArrayList<String>();
					for (Feature f: Feature.values()) {
						skus.add(f.getKey());
					}
					// The query result arrives in inventoryQueryListener.
					helper.queryInventoryAsync(true, skus, inventoryQueryListener);
				}
			}
		});
	}

	@Override
	public void setInventoryListener(InventoryListener listener) {
		inventoryListener = listener;
	}
	
	@Override
	public void dispose() {
		// After dispose, helper stays null until start runs again, and handleActivityResult would
		// then throw a NullPointerException.
		if (helper != null) helper.dispose();
		helper = null;
		inventoryListener = null;
		purchaseListener = null;
	}
	
	@Override
	public void setPurchaseListener(PurchaseListener listener) {
		purchaseListener = listener;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent intent) {
		return helper.handleActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean isOwned(Feature feature) {
		return LicenseCheck.isOwned(feature);
	}

	@Override
	public void purchase(Feature feature) {
		// Any exception from launching, including one from a null helper before start, becomes a
		// FAILURE result for the requested feature.
		try {
			helper.launchPurchaseFlow(activity, feature.getKey(), purchaseRequestCode, purchaseFinishedListener);
		} catch (Exception ex) {
			if (purchaseListener != null) {
				purchaseListener.onPurchaseResult(feature, PurchaseResult.FAILURE);
			}
		}
	}
	
	BillingHelper.QueryInventoryFinishedListener inventoryQueryListener = new BillingHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			
			if (result.isFailure()) {
				if (inventoryListener != null) {
					inventoryListener.onInventoryChecked(false);
				}
			} else {
				for (Feature f : Feature.values()) {
					// Consumables found in inventory are consumed and counted only when a purchase
					// listener is set.
					if (f.isConsumable()) {
						if (inventory.hasPurchase(f.getKey())) {
							if (purchaseListener != null) {
								pendingConsumes++;
								helper.consumeAsync(inventory.getPurchase(f.getKey()), consumeFinishedListener);
							}
						}
					} else {
						// Non-consumables mirror the inventory exactly, so an entitlement missing
						// from it clears local ownership.
						LicenseCheck.setOwned(f, inventory.getAllOwnedSkus().contains(f.getKey()));
					}
					
					// Prices are stored only for keys that have details; otherwise any earlier
					// stored price is kept.
					if (inventory.hasDetails(f.getKey())) {
						LicenseCheck.setPrice(f, inventory.getSkuDetails(f.getKey()).price);
					}
				}
				
				if (inventoryListener != null) {
					// If any consumes were started, the success report is left to
					// consumeFinishedListener.
					if (pendingConsumes <= 0) {
						inventoryListener.onInventoryChecked(true);
					}
				}
			}
		}
	};

	BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			
			Feature feature = null;
			if (purchase != null) {
				feature = Feature.fromKey(purchase.sku);
			}
			
			if (result.isFailure()) {
				PurchaseResult purchaseResult;
				// Response codes map to results: -1005 and 1 give USER_CANCELLED, 7 gives
				// ALREADY_OWNED, and anything else gives FAILURE. feature is null when no purchase
				// came back.
				switch (result.getResponse()) {
				case -1005:
				case 1:
					purchaseResult = PurchaseResult.USER_CANCELLED;
					break;
				case 7:
					purchaseResult = PurchaseResult.ALREADY_OWNED;
					break;
				default:
					purchaseResult = PurchaseResult.FAILURE;
					break;
				}
				if (purchaseListener != null) {
					purchaseListener.onPurchaseResult(feature, purchaseResult);
				}
			} else if (feature.isConsumable()) {
				helper.consumeAsync(purchase, consumeFinishedListener);
			} else {
				if (purchaseListener != null) {
					purchaseListener.onPurchaseResult(feature, PurchaseResult.SUCCESS);
				}
			}
		}
	};
	
	BillingHelper.OnConsumeFinishedListener consumeFinishedListener = new BillingHelper.OnConsumeFinishedListener() {
		
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			
			Feature feature = null;
			if (purchase != null) {
				feature = Feature.fromKey(purchase.sku);
			}
			
			if (result.isFailure()) {
				PurchaseResult purchaseResult;
				switch (result.getResponse()) {
				case -1005:
				case 1:
					purchaseResult = PurchaseResult.USER_CANCELLED;
					break;
				case 7:
					purchaseResult = PurchaseResult.ALREADY_OWNED;
					break;
				default:
					purchaseResult = PurchaseResult.FAILURE;
					break;
				}
				if (purchaseListener != null) {
					purchaseListener.onPurchaseResult(feature, purchaseResult);
				}
			} else {
				// Only successful consumes lower the count; a consume from a new purchase,
				// arriving with the count at zero, leaves it untouched.
				if (pendingConsumes > 0) {
					pendingConsumes--;
					if (pendingConsumes <= 0) {
						if (inventoryListener != null) {
							inventoryListener.onInventoryChecked(true);
						}
					}
				}
				
				// Each successful consume, whether it came from inventory or from a new purchase,
				// reports SUCCESS.
				if (purchaseListener != null) {
					purchaseListener.onPurchaseResult(feature, PurchaseResult.SUCCESS);
				}
			}
		}
	};

}
