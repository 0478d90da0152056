// Stand-in for the f3d engine library's Debug: timing logs (when Config3D.debug) and assertions.
package com.belletra.f3d.debug;

import android.os.SystemClock;

import com.belletra.f3d.config.Config3D;

import java.util.HashMap;

public class Debug {
    private static final HashMap<String, Long> sStarts = new HashMap<>();

    public static void startProfiling(String name) {
        sStarts.put(name, SystemClock.uptimeMillis());
    }

    /** Logs the ms since startProfiling(name). */
    public static void endProfiling(String name) {
        Long start = sStarts.remove(name);
        if (Config3D.debug && start != null) {
            WLog.d(name + ": " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new RuntimeException("assertion failed");
        }
    }

    public static void assertNotNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException("assertion failed: null");
        }
    }
}
