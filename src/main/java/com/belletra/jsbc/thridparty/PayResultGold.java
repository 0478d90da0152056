/*
 * Adds the gold check that Fee.payWithGold asks first. payFail ignores its context and code and
 * falls back to payfail unless a subclass overrides it.
 */
package com.belletra.jsbc.thridparty;

import android.content.Context;

/**
 * Result of a purchase with gold: Fee asks hasEnoughGold, the caller deducts the gold itself.
 */
public abstract class PayResultGold extends PayResult {
	public abstract boolean hasEnoughGold();

	public void payFail(Context context, int code) {
		payfail();
	}
}
