// Stand-in for the f3d engine library's WLog: debug messages to android.util.Log.
package com.belletra.f3d.debug;

import android.util.Log;

public class WLog {
    public static void d(String msg) {
        Log.d("WLog", msg);
    }
}
