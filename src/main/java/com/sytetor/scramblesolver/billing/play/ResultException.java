/*
 * Exception wrapping a BillingResult. Every constructor funnels into the last one, which uses the
 * result's message as the exception message and keeps an optional cause.
 */
package com.sytetor.scramblesolver.billing.play;

public class ResultException extends Exception {
	BillingResult result;
	
	public ResultException(BillingResult result) {
		this(result, null);
	}
	
	public ResultException(int response, String message) {
		this(new BillingResult(response, message));
	}
	
	public ResultException(int response, String message, Exception cause) {
		this(new BillingResult(response, message), cause);
	}
	
	public ResultException(BillingResult result, Exception cause) {
		super(result.getMessage(), cause);
		this.result = result;
	}
	
	public BillingResult getResult() {
		return result;
	}
}
