/*
 * Builds and drives the 2D overlay of the gold race: it inflates one layout, wires the four item
 * buttons, the pause button and the control-mode toggle, and shows the gold count and timer values
 * that callers pass in. Item counts, money and the control mode live in static PlayerInfo state,
 * and most changes to them are followed by Init.save. Clicking an item with a positive count tells
 * Handler3D to use it and decrements the count. With none left, the click pauses the game and
 * opens a buy dialog; a successful silent payment adds one item and replays the click on the UI
 * thread.
 */
package com.belletra.jsbc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.dialog.MyDialogCar;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * 管理2D道具view
 */
public class GoldRaceLayout {

	/**
	 * Only updateItem accepts ITEM_TYPE_ALL, as a request to refresh all four counts; addItem,
	 * useItem3D and getItemName throw a RuntimeException for it.
	 */
	public static final int ITEM_TYPE_ALL = 0;
	/** 加时 */
	public static final int ITEM_TYPE_OVERTIME = 1;
	/** 双倍金币 */
	public static final int ITEM_TYPE_DOUBLE = 2;
	/** 自动吸金币 */
	public static final int ITEM_TYPE_ATTRACE = 3;
	/** 加速 */
	public static final int ITEM_TYPE_NITROGEN = 4;
	
	private View mView;
	private View mAttrace,mDouble,mNitrogen,mOverTime,control,pause;
	/**
	 * Gold total already credited to PlayerInfo money during this run; saveMoney credits only the
	 * part of a new total above this value.
	 */
	private long mRecordGoldNum;

	private Activity mActivity;
	/**
	 * Last buy dialog created; showBuyItemDialog checks it so a second dialog is not opened while
	 * one is showing.
	 */
	private Dialog mBuyItemDialog;

	public GoldRaceLayout(Activity activity) {
		// mActivity must be set before init, because init gets the inflater and saves through it.
		this.mActivity = activity;
		init(activity);
		mRecordGoldNum=0L;
	}

	public long getRecordGoldNum(){
		return mRecordGoldNum;
	}
	private void init(Activity activity) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation must come first: every later init step looks up its views inside mView.
		mView = inflater.inflate(R.layout.game_view_2d_gold, null);
		initItem();
		initGravity();
		initPause();
		recordGoldTime();
	}
	
	private void recordGoldTime() {
		// A result of 0 is taken to mean no time is stored yet for the current map, so the current
		// time is saved only on the first layout for that map.
		long time = Util.checkIsHasMap(PlayerInfo.MAP_ID);
		if(time == 0){
			Date date = new Date();
			Util.updateMapTime(PlayerInfo.MAP_ID, date.getTime());
			Log.i("goldrace_time", "recordGoldTime = " + date.getTime());
			Init.save(mActivity);
		}
	}

	private void initPause() {
		pause = mView.findViewById(R.id.game_pause);
		pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pauses and shows the pause menu; the item-buy path below uses the variant
				// without a menu.
				Handler3D.pauseGameWithMenu();
			}
		});
	}

	private void initItem(){

		mDouble = mView.findViewById(R.id.gold_double);
		mAttrace = mView.findViewById(R.id.gold_attrace);
		mNitrogen = mView.findViewById(R.id.gold_nitrogen);
		mOverTime = mView.findViewById(R.id.gold_timeadd);

		mDouble.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickItemDouble();
			}
		});
		mAttrace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickItemAttrace();
			}
		});
		mNitrogen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickItemNitrogen();
			}
		});
		mOverTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickItemOvertime();
			}
		});
		// Shows the stored count of each of the four items as soon as the buttons exist.
		updateItem(GoldRaceLayout.ITEM_TYPE_ALL);

	}
	private void initGravity(){
		control = mView.findViewById(R.id.gold_gravity);
		// Mode 0 is tilt steering and mode 1 is touch steering, going by the toasts below; the
		// background shows the current mode.
		if(PlayerInfo.OperationMode == 0){
			control.setBackgroundResource(R.drawable.game_gravity);
		}else {
			control.setBackgroundResource(R.drawable.game_touch);
		}
		control.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the two modes, switches the 3D side to the new mode and persists
				// it, so the next layout starts in the same mode.
				if (PlayerInfo.OperationMode == 0) {
					control.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(mActivity, "Click on either side of the screen to control the car.",
							Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 1;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					Init.save(mActivity);
				} else {
					control.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(mActivity, "Tilt the phone to control the car.",
							Toast.LENGTH_SHORT).show();
					PlayerInfo.OperationMode = 0;
					Handler3D.switchOperationMode(PlayerInfo.OperationMode);
					Init.save(mActivity);
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

	/**
	 * 更新金币数量
	 */
	public void updateGold(long num) {
		SoundPlayer.getSingleton().playSound(R.raw.eat_small_gold);
		// The gold container is made visible on the first update and stays visible afterwards.
		ViewGroup vg = mView.findViewById(R.id.gold_moeny);
		vg.setVisibility(View.VISIBLE);
		Util.showNum(vg,mActivity,num,50);
		// num is treated as the running total for this run, since saveMoney compares it with the
		// amount already credited.
		saveMoney(num);
		
	}

	private void saveMoney(long num) {
		// Credits money in steps of at least 200000. Example: recorded 0 and num 250000 adds
		// 250000 and records 250000; a later num of 300000 differs by only 50000, so nothing is
		// added or saved until the total reaches 450000.
		if(num-mRecordGoldNum>=200000L){
			// The difference is cast to int before it is added to the stored money.
			PlayerInfo.setMoney(PlayerInfo.getMoney()+(int)(num-mRecordGoldNum));
			mRecordGoldNum=num;
			Init.save(mActivity);
		}
		
	}
	
	/**
	 * Locks all six overlay buttons; enableButton below restores them in the same order.
	 */
	public void disableButton(){
		mDouble.setEnabled(false);
		mAttrace.setEnabled(false);
		mNitrogen.setEnabled(false);
		mOverTime.setEnabled(false);
		pause.setEnabled(false);
		control.setEnabled(false);
	}
	
	public void enableButton(){
		mDouble.setEnabled(true);
		mAttrace.setEnabled(true);
		mNitrogen.setEnabled(true);
		mOverTime.setEnabled(true);
		pause.setEnabled(true);
		control.setEnabled(true);
	}

	/**
	 * 更新金币时间
	 * 
	 * @param time
	 */
	public void updateGoldTime(long time) {
		ImageView one = mView.findViewById(R.id.gold_time_one);
		ImageView two = mView.findViewById(R.id.gold_time_two);
		ImageView three = mView.findViewById(R.id.gold_time_three);
		ImageView four = mView.findViewById(R.id.gold_time_four);
		// 00:00
		Util.showTime(one, two, three, four,time,0);

	}


	/**
	 * 更新goldItem自己和对应数量
	 */
	private void updateItem(int type) {
		switch (type) {
		case ITEM_TYPE_OVERTIME:
			Util.showNum(mView.findViewById(R.id.gold_time_num), mActivity, PlayerInfo.getOverTime(),0);
			break;
		case ITEM_TYPE_DOUBLE:
			Util.showNum(mView.findViewById(R.id.gold_double_num), mActivity, PlayerInfo.getDouble(),0);
			break;
		case ITEM_TYPE_ATTRACE:
			Util.showNum(mView.findViewById(R.id.gold_attrace_num), mActivity, PlayerInfo.getAttrace(),0);
			break;
		case ITEM_TYPE_NITROGEN:
			Util.showNum(mView.findViewById(R.id.gold_nitrogen_num), mActivity, PlayerInfo.getNitrogen(),0);
			break;
		case ITEM_TYPE_ALL:
			// Refreshes each concrete type in turn; any other unknown value falls through to the
			// exception.
			updateItem(ITEM_TYPE_DOUBLE);
			updateItem(ITEM_TYPE_ATTRACE);
			updateItem(ITEM_TYPE_NITROGEN);
			updateItem(ITEM_TYPE_OVERTIME);
			break;
		default:
			throw new RuntimeException("道具id错误");
		}
	}

	
	private void clickItemDouble(){
		int type = ITEM_TYPE_DOUBLE;
		// A positive count means the item is used now; otherwise the game is paused without a
		// menu, and the buy dialog's buttons resume it.
		if (PlayerInfo.getDouble() > 0) {
			Handler3D.useItem("DoublePrize",null);
			useItem(type);
		} else {
			Handler3D.pauseGameWithoutMenu();
			String des = "Double Gold!!! you can double your gold in\n racing,do you want to cost 3INR to buy it?";
			showBuyItemDialog(type, des);
		}
	}
	
	private void clickItemAttrace(){
		int type = ITEM_TYPE_ATTRACE;
		if (PlayerInfo.getAttrace() > 0) {
			Handler3D.useItem("AutoEatGold",null);
			useItem(type);
		} else {
			Handler3D.pauseGameWithoutMenu();
			String des = "Strong Magnet!!!Auto get all gold  in \nracing,do you want to cost 3INR to buy it?";
			showBuyItemDialog(type, des);
		}
	}
	
	private void clickItemNitrogen(){
		int type = ITEM_TYPE_NITROGEN;
		
		if (PlayerInfo.getNitrogen() > 0) {
			Handler3D.useItem("AddSpeed",null);
			useItem(type);
		} else {
			Handler3D.pauseGameWithoutMenu();
			String des = "Nitrogen!!! Rapidly speeding race fast" +
					"\nand get more gold when use it," +
					"\ndo you want to cost 3INR to buy it?";
			showBuyItemDialog(type, des);
		}
	}
	
	private void clickItemOvertime(){
		int type = ITEM_TYPE_OVERTIME;
		if (PlayerInfo.getOverTime() > 0) {
			Handler3D.useItem("AddTime",null);
			useItem(type);
		} else {
			Handler3D.pauseGameWithoutMenu();
			String des = "Double Time!!!Double your time,and get more" +
					"\n gold!do you want to cost 3 INR to buy it?";
			showBuyItemDialog(type, des);
		}
		
	}
	
	
	/**
	 * 使用某个道具
	 * 
	 * @param type
	 *            道具类型
	 */
	private void useItem(int type) {
		// Decrements the stored count, redraws that item's number and persists the change.
		addItem(type, -1);
		updateItem(type);
		Init.save(mActivity);
	}
	
	/**
	 * 按道具类型模拟点击对应的道具
	 * @param type
	 */
	private void useItem3D(int type){
		// Reruns the click path for a type, so a count just raised by a purchase is spent at once.
		Log.i("msg", "useItem2D()");
		switch (type) {
		case ITEM_TYPE_OVERTIME:
			clickItemOvertime();
			break;
		case ITEM_TYPE_DOUBLE:
			clickItemDouble();
			break;
		case ITEM_TYPE_ATTRACE:
			clickItemAttrace();
			break;
		case ITEM_TYPE_NITROGEN:
			clickItemNitrogen();
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * Adds count, which may be negative, to one item's stored total; it neither saves nor redraws.
	 */
	private static void addItem(int type, int count) {
		switch (type) {
		case ITEM_TYPE_OVERTIME:
			PlayerInfo.setOverTime(PlayerInfo.getOverTime() + count);
			break;
		case ITEM_TYPE_DOUBLE:
			PlayerInfo.setDouble(PlayerInfo.getDouble() + count);
			break;
		case ITEM_TYPE_ATTRACE:
			PlayerInfo.setAttrace(PlayerInfo.getAttrace() + count);
			break;
		case ITEM_TYPE_NITROGEN:
			PlayerInfo.setNitrogen(PlayerInfo.getNitrogen() + count);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}
	
	
	public void buyItem(final int type) {
		String itemName = getItemName(type);
		Fee s = Fee.getSingleton();
		// Buys one item by its name. On success the count goes up by one and the click is
		// replayed. Example: count 0 becomes 1, the replayed click sees 1, uses the item, drops
		// the count back to 0 and saves.
		s.paySilence(itemName, new PayResult() {

			@Override
			public void payfail() {

			}

			@Override
			public void paySuccess() {
				addItem(type, 1);
				// The payment callback runs the replay through the decor view's post, so the views
				// are updated on the UI thread.
				mActivity.getWindow().getDecorView().post(new Runnable() {

					@Override
					public void run() {
						useItem3D(type);
					}
				});
			}
		});
		
	}

	/**
	 * 根据道具类型获取相应的道具名
	 * 
	 * @param type
	 * @return
	 */
	private String getItemName(int type) {
		// These names are the same strings that the click handlers pass to Handler3D.useItem.
		String itemName;
		switch (type) {
		case GoldRaceLayout.ITEM_TYPE_OVERTIME:
			itemName = "AddTime";
			break;
		case GoldRaceLayout.ITEM_TYPE_DOUBLE:
			itemName = "DoublePrize";
			break;
		case GoldRaceLayout.ITEM_TYPE_ATTRACE:
			itemName = "AutoEatGold";
			break;
		case GoldRaceLayout.ITEM_TYPE_NITROGEN:
			itemName = "AddSpeed";
			break;
		default:
			throw new RuntimeException("错误的黄金赛道道具类型： "+ type);
		}
		return itemName;
	}
	/**
	 * 防止点击购买按钮就将dialog关闭
	 * @param dialog
	 */
	private void keepDialogOpen(Dialog dialog) {
		try {
			// Reaches the private mShowing field declared on the dialog class's direct superclass;
			// a failed lookup only prints a stack trace.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 恢复mShowing，使dialog能正常关闭
	private void closeDialog(Dialog dialog){
		try {
			// Sets mShowing back to true so the dismiss call that follows sees the dialog as
			// showing; errors are only printed.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showBuyItemDialog(final int type,String message){
		// Creates a dialog only when none exists or the last one is no longer showing, so repeated
		// clicks do not stack dialogs.
		if( mBuyItemDialog == null || !mBuyItemDialog.isShowing()){
			MyDialogCar.Builder b = new MyDialogCar.Builder(mActivity);
			b.setPositiveButton(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both buttons do the same thing: restore the showing flag, dismiss the dialog
					// and resume the game paused by the click handler.
					closeDialog(mBuyItemDialog);
					dialog.dismiss();
					Handler3D.resumeGame();
				}
			});
			
			b.setNegativeButton(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeDialog(mBuyItemDialog);
					dialog.dismiss();
					Handler3D.resumeGame();
				}
			});
			// The dialog is shown before its text view is looked up, because findViewById on a
			// Dialog works only once the content has been created.
			mBuyItemDialog = b.create(1);
			mBuyItemDialog.show();
			TextView des = mBuyItemDialog.findViewById(R.id.contant_text);
			Typeface fontFace = Typeface.createFromAsset(mActivity.getAssets(),
					"fonts/ENTSANI.TTF");
			des.setTypeface(fontFace);
			des.setText(message);
			
			// Refreshes all four item counts on the overlay while the dialog is open.
			updateItem(GoldRaceLayout.ITEM_TYPE_ALL);
		}
	}

}
