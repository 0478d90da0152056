/*
 * Static flags read across the app: a race-circle override and whether race data is read from the
 * SD card.
 */
package com.belletra.jsbc.config;

public class Console {
	public static boolean allRaceSetTo_1_Circle = false;

	/** Set by ExtConfig.init when the race data folder exists on the SD card. */
	static boolean sLoadFromSD = false;

	public static boolean canLoadFromSD() {
		return sLoadFromSD;
	}
}
