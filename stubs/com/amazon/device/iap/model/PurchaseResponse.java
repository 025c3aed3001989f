// Stand-in for Amazon's in-app purchasing purchase response, written from AmazonPurchasingListener's use.
package com.amazon.device.iap.model;

/**
 * Carries no request ID or user data, unlike Amazon's.
 */
public class PurchaseResponse {
	public enum RequestStatus {
		SUCCESSFUL, ALREADY_PURCHASED, FAILED, INVALID_SKU, NOT_SUPPORTED
	}

	private final RequestStatus requestStatus;
	private final Receipt receipt;

	public PurchaseResponse(RequestStatus requestStatus, Receipt receipt) {
		this.requestStatus = requestStatus;
		this.receipt = receipt;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
