// Stand-in for the f3d engine library's WooUtils: a Handler that posts to the main thread.
package com.belletra.f3d.util;

import android.os.Handler;
import android.os.Looper;

public class WooUtils {
    public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
}
