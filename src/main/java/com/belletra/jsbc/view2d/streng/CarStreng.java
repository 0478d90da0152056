/*
 * Shows the upgrade screen for the car whose index arrives in the intent extras, drawing its stat
 * bars, name, picture, the price of its next upgrade step and the player's gold. Upgrades run in
 * three steps stored as step1 to step3 flags in PlayerInfo.strengstep for that car. streng() pays
 * for the next step with gold when Util reports enough, otherwise it offers a trip to Store. Each
 * upgrade sets the first unset flag, saves and redraws, and once step3 is set the screen returns
 * to SelectCar.
 */
package com.belletra.jsbc.view2d.streng;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.view2d.dialog.MyDialogCar;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

public class CarStreng extends BaseActivity {
	Bundle bundle;
	/**
	 * Car position in Init.ALL_CAR and PlayerInfo.strengstep, read from the "index" extra by
	 * strengState; it stays 0 until that runs.
	 */
	private int index;
	/**
	 * One blinking animation shared by the last lit segment of every bar.
	 */
	AlphaAnimation animation;
	private Dialog mBuyCarDialog;

	/**
	 * Converts dip to pixels, rounding half away from zero: at density 2, -4 dip gives -8.5,
	 * truncated to -8; at density 1.5, 3 dip gives 5.0, so 5.
	 */
	public static int convertdipTopx(Context context, int dipvalue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipvalue * scale + (dipvalue >= 0 ? 1 : -1) * 0.5f);
	}

	@Override
	public void back(View view) {
		back();

	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			Init.keepMusicPlaying = false;
		}
	}

	@Override
	public void next(View view) {
		// The next button runs the same upgrade attempt as streng.
		streng(view);
	}

	@Override
	public void store(View view) {
		Intent intent = new Intent(getApplicationContext(), Store.class);
		startActivity(intent);
	}

	public void streng(View view) {

		// The price is deducted before enchance advances the step, so the charge is for the step
		// being bought and the save inside enchance includes it.
		if (Util.hasEnoughGoldToStreng(index)) {
			deductStrengPrice();
			enchance();
			updateMoney();
		} else {
			MyDialogCar.Builder builder = new MyDialogCar.Builder(this);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					goToStore();
				}
			});

			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			mBuyCarDialog = builder.create(index);
			mBuyCarDialog.show();
		}
	}

	private void deductStrengPrice() {
		// Util.checkStrengStep(index) picks which step's price getStrengPrice returns; the
		// deduction is not saved here.
		int price = Init.ALL_CAR.get(index).getStrengPrice(
				Util.checkStrengStep(index));
		PlayerInfo.setMoney(PlayerInfo.getMoney() - price);
	}

	private void goToStore() {
		// Set before Store starts; Store clears it again when its window gains focus.
		Init.keepMusicPlaying = true;
		Intent intent = new Intent(getApplicationContext(), Store.class);
		startActivity(intent);
	}

	private void updatestrengprice(int index) {
		LinearLayout ll = findViewById(R.id.streng_price);
		int price = Init.ALL_CAR.get(index).getStrengPrice(
				Util.checkStrengStep(index));
		Util.showNum(ll, getApplicationContext(), price, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must exist before strengState looks up views, and strengState must read
		// index before the price is drawn.
		screenInit();
		strengState();
		updateMoney();
		updatestrengprice(index);
	}

	/**
	 * 根据强化状态，改变强化界面
	 */
	private void strengState() {
		bundle = getIntent().getExtras();
		index = bundle.getInt("index");
		// Fades from 0 to 1 over 1000 ms, forever, each cycle restarting from transparent.
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);

		LinearLayout bar1 = findViewById(R.id.streng_bar1);
		LinearLayout bar2 = findViewById(R.id.streng_bar2);
		LinearLayout bar3 = findViewById(R.id.streng_bar3);
		LinearLayout bar4 = findViewById(R.id.streng_bar4);
		LinearLayout bar5 = findViewById(R.id.streng_bar5);
		LinearLayout bar6 = findViewById(R.id.streng_bar6);

		
		// Bonus added to each stat: 1 while step1 is unset, 2 once step1 is set but step2 is not,
		// otherwise 3. Example: max speed 5 with only step1 set fills 7 segments.
		int streng = 0;
		if(!Util.checkStrengStep(index, "step1")){
			streng++;
		}else if(!Util.checkStrengStep(index, "step2")){
			streng = streng+2;
		}else{
			streng = streng+3;
		}
		setBar(bar1, Init.ALL_CAR.get(index).getMax_speed()+streng);
		setBar(bar2, Init.ALL_CAR.get(index).getAcceleration()+streng);
		setBar(bar3, Init.ALL_CAR.get(index).getControl()+streng);

		// Bars 4 to 6 get the same values as bars 1 to 3.
		setBar(bar4, Init.ALL_CAR.get(index).getMax_speed()+streng);
		setBar(bar5, Init.ALL_CAR.get(index).getAcceleration()+streng);
		setBar(bar6, Init.ALL_CAR.get(index).getControl()+streng);

		ImageView name = findViewById(R.id.streng_name);
		name.setBackgroundResource(Init.ALL_CAR.get(index).getName());

		ImageView car = findViewById(R.id.streng_car_img);
		car.setBackgroundResource(Init.ALL_CAR.get(index).getImg());
	}

	@Override
	protected void onPause() {
		// Pauses without checking Init.keepMusicPlaying, unlike Store; onResume or regained focus
		// restarts the music.
		AudioPlayer.getSingleton().pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!AudioPlayer.getSingleton().isPlaying()) {
			AudioPlayer.getSingleton().start();
		}
		super.onResume();
	}

	private void back() {
		// Returns by starting SelectCar explicitly and finishing this screen.
		Intent intent = new Intent(getApplicationContext(), SelectCar.class);
		startActivity(intent);
		finish();
	}

	private void enchance() {
		// Sets only the first unset step; if all three are set nothing changes, but the data is
		// still saved and the success toast still shows.
		if (!Util.checkStrengStep(index, "step1")) {
			PlayerInfo.strengstep.get(index).put("step1", true);
		} else if(!Util.checkStrengStep(index, "step2")){
			PlayerInfo.strengstep.get(index).put("step2", true);
		}else if (!Util.checkStrengStep(index, "step3")){
			PlayerInfo.strengstep.get(index).put("step3", true);
		} 
		Init.save(getApplicationContext());
		strengState();
		// The next step's price; none is left once step3 is set.
		if (!Util.checkStreng(index)) {
			updatestrengprice(index);
		}
		// Posted so the toast and the possible return to SelectCar run on the UI thread after this
		// call returns.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CarStreng.this, "强化成功！", Toast.LENGTH_SHORT)
						.show();
				if (Util.checkStrengStep(index, "step3")) {
					back(null);
				}
			}
		});
	}

	/**
	 * Maps the current car index 0 to 3 to a pay item name; any other value throws.
	 */
	private String getNameByIndex(int carIndex) {
		switch (index) {
		case 0:
			return "EnchanceCar_1";
		case 1:
			return "EnchanceCar_2";
		case 2:
			return "EnchanceCar_3";
		case 3:
			return "EnchanceCar_4";
		default:
			throw new RuntimeException("错误的强化车辆索引：" + index);
		}
	}

	private void pay() {
		String name = getNameByIndex(index);
		// Cash payment for the upgrade; success calls enchance directly, so no gold is deducted on
		// this path.
		Fee.getSingleton().pay(name, new PayResult() {
			@Override
			public void paySuccess() {
				enchance();
			}

			@Override
			public void payfail() {
			}
		});
	}

	private void screenInit() {
		setContentView(R.layout.streng_car);
	}

	/**
	 * 设置强化进度条
	 * 
	 * @param layout
	 */
	private void setBar(LinearLayout layout, int value) {
		// Rebuilds from scratch: the given row is cleared and refilled with value segments, and on
		// each call all six background rows are cleared and refilled with 10 grey segments.
		layout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A negative right margin of 4 dip makes neighbouring segments overlap.
		lp.rightMargin = CarStreng.convertdipTopx(getApplicationContext(), -4);
		LinearLayout ll1 = findViewById(R.id.streng_bar_bg1);
		LinearLayout ll2 = findViewById(R.id.streng_bar_bg2);
		LinearLayout ll3 = findViewById(R.id.streng_bar_bg3);
		LinearLayout ll4 = findViewById(R.id.streng_bar_bg4);
		LinearLayout ll5 = findViewById(R.id.streng_bar_bg5);
		LinearLayout ll6 = findViewById(R.id.streng_bar_bg6);

		ll1.removeAllViews();
		ll2.removeAllViews();
		ll3.removeAllViews();
		ll4.removeAllViews();
		ll5.removeAllViews();
		ll6.removeAllViews();

		for (int i = 0; i < 10; i++) {
			ImageView iv = new ImageView(getApplicationContext());
			iv.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView iv2 = new ImageView(getApplicationContext());
			iv2.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView iv3 = new ImageView(getApplicationContext());
			iv3.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView iv4 = new ImageView(getApplicationContext());
			iv4.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView iv5 = new ImageView(getApplicationContext());
			iv5.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView iv6 = new ImageView(getApplicationContext());
			iv6.setBackgroundResource(R.drawable.custom_progress_bottom);
			// The last background segment is added without the margin.
			if (i == 9) {
				ll1.addView(iv);
				ll2.addView(iv2);
				ll3.addView(iv3);
				ll4.addView(iv4);
				ll5.addView(iv5);
				ll6.addView(iv6);
			} else {
				ll1.addView(iv, lp);
				ll2.addView(iv2, lp);
				ll3.addView(iv3, lp);
				ll4.addView(iv4, lp);
				ll5.addView(iv5, lp);
				ll6.addView(iv6, lp);
			}
		}
		// Draws value−1 plain segments and then one blinking end segment; a value of 0 or less
		// draws none. Example: value 7 gives 6 plain segments and a blinking seventh.
		for (int i = 0; i < value; i++) {
			ImageView iv = new ImageView(getApplicationContext());
			iv.setBackgroundResource(R.drawable.custom_progress_top1);
			if (i == value - 1) {
				ImageView iv1 = new ImageView(getApplicationContext());
				iv1.setBackgroundResource(R.drawable.custom_progress_top2);

				iv1.setAnimation(animation);
				layout.addView(iv1);
			} else {
				layout.addView(iv, lp);
			}
		}
	}

	private void updateMoney() {
		// Redraws gold from PlayerInfo on create and after a deduction.
		LinearLayout moneyLayout = findViewById(R.id.money);
		Util.showNum(moneyLayout, getApplicationContext(),
				PlayerInfo.getMoney(), 1);
	}

}
