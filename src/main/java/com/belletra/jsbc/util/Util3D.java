/*
 * Lets a non-main thread show a short toast by posting it to the main-thread handler, where toasts
 * have to be created.
 */
package com.belletra.jsbc.util;

import android.content.Context;
import android.widget.Toast;

import com.belletra.f3d.util.WooUtils;

public class Util3D {

	/**
	 * 3D 一侧调用，提示交给主线程显示
	 */
	public static void showToastInGLThread(final Context context, final String text) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
