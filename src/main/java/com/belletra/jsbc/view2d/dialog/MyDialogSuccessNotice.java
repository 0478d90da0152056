/*
 * Both notices go through show, which builds a new title-less dialog around one colored TextView
 * and shows it at once. Nothing is kept, so each call adds another dialog.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Short notices after a purchase: success, or not enough gold. A tap closes them.
 */
public class MyDialogSuccessNotice {

	public static void success_dialog(Context context) {
		show(context, "Purchase success!", Color.GREEN);
	}

	public static void fail_dialog(Context context) {
		show(context, "Not enough gold!", Color.RED);
	}

	private static void show(Context context, String text, int color) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(22);
		tv.setPadding(48, 32, 48, 32);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(tv);
		// Besides a tap on the text, a tap outside also closes the dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
