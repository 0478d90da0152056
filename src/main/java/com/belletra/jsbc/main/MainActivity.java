/*
 * Runs the game's main menu screen: it starts or keeps the background music, offers the new-player
 * gift or a timed gift, opens the other screens from button taps and asks before exiting. onCreate
 * runs one-time setup (config plus loading saved player data) behind a static flag, then sets up
 * music, layout, ads, gifts and animations in that order. Screen launchers set
 * Init.keepMusicPlaying so onPause leaves music running, and regaining window focus clears it.
 * PlayerInfo.mLastLoginDate times the gifts; exitNotice saves player data and ends the process.
 */
package com.belletra.jsbc.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.belletra.android.AndroidUtils;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.debug.DebugMenu;
import com.belletra.jsbc.debug.MemProfilingWindow;
import com.belletra.jsbc.exchange.Exchange;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.thridparty.report.Event;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.SochoAdmob;
import com.belletra.jsbc.view2d.about.About;
import com.belletra.jsbc.view2d.dialog.MyDialogGiftNotice;
import com.belletra.jsbc.view2d.help.Help;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MainActivity extends BaseActivity {

	/**
	 * Static pointer to the most recently created instance, assigned in onCreate before being
	 * handed to the ad SDK.
	 */
	public static MainActivity activity;
	public static final int HANDLER_SDK_CALLBACK = 14;
	private static final int HANDLER_FINISH_GAME = 12;
	private static final int HANDLER_SHOW_ERRORDIALOG = 2;
	public static final int HANDLER_LOADING_STEP = 18;
	public static final int HANDLER_HIDE_LOADING = 19;

	/**
	 * One hour in milliseconds (60 * 60 * 1000 = 3,600,000), the minimum time since
	 * PlayerInfo.mLastLoginDate before showNormalGift grants a gift.
	 */
	private static final long TIME_FOR_GIVING_GIFT = 60 * 60 * 1000;
	
	/**
	 * Static, so it stays true for the rest of the process once any instance has been created.
	 */
	public static boolean mProcessLive = false;
	/**
	 * Static guard for initOnlyOnce, so an activity recreated in the same process skips the setup;
	 * doExit's System.exit resets it for the next launch.
	 */
	private static boolean mHasInited = false;
	private DebugMenu mDebugMenu;

	/**
	 * Adding 0.5 before the int cast rounds to the nearest dip, e.g. 100 px at scale 1.5 gives
	 * 66.67 + 0.5 = 67.17, then 67.
	 */
	public static int px2dip(float pxValue, float scale) {
		return (int) (pxValue / scale + 0.5f);
	}

	// event handler
	public void about(View view) {
		// Flagging the transition keeps onPause from pausing the music while the next screen
		// opens.
		Init.keepMusicPlaying = true;
		Intent intent = new Intent(getApplicationContext(), About.class);
		startActivity(intent);
	}

	public void begin(View view) {
		// The button is disabled during the launch to ignore repeated taps; finish removes the
		// menu from the back stack, and the button is re-enabled afterwards.
		view.setEnabled(false);
		Init.keepMusicPlaying = true;
		Intent intent = new Intent(getApplicationContext(), SelectCar.class);
		startActivity(intent);
		finish();
		view.setEnabled(true);
	}

	private Exchange mExchange = null;

	public void exchange(View v) {
		// One Exchange is created lazily and reused for later taps.
		if (mExchange == null) {
			mExchange = new Exchange(this);
		}
		mExchange.show();
	}

	public void exit(View view) {
		exit();
	}

	public void help(View view) {
		Init.keepMusicPlaying = true;
		Intent intent = new Intent(getApplicationContext(), Help.class);
		startActivity(intent);
	}

	public void newPlayer(View view) {
		// Acts only while the gift is unclaimed; clearing the flag, switching layouts and saving
		// keeps the gift from being offered again after a restart.
		if (PlayerInfo.mNewPlayerGift) {
			PlayerInfo.mNewPlayerGift = false;
			Toast.makeText(this, "Receive Success", Toast.LENGTH_SHORT).show();
			findViewById(R.id.begin_page).setVisibility(View.VISIBLE);
			findViewById(R.id.new_player_layout).setVisibility(View.GONE);
			Init.save(this);

			Report.mission.onBegin("Pick up novice Package");
			Report.mission.onCompleted("Pick up novice Package");
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Returning false keeps the options menu from being displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu selections go to the DebugMenu created in onCreate.
		return mDebugMenu.onOptionsItemSelected(item, this);
	}

	private void goToStore() {
		Init.keepMusicPlaying = true;
		Intent intent = new Intent(getApplicationContext(), Store.class);
		startActivity(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// On regaining focus with sound on, restarts the music if it stopped and clears
		// keepMusicPlaying so the next pause, such as leaving the app, pauses the music again.
		if (hasFocus && PlayerInfo.isVoiceEnable) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			Init.keepMusicPlaying = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void set(View view) {
		// Opens settings, then shows an interstitial ad.
		Init.keepMusicPlaying = true;
		Intent intent = new Intent(getApplicationContext(), Set.class);
		startActivity(intent);

		// 显示插屏广告
		SochoAdmob.getInstance().ShowInterstitial();
	}

	@Override
	public void store(View view) {
		Init.keepMusicPlaying = true;
		Intent intent = new Intent(getApplicationContext(), Store.class);
		startActivity(intent);
	}

	// 消息
	private static Handler handler = null;

	// 计费句柄
	private static PayResult PayHandler = null;

	@Override
	protected boolean hasAppProcessDie() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 ends the app whatever the result code or data.
		if (requestCode == 1) {

			doExit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Config3D.debug = true;
		Debug.startProfiling("MainActivity onCreate");
		mProcessLive = true;
		super.onCreate(savedInstanceState);
		
		// initOnlyOnce calls Init.load, so it runs before initMusic and the gift methods read
		// PlayerInfo fields.
		if (!mHasInited) {
			// 初始化某些资源
			initOnlyOnce();
			mHasInited = true;
		}

		mDebugMenu = new DebugMenu();
		
		// 初始化背景音乐
		initMusic();

		// 不锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The layout must be set before the gift and animation methods below, which look up views
		// by id.
		setContentView(R.layout.main_activity);

		activity = this;
		Log.d("111", "1111");
		SochoAdmob.getInstance().Create(activity);

		showNewPlayerGift();
		showNormalGift();
		playAnimationOfStoreButton();
		playAnimationOfStartGameButton();
		initReportParams();

		Debug.endProfiling("MainActivity onCreate");
	}

	// 计费回调
	public void Pay(int id, PayResult handler) {
		// Resolves the pay item's name from its id and passes it with the callback to the Fee
		// singleton.
		Fee.getSingleton().pay(Fee.getSingleton().getPayItem(id).name, handler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Music pauses only when no screen transition asked to keep it playing.
		if (!Init.keepMusicPlaying)
			AudioPlayer.getSingleton().pause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The heap-limit event is sent only while the new-player gift is unclaimed.
		if (PlayerInfo.mNewPlayerGift) {
			reportMemoryLimit();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void addShortcutToDesktop() {
		AndroidUtils.addShortcutToDesktop(this, R.string.app_name, R.drawable.ic_launcher);
	}

	private void doExit() {
		// System.exit ends the whole process after finishing, so static state such as mHasInited
		// starts fresh on the next launch.
		finish();
		System.exit(0);
	}

	private void exit() {
		// NO only dismisses; YES opens the gift reminder in exitNotice, which does the actual
		// exit.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.setMessage("Exit Game?");
		builder.setNeutralButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitNotice();

			}
		});

		builder.create().show();
	}

	private void exitNotice() {
		long lastLoginDate = PlayerInfo.mLastLoginDate;
		long nowDate = new Date().getTime();
		// Whole minutes since the last gift time, truncated. With 25 minutes passed, the message
		// below says 35; past an hour it says 0.
		long minutesPassed = Math.min((nowDate - lastLoginDate) / 1000 / 60, 60);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("you will get a mystery gift when you come back after" + (60 - minutesPassed) + " minutes ?");
		// OK releases the audio player, reports the pause, saves player data and exits.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AudioPlayer.getSingleton().destory();
				dialog.dismiss();
				Report.base.onPause(MainActivity.this);
				Init.save(getApplicationContext());
				if (AppConfig.FEE_SDK == Fee.PaySdkType.GAME_BASE) {
					doExit();
				}else{
					doExit();
				}
			}
		});

		Dialog d = builder.create();
		// Not cancelable, so the back key cannot dismiss it; OK is the only way out, and it exits.
		d.setCancelable(false);
		d.show();
	}

	/**
	 * Item counts from the last giveGift call under item1, item2 and item3 (speed-up, missile,
	 * mine), passed to the gift dialog; each case writes all three keys, so unused items show 0.
	 */
	HashMap<String, Integer> randomGiftHashMap = new HashMap<String, Integer>();

	private void giveGift() {
		Random random = new Random();
		// Picks one of three gift kinds in [1, 3], each adding one to three item types to the
		// player's stock.
		int giftCase = random.nextInt(3) + 1;
		int itemNum_1;
		int itemNum_2;
		int itemNum_3;

		switch (giftCase) {
		case 1: // 如果随机到了1
			itemNum_1 = random.nextInt(5) + 1; // 生成在[1,5]之间的随机数
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + itemNum_1);
			randomGiftHashMap.put("item1", itemNum_1);
			randomGiftHashMap.put("item2", 0);
			randomGiftHashMap.put("item3", 0);
			break;
		case 2: // 如果随机到了2
			itemNum_1 = random.nextInt(5) + 1; // 生成在[1,5]之间的随机数
			// Bound is at least 1 so nextInt cannot throw; with 2 speed-ups, missiles fall in [1,
			// 3].
			itemNum_2 = random.nextInt(Math.max(1, 5 - itemNum_1)) + 1;
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + itemNum_1);
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + itemNum_2);
			randomGiftHashMap.put("item1", itemNum_1);
			randomGiftHashMap.put("item2", itemNum_2);
			randomGiftHashMap.put("item3", 0);
			Log.i("msg", "get item1, nume==" + itemNum_1);
			Log.i("msg", "get item2, nume==" + itemNum_2);
			break;
		case 3: // 如果随机到了3
			// Speed-ups cap at 3 so both later bounds stay at least 1, and the three counts never
			// sum above 5: with 2 speed-ups, missiles are in [1, 2], and 2 missiles leave exactly
			// 1 mine.
			itemNum_1 = random.nextInt(3) + 1;
			itemNum_2 = random.nextInt(5 - itemNum_1 - 1) + 1;
			itemNum_3 = random.nextInt(5 - itemNum_2 - itemNum_1) + 1;
			PlayerInfo.setItemSpeedUp(PlayerInfo.getItemSpeedUp() + itemNum_1);
			PlayerInfo.setItemMissile(PlayerInfo.getItemMissile() + itemNum_2);
			PlayerInfo.setItemMine(PlayerInfo.getItemMine() + itemNum_3);
			randomGiftHashMap.put("item1", itemNum_1);
			randomGiftHashMap.put("item2", itemNum_2);
			randomGiftHashMap.put("item3", itemNum_3);
			break;
		default:
			throw new RuntimeException("随机数错误！");
		}
	}

	private void initMusic() {
		// The hasSound check keeps the sound effect from being added twice when the activity is
		// recreated.
		AudioPlayer.createSingleton(getApplicationContext());
		SoundPlayer.createSingleton(getApplicationContext());

		if (!SoundPlayer.getSingleton().hasSound(R.raw.scroller_2d)) {
			SoundPlayer.getSingleton().addSound(R.raw.scroller_2d);
		}

		if (AppConfig.FEE_SDK == Fee.PaySdkType.GAME_BASE) {

		} else {

		}

		// With voice on, starts the looping menu track unless it is still playing from the
		// previous screen; with voice off, both players are disabled.
		if (PlayerInfo.isVoiceEnable) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().play(R.raw.game_2d, true);
			}
		} else {
			AudioPlayer.getSingleton().disable();
			SoundPlayer.getSingleton().disableSound();
		}
	}

	private void initOnlyOnce() {
		WLog.d("init only once");
		Constant.init(getApplicationContext());
		ExtConfig.init(getApplicationContext());

		// Checked before Init.load because it tests whether the "playerData" file exists; the
		// result is only logged.
		if (isNewPlayer()) {
			WLog.d("new player");
		}

		Init.load(this);

		if (AppConfig.ENABLE_DEBUG_WINDOW) {
			MemProfilingWindow.enable(this, MemProfilingWindow.class);
		}
	}

	private void initReportParams() {
		// Flags are only set here, never cleared.
		if (PlayerInfo.mNewPlayerGift) {
			ReportHelper.isNewPlayer = true;
		}
		if (PlayerInfo.Guide) {
			ReportHelper.isFirstRace = true;
		}

	}

	private boolean isNewPlayer() {
		return !Util.isFileExist("playerData", this);
	}

	private void playAnimationOfStartGameButton() {
		ImageView begin_left_out = findViewById(R.id.main_begin_left_out);
		ImageView begin_left_inter = findViewById(R.id.main_begin_left_inter);

		ImageView begin_right_out = findViewById(R.id.main_begin_right_out);
		ImageView begin_right_inter = findViewById(R.id.main_begin_right_inter);

		Animation anim_begin_inter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_main_begin_inter);
		Animation anim_begin_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_main_begin_out);

		// Each side gets both animations, with the inner and outer roles swapped on the right; the
		// same two Animation objects are shared across the four views.
		begin_left_inter.startAnimation(anim_begin_inter);
		begin_left_out.setAnimation(anim_begin_out);

		begin_right_inter.startAnimation(anim_begin_out);
		begin_right_out.setAnimation(anim_begin_inter);
	}

	private void playAnimationOfStoreButton() {
	}

	private void recordLoginDate() {
		// Stamps the current time as the start of the next gift interval and saves it.
		PlayerInfo.mLastLoginDate = new Date().getTime();
		Init.save(this);
	}

	private void reportMemoryLimit() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// getMemoryClass is the per-app heap limit in megabytes, sent as the event's distribution
		// value.
		int limit = am.getMemoryClass();
		String id = "APP内存上限";
		Map<String, Object> desc = Event.create("分布", String.valueOf(limit));
		Report.event.onEvent(getApplicationContext(), id, desc);
	}

	private void showNewPlayerGift() {
		View begin_page = findViewById(R.id.begin_page);
		View playerGift = findViewById(R.id.new_player_layout);

		// Shows exactly one of the two layouts: the gift panel while the new-player gift is
		// unclaimed, otherwise the start page.
		if (PlayerInfo.mNewPlayerGift) {
			playerGift.setVisibility(View.VISIBLE);
			begin_page.setVisibility(View.GONE);
		} else {
			playerGift.setVisibility(View.GONE);
			begin_page.setVisibility(View.VISIBLE);
		}
	}

	private void showNormalGift() {
		long lastLoginDate = PlayerInfo.mLastLoginDate;
		long nowDate = new Date().getTime();

		// A zero timestamp means no gift interval yet; stamping now delays the first timed gift a
		// full hour.
		if (lastLoginDate == 0) {
			lastLoginDate = nowDate;
			PlayerInfo.mLastLoginDate = nowDate;
			recordLoginDate();
		}

		// With 65 minutes since the stamp, 65 ≥ 60 grants a gift and restarts the interval; items
		// are added in giveGift before the dialog appears, so its button only shows a toast.
		if (nowDate - lastLoginDate >= TIME_FOR_GIVING_GIFT) {
			giveGift();
			recordLoginDate();

			MyDialogGiftNotice.Builder builder = new MyDialogGiftNotice.Builder(this, randomGiftHashMap);
			builder.setGiftGetButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getApplicationContext(), "Receive Success", Toast.LENGTH_SHORT).show();
				}

			});
			builder.create().show();
		}
	}

	/**
	 * Empty overrides; this screen has no back or next navigation.
	 */
	@Override
	public void back(View view) {
	}

	@Override
	public void next(View view) {
	}
}
