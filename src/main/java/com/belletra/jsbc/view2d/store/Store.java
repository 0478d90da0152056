/*
 * Runs the item shop screen. Tapping one of three tiles highlights it and opens a purchase dialog
 * whose arrows change a quantity. Confirming hands the item name, quantity and unit gold price to
 * Fee.payWithGold. The field mTotalMoney is shared state: init and realizeLeftOrRight set it while
 * the dialog is open, and the pay callback both checks the player's gold against it and deducts it
 * on success. Purchases update PlayerInfo counters and gold, persist through Init.save and redraw
 * the gold display, and leaving goes through back(), which marks the music to keep playing past
 * onPause.
 */
package com.belletra.jsbc.view2d.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.PayResultGold;
import com.belletra.jsbc.view2d.dialog.MyDialogStoreBuyProp;
import com.belletra.jsbc.view2d.dialog.MyDialogSuccessNotice;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

public class Store extends BaseActivity {

	/**
	 * Tile currently drawn with the pressed background; updateBg restores it before highlighting
	 * another, and null means no tile is highlighted.
	 */
	private View currentItem;
	/**
	 * Codes 0 to 2 select an item in every switch here; BUY_GOLD is accepted only by updateBg,
	 * where it clears the highlight.
	 */
	private static final int BUY_GOLD = 3;
	private static final int ITEM_SPEED_UP = 0;
	private static final int ITEM_MISSILE = 1;
	private static final int ITEM_MINE = 2;
    /**
     * Gold cost of the quantity currently shown in the open buy dialog; the pay callback reads it
     * when the dialog is confirmed.
     */
    private int mTotalMoney;

	@Override
	public void next(View view) {

		// The next button, the back button and the system back key all end in back(), so the music
		// flag is set before the activity finishes on each of these paths.
		back();
	}

	@Override
	public void back(View v) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void store(View view) {
	}

	/**
	 * Gaining focus clears Init.keepMusicPlaying, so a later onPause pauses the music again unless
	 * back() sets the flag first.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			Init.keepMusicPlaying = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.store_activity);

		updateMoney();
		View next = findViewById(R.id.next);
		// The layout may lack this view, hence the null check; when present it is hidden.
		if (next != null) {
			next.setVisibility(View.GONE);
		}

		final ViewGroup rl1 = findViewById(R.id.store_one);
		final ViewGroup rl2 = findViewById(R.id.store_two);
		final ViewGroup rl3 = findViewById(R.id.store_three);

		// updateBg highlights the tile of the item code that was tapped.
		rl1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuyItemDialog(ITEM_SPEED_UP);
				updateBg(ITEM_SPEED_UP);
			}
		});
		rl2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuyItemDialog(ITEM_MISSILE);
				updateBg(ITEM_MISSILE);
			}
		});
		rl3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuyItemDialog(ITEM_MINE);
				updateBg(ITEM_MINE);
			}
		});
	}

	@Override
	protected void onPause() {
		WLog.d("main activity on pause");
		Log.i("msg", "onPause()");
		// back() sets Init.keepMusicPlaying before finish(), so leaving through back skips this
		// pause and the music keeps playing.
		if (!Init.keepMusicPlaying) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		WLog.d("main activity on resume");
		Log.i("msg", "onResume()");
		super.onResume();
	}

	/***
	 * 增加道具
	 * 
	 * @param item
	 */
	private void addItem(int item, int num) {
		// Adds num to the stored count for the item; an unknown code throws RuntimeException
		// rather than being ignored. Saving is left to the caller.
		switch (item) {
		case ITEM_SPEED_UP:
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + num);
			break;
		case ITEM_MISSILE:
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + num);
			break;
		case ITEM_MINE:
			PlayerInfo.setItemMine(PlayerInfo.getItemMine() + num);
			break;
		default:
			throw new RuntimeException("错误的道具类型: " + item);
		}
	}

	private void back() {
		// Must precede finish(): onPause runs while finishing and pauses the music unless this
		// flag is already set.
		Init.keepMusicPlaying = true;
		finish();
	}

	private void buyGold() {

		/***
		 * 利用现金购买600万金币
		 */
		MainActivity.activity.Pay(5, new PayResult() {

			@Override
			public void payfail() {
			}

			@Override
			public void paySuccess() {
				PlayerInfo.setMoney(PlayerInfo.getMoney() + 6000000);
				Init.save(getApplicationContext());
				getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						updateMoney();
						Toast.makeText(Store.this, "Pay success",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void popBuyGold() {
		// Cash purchase of the Gold4Yuan pay item; the gold added is that item's giveGold, and if
		// the item cannot be found no gold is added though the success toast still shows.
		Fee.getSingleton().pay("Gold4Yuan", new PayResult() {
			@Override
			public void paySuccess() {
				Fee.PayItem item = Fee.getSingleton().getPayItem("Gold4Yuan");
				if (item != null) {
					PlayerInfo.setMoney(PlayerInfo.getMoney() + item.giveGold);
					Init.save(getApplicationContext());
				}
				getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						updateMoney();
						Toast.makeText(Store.this, "计费成功", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}

			@Override
			public void payfail() {
			}
		});
	}

	private void buyItemWithGold(int item, int num) {
		// Runs from the payWithGold success callback: grants the items, subtracts the dialog's
		// mTotalMoney, saves, then redraws gold and shows the success notice. Example: quantity 3
		// with a total of 150 adds 3 to the count and takes 150 gold.
		addItem(item, num);
		PlayerInfo.setMoney(PlayerInfo.getMoney() - mTotalMoney);
		Init.save(getApplicationContext());
		updateMoney();
		MyDialogSuccessNotice.success_dialog(Store.this);
	}

	/**
	 * Looks up the item's pay item by name and returns its priceGold, which the dialog uses as the
	 * unit price for its totals.
	 */
	private int getItemPrice(int item) {
		switch (item) {
		case ITEM_SPEED_UP: {
			Fee.PayItem payItem = Fee.getSingleton().getPayItem("SpeedUp");
			return payItem.priceGold;
		}
		case ITEM_MISSILE: {
			Fee.PayItem payItem = Fee.getSingleton().getPayItem("Missile");
			return payItem.priceGold;
		}
		case ITEM_MINE: {
			Fee.PayItem payItem = Fee.getSingleton().getPayItem("Mine");
			return payItem.priceGold;
		}
		default:
			throw new RuntimeException("错误的道具类型：" + item);
		}
	}

	/**
	 * Drawable shown as the title of the buy dialog for the item.
	 */
	private int getItemText(int item) {
		switch (item) {
		case ITEM_SPEED_UP:
			return R.drawable.item_text_1;
		case ITEM_MISSILE:
			return R.drawable.item_text_2;
		case ITEM_MINE:
			return R.drawable.item_text_3;
		default:
			throw new RuntimeException("错误的道具类型：" + item);
		}
	}

	/**
	 * Adds the giveGold of the Gold pay item and refreshes the display; when that item is missing
	 * nothing changes.
	 */
	private void giveGold() {
		Fee.PayItem item = Fee.getSingleton().getPayItem("Gold");
		if (item != null) {
			PlayerInfo.setMoney(PlayerInfo.getMoney() + item.giveGold);
			Init.save(getApplicationContext());
			updateMoney();
		}
	}

	private void init(View layout, int price) {
		// Clears the total row before drawing so digits from an earlier draw don't remain, and
		// seeds mTotalMoney with the unit price.
		LinearLayout ll = (LinearLayout) layout.findViewById(R.id.store_total);
		ll.removeAllViews();
		int total = price;
        mTotalMoney = total;
		Util.showNum(ll, getApplicationContext(), total, 1);
	}

	private String itemTypeToName(int item) {
		switch (item) {
		case ITEM_SPEED_UP:
			return "SpeedUp";
		case ITEM_MISSILE:
			return "Missile";
		case ITEM_MINE:
			return "Mine";
		default:
			throw new RuntimeException("错误的道具类型：" + item);
		}
	}

	/**
	 * Reads the quantity from the hidden store_num_gone text, steps it down when leftorright is 0
	 * (stopping at 1) or up for any other value, then redraws the quantity and the total.
	 */
	private void realizeLeftOrRight(View layout, int leftorright, int price) {
		TextView tv = (TextView) layout.findViewById(R.id.store_num_gone);
		String string = tv.getText().toString();
		int iRet = Integer.parseInt(string);
		if (leftorright == 0) {
			if (iRet == 1) {
			} else {
				iRet--;
			}
		} else {
			iRet++;
		}

		if (iRet >= 1) {
			tv.setText(iRet + "");

			ViewGroup numLayout = (ViewGroup) layout
					.findViewById(R.id.store_num);
			Util.showNum(numLayout, this, iRet, 1);
		}

		ViewGroup ll_total = (ViewGroup) layout.findViewById(R.id.store_total);
		// Recomputed on every click, with integer division: price 500 and quantity 3 give 50 × 3 =
		// 150, and price 505 also gives 50 per unit.
		mTotalMoney = (price / 10) * iRet;
		Util.showNum(ll_total, getApplicationContext(), mTotalMoney, 1);
	}

	private void showBuyGoldDialog() {
		buyGold();
	}

	/**
	 * Builds a fresh dialog each time; price and layout are captured by the listeners, so the
	 * arrows and the confirm button all work on this dialog's own views.
	 */
	private void showBuyItemDialog(final int item) {
		final int price = getItemPrice(item);
		int text = getItemText(item);

		MyDialogStoreBuyProp.Builder builder = new MyDialogStoreBuyProp.Builder(
				this, text);
		final ViewGroup layout = (ViewGroup) builder.getLayout();

		init(layout, price);

		// 修改number
		builder.setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realizeLeftOrRight(layout, 0, price);
			}
		});

		builder.setRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realizeLeftOrRight(layout, 1, price);
			}
		});

		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The hidden text holds the quantity the arrows last set; Integer.parseInt throws
				// if it is not a whole number.
				TextView tv = (TextView) layout
						.findViewById(R.id.store_num_gone);
				String string = tv.getText().toString();
				final int num = Integer.parseInt(string);

				Fee.getSingleton().payWithGold(itemTypeToName(item), num,
						price, new PayResultGold() {
							@Override
							public boolean hasEnoughGold() {
								// Compares against mTotalMoney, the total last drawn in this
								// dialog.
								return PlayerInfo.getMoney() >= mTotalMoney;
							}

							@Override
							public void payFail(Context context, int result) {
								// Shows the failure notice without changing gold or items.
								MyDialogSuccessNotice.fail_dialog(Store.this);
							}

							@Override
							public void paySuccess() {
								buyItemWithGold(item, num);
							}

							@Override
							public void payfail() {
							}
						});
			}
		});

		final Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Asks whether to buy gold with cash; confirming dismisses the prompt and starts buyGold,
	 * cancelling only dismisses it.
	 */
	private void showGoldNotEnoughDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("金币不足！是否使用人民币兑换金币！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				buyGold();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 修改背景颜色
	 * 
	 * @param who
	 */
	private void updateBg(int who) {
		// Restores the previous tile first, so at most one tile shows the pressed background. An
		// unknown code leaves no tile highlighted but keeps currentItem pointing at the restored
		// one.
		if (currentItem != null) {
			currentItem.setBackgroundResource(R.drawable.store_item_bg);
		}
		View view = null;
		switch (who) {
		case ITEM_SPEED_UP:
			view = findViewById(R.id.store_1);
			view.setBackgroundResource(R.drawable.store_item_bg_down);
			currentItem = view;
			break;
		case ITEM_MISSILE:
			view = findViewById(R.id.store_2);
			view.setBackgroundResource(R.drawable.store_item_bg_down);
			currentItem = view;
			break;
		case ITEM_MINE:
			view = findViewById(R.id.store_3);
			view.setBackgroundResource(R.drawable.store_item_bg_down);
			currentItem = view;
			break;
		case BUY_GOLD:
			currentItem = null;
			break;
		default:
			break;
		}
	}

	private void updateMoney() {
		// Redraws the gold row from PlayerInfo; called after each gold change in this class.
		LinearLayout layout_money = findViewById(R.id.money);
		Util.showNum(layout_money, getApplicationContext(),
				PlayerInfo.getMoney(), 1);
	}

}
