// Stand-in for Amazon's in-app purchasing fulfillment result, written from AmazonPurchasingListener's use.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED
}
