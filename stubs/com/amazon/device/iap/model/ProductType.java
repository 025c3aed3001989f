// Stand-in for Amazon's in-app purchasing product type, written from AmazonPurchasingListener's use.
package com.amazon.device.iap.model;

public enum ProductType {
	CONSUMABLE, ENTITLED
}
