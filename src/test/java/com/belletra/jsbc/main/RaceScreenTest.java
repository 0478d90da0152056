/*
 * Robolectric tests of the map-selection screen and of RaceActivity with the gold-race HUD, driven
 * by advancing the main looper's clock. setUp loads the save and car data, creates the audio
 * singletons and marks the process live so screens open directly. tearDown destroys the current
 * race and resets billing, so each test builds its own race. race sets PlayerInfo.MAP_ID before
 * building RaceActivity: map 50 gives a gold race and map 1 a normal one. digits and time read the
 * HUD's digit images back as text, so checks compare strings such as 0058.
 */
package com.belletra.jsbc.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.core.GameController;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.jsbc.play.ComBuff;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.play.normalrace.NormalRace;
import com.belletra.jsbc.util.Handler2D;
import com.belletra.jsbc.view2d.game.GoldRaceLayout;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;
import com.standin.billing.BillingService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaceScreenTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Init.load(ctx);
		Init.ReadCar(ctx);
		AudioPlayer.createSingleton(ctx);
		SoundPlayer.createSingleton(ctx);
		// Marks the process as running, so the activities under test open instead of sending the
		// player back to the main menu.
		MainActivity.mProcessLive = true;
		// Clears any RaceActivity left by a previous test.
		RaceActivity.activity = null;
	}

	@After
	public void tearDown() {
		BillingService.setPaysForTest(false);
		// Each test builds its own race; leaving one in place would carry its state into the next
		// test.
		RaceManager.destroyCurrentRace();
	}

	private static void run(long ms) {
		// Moves the simulated clock forward by ms and runs every looper task due in that span,
		// which is what advances the race.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static RaceActivity race(int mapId) {
		// Set before the activity is built, since the race it builds follows MAP_ID.
		PlayerInfo.MAP_ID = mapId;
		return Robolectric.buildActivity(RaceActivity.class).setup().get();
	}

	private static GameController controller() {
		return RaceManager.getCurrentRace().getGameContext().getGameController();
	}

	private static Component player(Component.ComponentType type) {
		return RaceManager.getCurrentRace().getPlayerCar().getComponent(type);
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The digits that Util.showNum / showTime put into the views (num_N drawables). */
	private static String digits(View v) {
		if (v instanceof ImageView) {
			int id = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			// Dropping the num_ prefix of the resource name makes num_7 read as 7.
			return v.getResources().getResourceEntryName(id).substring(4);
		}
		String s = "";
		// A container filled by showNum is read child by child, so three images read as 305.
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			s += digits(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	private static String time(Activity a) {
		// The four mm:ss images in order, so 58 seconds left reads 0058.
		return digits(a.findViewById(R.id.gold_time_one)) + digits(a.findViewById(R.id.gold_time_two))
				+ digits(a.findViewById(R.id.gold_time_three)) + digits(a.findViewById(R.id.gold_time_four));
	}

	@Test
	public void lockedMapUnlocksForGoldOrSaysGoldIsShort() {
		SelectMap map = Robolectric.buildActivity(SelectMap.class).setup().get();
		ViewGroup list = map.findViewById(R.id.map_list);
		assertEquals(Init.ALL_MAP.size(), list.getChildCount());
		// The second map is locked and shows its price.
		assertTrue(((Button) list.getChildAt(1)).getText().toString().contains("10000 gold"));
		list.getChildAt(1).performClick();
		assertEquals("Race 2", ((Button) list.getChildAt(1)).getText().toString());
		// Reloading after zeroing money proves the price was taken and saved: the save holds 20000
		// gold and three map entries.
		PlayerInfo.setMoney(0);
		Init.load(ctx);
		assertEquals(20000, PlayerInfo.getMoney());
		assertEquals(3, PlayerInfo.map.size());

		// With 100 gold the third map is refused, and neither the money nor the map list changes.
		PlayerInfo.setMoney(100);
		list.getChildAt(2).performClick();
		assertEquals("Gold is not enough! ", ShadowToast.getTextOfLatestToast());
		assertEquals(100, PlayerInfo.getMoney());
		assertEquals(3, PlayerInfo.map.size());
	}

	@Test
	public void mapScreenStartsRaceOnUnlockedMapAndGoesBackOrToStore() {
		SelectMap map = Robolectric.buildActivity(SelectMap.class).setup().get();
		((ViewGroup) map.findViewById(R.id.map_list)).getChildAt(3).performClick();
		// The fourth entry is an unlocked map: the race starts and the map screen finishes.
		assertEquals(RaceActivity.class.getName(), started(map));
		assertTrue(map.isFinishing());
		// The reload replaces 1 with the saved value, showing that the chosen map id 50 was saved.
		PlayerInfo.MAP_ID = 1;
		Init.load(ctx);
		assertEquals(50, PlayerInfo.MAP_ID);

		map = Robolectric.buildActivity(SelectMap.class).setup().get();
		// store is the button handler; its View argument is not used here.
		map.store(null);
		assertEquals(Store.class.getName(), started(map));
		// Back goes to car selection.
		map.onBackPressed();
		assertEquals(SelectCar.class.getName(), started(map));
	}

	@Test
	public void goldMapRacesUnderTheHudAndNormalMapWithout() {
		RaceActivity gold = race(50);
		assertTrue(RaceManager.getCurrentRace() instanceof GoldRace);
		// On the gold map the HUD view is attached to a parent and the small-gold sound is loaded.
		assertNotNull(gold.getGoldRaceLayout().getView().getParent());
		assertTrue(SoundPlayer.getSingleton().hasSound(R.raw.eat_small_gold));
		ComModel3D car = (ComModel3D) player(Component.ComponentType.MODEL3D);
		float z = car.position().z;
		// One simulated second must move the player car forward in z, in both kinds of race.
		run(1000);
		assertTrue(car.position().z > z);

		RaceActivity normal = race(1);
		assertTrue(RaceManager.getCurrentRace() instanceof NormalRace);
		assertNull(normal.getGoldRaceLayout());
		car = (ComModel3D) player(Component.ComponentType.MODEL3D);
		z = car.position().z;
		run(1000);
		assertTrue(car.position().z > z);
	}

	@Test
	public void hudCountsDownTogglesControlAndPausesWithMenu() {
		RaceActivity a = race(50);
		// Entering the map has already recorded a time entry for it.
		assertTrue(Util.checkIsHasMap(50) > 0);
		run(1500);
		// After 1.5 s of a 60 s race, 58500 ms remain; showTime truncates this to 0 min 58 s,
		// giving 0058.
		assertEquals("0058", time(a));

		// The gravity button switches the controller to operation mode 1 and saves that choice.
		a.findViewById(R.id.gold_gravity).performClick();
		assertEquals(1, controller().getOperationMode());
		Init.load(ctx);
		assertEquals(1, PlayerInfo.OperationMode);

		View pause = a.findViewById(R.id.game_pause);
		pause.performClick();
		// Pausing also disables the button, so no second pause menu can open while one is showing.
		assertTrue(controller().isPaused());
		assertFalse(pause.isEnabled());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// run(0) runs the tasks the dialog click posted without moving the clock.
		run(0);
		assertFalse(controller().isPaused());
		assertTrue(pause.isEnabled());

		// Pausing again, then the negative button leaves the race for map selection.
		pause.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(0);
		assertEquals(SelectMap.class.getName(), started(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void itemsWithCountAreUsedSavedAndApplied() {
		RaceActivity a = race(50);
		// Items are used 200 ms in, once the race is running.
		run(200);
		for (int id : new int[] {R.id.gold_timeadd, R.id.gold_double, R.id.gold_attrace, R.id.gold_nitrogen}) {
			a.findViewById(id).performClick();
		}
		// The saved double count was 1, so one use leaves 0.
		assertEquals("0", digits(a.findViewById(R.id.gold_double_num)));
		run(100);
		assertTrue(ShadowToast.showedToast("Add 40 seconds!"));
		// 60000 ms minus 300 elapsed plus 40000 added gives 99700 ms, shown as 1 min 39 s: 0139.
		assertEquals("0139", time(a));
		assertEquals(2, GoldRace.PRIZE_MULTIPLIER);
		assertTrue(ShadowToast.showedToast("The current Reward: 2 times"));
		assertTrue(((GoldRace) RaceManager.getCurrentRace()).getItemSystem().enableAutoEatGold());
		// The nitrogen buff lasts 10000 ms, so after 100 ms more than 9000 remain.
		assertTrue(((ComBuff) player(Component.ComponentType.BUFF)).getBuff().getRemanentTime() > 9000);
		Init.load(ctx);
		// Every used item count was saved as 0.
		assertEquals(0, PlayerInfo.getOverTime() + PlayerInfo.getDouble() + PlayerInfo.getAttrace()
				+ PlayerInfo.getNitrogen());
	}

	@Test
	public void itemWithoutCountPausesAndOffersItUntilClosed() {
		// With no double item left, the click pauses the race and offers the item in a shop
		// dialog.
		PlayerInfo.setDouble(0);
		RaceActivity a = race(50);
		a.findViewById(R.id.gold_double).performClick();
		assertTrue(controller().isPaused());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.contant_text)).getText().toString().startsWith("Double Gold"));
		d.findViewById(R.id.shop_dialog_cancel).performClick();
		assertFalse(d.isShowing());
		// Closing the dialog resumes the race without applying the item.
		assertFalse(controller().isPaused());
		assertEquals(1, GoldRace.PRIZE_MULTIPLIER);
	}

	@Test
	public void collectedGoldShowsAndEvery200000IsBanked() {
		RaceActivity a = race(50);
		run(5000);
		// Gold picked up in 5 s is the car's ComPrize total, which the HUD's gold number shows.
		long prize = ((ComPrize) player(Component.ComponentType.PRIZE)).prize;
		assertTrue(prize > 0);
		assertEquals(String.valueOf(prize), digits(a.findViewById(R.id.gold_moeny)));

		int money = PlayerInfo.getMoney();
		// The test expects the whole 250000 passed to Handler2D.updateGold to be added to money
		// and saved.
		Handler2D.updateGold(250000);
		run(10);
		assertEquals(money + 250000, PlayerInfo.getMoney());
		PlayerInfo.setMoney(0);
		Init.load(ctx);
		assertEquals(money + 250000, PlayerInfo.getMoney());
	}

	@Test
	public void timeUpShowsFinishViewThatBanksRewardAndReturnsToMap() {
		RaceActivity a = race(50);
		a.findViewById(R.id.gold_double).performClick();
		// With the double item used, 61 s passes the 60 s time limit.
		run(61000);
		assertTrue(controller().isPaused());
		assertEquals(Race.State.FINISH, RaceManager.getCurrentRace().getState());
		assertFalse(a.findViewById(R.id.game_pause).isEnabled());
		// The finish view shows twice the collected prize, because the double item was used.
		long reward = ((ComPrize) player(Component.ComponentType.PRIZE)).prize * 2;
		assertTrue(reward > 0);
		assertEquals(String.valueOf(reward), digits(a.findViewById(R.id.race_finish_gold)));

		int money = PlayerInfo.getMoney();
		a.findViewById(R.id.race_finish_ok).performClick();
		// The expected gain is the reward less what getRecordGoldNum reports.
		assertEquals(money + reward - a.getGoldRaceLayout().getRecordGoldNum(), PlayerInfo.getMoney());
		assertEquals(reward, PlayerInfo.mLastGetGoldNumRack50);
		// The finish also records this map's reward and clears the gold guide flag.
		assertFalse(PlayerInfo.mGoldGuide);
		assertEquals(SelectMap.class.getName(), started(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void buyItemChangesNothingUnpaidAndUsesTheItemWhenPaid() {
		GoldRaceLayout hud = race(50).getGoldRaceLayout();
		// An unpaid purchase changes neither the item count nor the multiplier.
		hud.buyItem(GoldRaceLayout.ITEM_TYPE_DOUBLE);
		run(100);
		assertEquals(1, PlayerInfo.getDouble());
		assertEquals(1, GoldRace.PRIZE_MULTIPLIER);

		BillingService.setPaysForTest(true);
		// A paid purchase uses the item at once, so the multiplier is 2 while the count stays 1.
		hud.buyItem(GoldRaceLayout.ITEM_TYPE_DOUBLE);
		run(100);
		assertEquals(1, PlayerInfo.getDouble());
		assertEquals(2, GoldRace.PRIZE_MULTIPLIER);
	}
}
