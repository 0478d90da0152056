/*
 * Stores the application context rather than the one passed in, so a held reference does not keep
 * an activity alive; getContext returns null before init.
 */
package com.belletra.jsbc.constant;

import android.content.Context;

/**
 * Keeps the application context for code that has none at hand.
 */
public class Constant {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
