/*
 * Writes one debug log line per call, tagged with the given class's simple name. It reports heap
 * in use (total minus free) against the maximum, both in KB.
 */
package com.belletra.jsbc.debug;

import android.app.Activity;
import android.util.Log;

/**
 * Logs the memory in use; MainActivity turns it on only with AppConfig.ENABLE_DEBUG_WINDOW.
 */
public class MemProfilingWindow {
	public static void enable(Activity activity, Class<?> cls) {
		Runtime rt = Runtime.getRuntime();
		Log.d(cls.getSimpleName(), activity.getClass().getSimpleName() + " memory used: "
				+ (rt.totalMemory() - rt.freeMemory()) / 1024 + " KB of " + rt.maxMemory() / 1024 + " KB");
	}
}
