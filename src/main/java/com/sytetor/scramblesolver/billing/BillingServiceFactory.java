/*
 * Picks the billing backend from the store setting: the Amazon service for AMAZON_FREE, and the
 * Play-named service for every other store.
 */
package com.sytetor.scramblesolver.billing;

import com.sytetor.scramblesolver.StoreConfig;
import com.sytetor.scramblesolver.billing.amazon.AmazonBillingService;
import com.sytetor.scramblesolver.billing.play.PlayBillingService;

public class BillingServiceFactory {
	/**
	 * Returns a new, unstarted instance on each call, so the caller must still call start.
	 */
	public static BillingService create() {
		if (StoreConfig.store == StoreConfig.Store.AMAZON_FREE) {
			return new AmazonBillingService();
		} else {
			return new PlayBillingService();
		}
	}

}
