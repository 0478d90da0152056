/*
 * Inflates the buy layout once, in the Builder constructor, and exposes it through getLayout. That
 * lets callers wire the left and right buttons and update the quantity and total views both before
 * and after create. create places that same view in a title-less dialog. Its ok button calls the
 * positive listener, then dismisses the dialog.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

/**
 * Buy dialog of the store: the item's text image, the quantity (shown in store_num, kept as text
 * in the hidden store_num_gone, 1 at start), left and right buttons and the total in store_total.
 */
public class MyDialogStoreBuyProp extends Dialog {

	public MyDialogStoreBuyProp(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private final View layout;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context, int textDrawable) {
			this.context = context;
			// The view is inflated with no parent, and the dialog becomes its parent in create, so
			// create should be called once per Builder.
			layout = LayoutInflater.from(context).inflate(R.layout.shop_dialog_buy_prop, null);
			layout.findViewById(R.id.shop_buy_text).setBackgroundResource(textDrawable);
			Util.showNum(layout.findViewById(R.id.store_num), context, 1, 1);
		}

		public View getLayout() {
			return layout;
		}

		public Builder setLeftButton(View.OnClickListener listener) {
			layout.findViewById(R.id.shop_buy_left).setOnClickListener(listener);
			return this;
		}

		public Builder setRightButton(View.OnClickListener listener) {
			layout.findViewById(R.id.shop_buy_right).setOnClickListener(listener);
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			positiveListener = listener;
			return this;
		}

		public MyDialogStoreBuyProp create() {
			final MyDialogStoreBuyProp dialog = new MyDialogStoreBuyProp(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			layout.findViewById(R.id.shop_buy_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, while the quantity and total views still
					// hold the player's choice.
					positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
