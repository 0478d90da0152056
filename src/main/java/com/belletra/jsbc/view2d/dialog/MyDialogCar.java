/*
 * Builds a title-less dialog from the shop_dialog_car layout and routes its ok and cancel buttons
 * to the given listeners, with BUTTON_POSITIVE or BUTTON_NEGATIVE. The buttons do not dismiss the
 * dialog themselves; the listeners have to.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.lanveza.cityturboracing.R;

/**
 * Asks whether to go to the store; its TextView contant_text holds the question, which callers may
 * replace.
 */
public class MyDialogCar extends Dialog {

	public MyDialogCar(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the same layout.
		 */
		public MyDialogCar create(int type) {
			final MyDialogCar dialog = new MyDialogCar(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.shop_dialog_car);
			dialog.findViewById(R.id.shop_dialog_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both listeners must be set before a tap, because the one that was not set is
					// null.
					positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			dialog.findViewById(R.id.shop_dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			return dialog;
		}
	}
}
