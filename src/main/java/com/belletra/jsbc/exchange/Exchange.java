/*
 * Shows a dialog with a text field. On OK the trimmed code is checked and sent to ExchangeServer,
 * and the reply's gold and item counts are added to PlayerInfo's totals. Init.save is then called,
 * and a toast reports the outcome.
 */
package com.belletra.jsbc.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.standin.exchange.ExchangeServer;

/**
 * Redeems an exchange code at the exchange-code server (a stand-in, see README) for gold and items.
 */
public class Exchange {
	private final Activity mActivity;

	public Exchange(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		final EditText code = new EditText(mActivity);
		code.setHint("Exchange code");
		new AlertDialog.Builder(mActivity).setTitle("Exchange").setView(code)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The code is read when OK is pressed, not when the dialog opens.
						// Surrounding spaces are trimmed, so an entry of only spaces counts as
						// empty.
						redeem(code.getText().toString().trim());
					}
				}).setNegativeButton("Cancel", null).show();
	}

	private void redeem(String code) {
		if (code.length() == 0) {
			toast("Please enter an exchange code");
			return;
		}
		ExchangeServer.Reply reply = ExchangeServer.redeem(code);
		// A null reply is taken as an unknown code, and none of the totals change.
		if (reply == null) {
			toast("invalid code");
			return;
		}
		// Each reply amount is added to the current total, so 500 gold on 1200 gives 1700.
		PlayerInfo.setMoney(PlayerInfo.getMoney() + reply.gold);
		PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + reply.speedUp);
		PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + reply.missile);
		PlayerInfo.setItemMine(PlayerInfo.getItemMine() + reply.mine);
		// Runs only after all four totals have been updated.
		Init.save(mActivity);
		toast("Exchange success");
	}

	private void toast(String text) {
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
	}
}
