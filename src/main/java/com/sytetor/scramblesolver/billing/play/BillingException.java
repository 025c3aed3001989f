/*
 * Plain checked exception for billing errors, with an optional message.
 */
package com.sytetor.scramblesolver.billing.play;

public class BillingException extends Exception {

	public BillingException() { super(); }
	public BillingException(String string) { super(string); }

}
