/*
 * Callback that receives each purchase outcome together with the feature involved.
 */
package com.sytetor.scramblesolver.billing;

public interface PurchaseListener {
	void onPurchaseResult(Feature feature, PurchaseResult result);
}
