/*
 * Callback pair for one payment; Fee calls one of the two for each payment.
 */
package com.belletra.jsbc.thridparty;

public abstract class PayResult {
	public abstract void paySuccess();

	public abstract void payfail();
}
