/*
 * Builds a dialog from menu_gift_dialog that shows three counts taken from the gift map. Its get
 * button dismisses the dialog first and then calls the listener with BUTTON_POSITIVE. The
 * constructor is private, so these dialogs come only from Builder.create.
 */
package com.belletra.jsbc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanveza.cityturboracing.R;

import java.util.HashMap;

/**
 * The hourly gift notice: the counts of the three items given (keys item1..item3) and a button
 * that takes them.
 */
public class MyDialogGiftNotice extends Dialog {

	private MyDialogGiftNotice(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		private final HashMap<String, Integer> mGift;
		private DialogInterface.OnClickListener mGetListener;

		public Builder(Context context, HashMap<String, Integer> gift) {
			mContext = context;
			mGift = gift;
		}

		public Builder setGiftGetButton(DialogInterface.OnClickListener listener) {
			mGetListener = listener;
			return this;
		}

		public MyDialogGiftNotice create() {
			final MyDialogGiftNotice dialog = new MyDialogGiftNotice(mContext);
			dialog.setTitle("Mystery gift");
			// The layout must be set before the texts below are filled. A key missing from the map
			// prints as null, for example "Missile xnull".
			dialog.setContentView(R.layout.menu_gift_dialog);
			((TextView) dialog.findViewById(R.id.menu_gift_item1)).setText("Speed Up x" + mGift.get("item1"));
			((TextView) dialog.findViewById(R.id.menu_gift_item2)).setText("Missile x" + mGift.get("item2"));
			((TextView) dialog.findViewById(R.id.menu_gift_item3)).setText("Mine x" + mGift.get("item3"));
			dialog.findViewById(R.id.menu_gift_get).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The dialog is already dismissed when the listener runs, and the listener
					// must have been set.
					mGetListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			return dialog;
		}
	}
}
