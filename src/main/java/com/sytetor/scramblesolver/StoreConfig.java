package com.sytetor.scramblesolver;

/**
 * The store this build sells its upgrade through; BillingServiceFactory picks the billing service
 * from it.
 */
public class StoreConfig {
    public enum Store {
        GOOGLE_PLAY,
        AMAZON_FREE
    }

    public static Store store = Store.GOOGLE_PLAY;
}
