// Stand-in for Amazon's in-app purchasing purchase-updates response, written from AmazonPurchasingListener's use.
package com.amazon.device.iap.model;

import java.util.List;

public class PurchaseUpdatesResponse {
	public enum RequestStatus {
		/**
		 * Only SUCCESSFUL exists here; Amazon's also has FAILED and NOT_SUPPORTED.
		 */
		SUCCESSFUL
	}

	private final RequestStatus requestStatus;
	private final List<Receipt> receipts;
	private final boolean hasMore;

	public PurchaseUpdatesResponse(RequestStatus requestStatus, List<Receipt> receipts, boolean hasMore) {
		this.requestStatus = requestStatus;
		this.receipts = receipts;
		this.hasMore = hasMore;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
