/*
 * Outcomes reported to PurchaseListener after a purchase or consume attempt.
 */
package com.sytetor.scramblesolver.billing;

public enum PurchaseResult {
	SUCCESS, FAILURE, ALREADY_OWNED, USER_CANCELLED
}
