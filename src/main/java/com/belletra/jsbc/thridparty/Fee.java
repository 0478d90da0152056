/*
 * Looks up billing points in a fixed table, by name or by id, and settles purchases. Real-money
 * purchases go through BillingService, whose callback becomes paySuccess or payfail on the given
 * PayResult. Gold purchases are decided only by asking the PayResultGold whether the player has
 * enough gold. Callers use the one instance from getSingleton, which holds no changing state.
 */
package com.belletra.jsbc.thridparty;

import com.belletra.jsbc.constant.Constant;
import com.standin.billing.BillingService;

/**
 * The billing points. Real-money payments go to the billing service (a stand-in, see README);
 * payments with gold are settled here.
 */
public class Fee {
	public enum PaySdkType {
		GAME_BASE
	}

	public static class PayItem {
		public int id;
		public String name;
		public int priceGold;
		public int giveGold;

		PayItem(int id, String name, int priceGold, int giveGold) {
			this.id = id;
			this.name = name;
			this.priceGold = priceGold;
			this.giveGold = giveGold;
		}
	}

	/** The code payFail gets when the player's gold is short. */
	private static final int PAY_FAIL_NOT_ENOUGH_GOLD = 1;

	/**
	 * Ids run from 1 to 16 and names are unique, so each lookup below finds at most one entry.
	 * priceGold is nonzero only for the last three entries, and giveGold only for the two Gold
	 * entries.
	 */
	private static final PayItem[] PAY_ITEMS = {
			new PayItem(1, "AutoEatGold", 0, 0),
			new PayItem(2, "AddSpeed", 0, 0),
			new PayItem(3, "DoublePrize", 0, 0),
			new PayItem(4, "AddTime", 0, 0),
			new PayItem(5, "Gold", 0, 6000000),
			new PayItem(6, "Gold4Yuan", 0, 4000000),
			new PayItem(7, "Car_2", 0, 0),
			new PayItem(8, "Car_3", 0, 0),
			new PayItem(9, "Car_4", 0, 0),
			new PayItem(10, "EnchanceCar_1", 0, 0),
			new PayItem(11, "EnchanceCar_2", 0, 0),
			new PayItem(12, "EnchanceCar_3", 0, 0),
			new PayItem(13, "EnchanceCar_4", 0, 0),
			new PayItem(14, "SpeedUp", 20000, 0),
			new PayItem(15, "Missile", 30000, 0),
			new PayItem(16, "Mine", 30000, 0) };

	private static final Fee sFee = new Fee();

	public static Fee getSingleton() {
		return sFee;
	}

	/**
	 * Linear search by exact, case-sensitive name, so "missile" returns null just like a name that
	 * is not in the table.
	 */
	public PayItem getPayItem(String name) {
		for (PayItem item : PAY_ITEMS) {
			if (item.name.equals(name)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Ids outside 1..16 give null.
	 */
	public PayItem getPayItem(int id) {
		for (PayItem item : PAY_ITEMS) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * r is only used inside BillingService's callback, so it must be non-null when the result
	 * arrives.
	 */
	public void pay(String name, final PayResult r) {
		BillingService.pay(name, new BillingService.Callback() {
			@Override
			public void onResult(boolean paid) {
				if (paid) {
					r.paySuccess();
				} else {
					r.payfail();
				}
			}
		});
	}

	/** The same payment, asked without a confirmation screen of the game's own. */
	public void paySilence(String name, PayResult r) {
		pay(name, r);
	}

	/** The caller deducts the gold itself in paySuccess. */
	public void payWithGold(String name, int num, int price, PayResultGold r) {
		if (r.hasEnoughGold()) {
			r.paySuccess();
		} else {
			// When gold is short, payFail gets code 1; by default payFail just calls payfail.
			r.payFail(Constant.getContext(), PAY_FAIL_NOT_ENOUGH_GOLD);
		}
	}
}
