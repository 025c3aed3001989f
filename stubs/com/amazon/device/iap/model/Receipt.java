// Stand-in for Amazon's in-app purchasing receipt, written from AmazonPurchasingListener's use.
package com.amazon.device.iap.model;

/**
 * No purchase or cancel date here, unlike Amazon's receipt.
 */
public class Receipt {
	private final String receiptId;
	private final String sku;
	private final ProductType productType;
	private final boolean canceled;

	public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
		this.receiptId = receiptId;
		this.sku = sku;
		this.productType = productType;
		this.canceled = canceled;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}

	public ProductType getProductType() {
		return productType;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
