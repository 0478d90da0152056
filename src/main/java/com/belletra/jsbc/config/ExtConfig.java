/*
 * Sets Console's SD loading flag once, from whether the race data folder exists; the context
 * argument is not used.
 */
package com.belletra.jsbc.config;

import android.content.Context;

import java.io.File;

public class ExtConfig {
	/** The folder RaceManager reads race data from when SD loading is on. */
	private static final String SD_ASSETS = "sdcard/shjc/jsbc71/assets";

	public static void init(Context context) {
		Console.sLoadFromSD = new File(SD_ASSETS).isDirectory();
	}
}
