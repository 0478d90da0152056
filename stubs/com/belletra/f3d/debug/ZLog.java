// Stand-in for the f3d engine library's ZLog: tagged debug messages to android.util.Log.
package com.belletra.f3d.debug;

import android.util.Log;

public class ZLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
