/*
 * Store-neutral billing contract: call start with an Activity, register inventory and purchase
 * listeners, query ownership, launch purchases, then dispose.
 */
package com.sytetor.scramblesolver.billing;

import android.app.Activity;
import android.content.Intent;

public interface BillingService {
	void start(Activity ctx);
	void setInventoryListener(InventoryListener listener);
	void setPurchaseListener(PurchaseListener listener);
	void dispose();
	boolean handleActivityResult(int requestCode, int resultCode, Intent intent);
	boolean isOwned(Feature feature);
	void purchase(Feature feature);
}
