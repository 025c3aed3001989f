package com.sytetor.scramblesolver.billing.play;

/**
 * Outcome of a billing call: the store's response code (0 is success) or one of BillingHelper's
 * own negative codes, with a message.
 */
public class BillingResult {
	private final int response;
	private final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}
}
