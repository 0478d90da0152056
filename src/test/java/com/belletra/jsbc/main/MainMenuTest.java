/*
 * Robolectric tests of the main menu and the screens reached from it, checked against the save
 * file as a player would see them. setUp deletes the save, so each test begins as a new player
 * unless savePlayer writes a chosen returning-player state. start clears the static mHasInited
 * flag, so MainActivity reloads that file as a freshly started process would. Clicks are followed
 * by idling the main looper, so posted work has run before anything is asserted. Tests read
 * PlayerInfo, dialogs, toasts and started intents, and reload the save to check what was written.
 */
package com.belletra.jsbc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.thridparty.PayResult;
import com.belletra.jsbc.view2d.about.About;
import com.belletra.jsbc.view2d.help.Help;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.store.Store;
import com.lanveza.cityturboracing.R;
import com.standin.billing.BillingService;
import com.standin.exchange.ExchangeServer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * One minute in milliseconds, used to set login dates back from now.
	 */
	private static final long MINUTE = 60 * 1000;
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Without a save file the next start is a brand-new player, which starterPackIsClaimedOnce
		// relies on.
		ctx.deleteFile(Init.RECORD_SAVING_FILE);
		// With this false, a screen other than the menu starts as if in a new process;
		// screenRecreatedInNewProcessGoesToMainMenu relies on it.
		MainActivity.mProcessLive = false;
		// Lets MediaPlayer.create succeed, so the music can be seen playing.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The players exist only once an activity has created them; a previous test may have
		// switched sound off, so both are switched back on.
		if (AudioPlayer.getSingleton() != null) {
			AudioPlayer.getSingleton().enable();
			SoundPlayer.getSingleton().enableSound();
		}
	}

	/** Saves a player who took the starter pack and whose gift hour began at loginDate. */
	private void savePlayer(long loginDate, boolean voice) {
		// Loading first keeps every other saved field, so only the three fields set below differ
		// from the stored record.
		Init.load(ctx);
		PlayerInfo.mNewPlayerGift = false;
		PlayerInfo.mLastLoginDate = loginDate;
		PlayerInfo.isVoiceEnable = voice;
		Init.save(ctx);
	}

	/** Starts the main menu as a freshly started process does: its data comes from the save file. */
	private MainActivity start() throws Exception {
		Field inited = MainActivity.class.getDeclaredField("mHasInited");
		inited.setAccessible(true);
		// mHasInited is static, hence the null target; it is cleared before every build, so a test
		// that starts twice gets a second start that reads the save again, as the voice-off music
		// check needs.
		inited.setBoolean(null, false);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static View button(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so asking for Start also finds
		// Claim starter pack; the loop keeps only an exact match.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) {
				return v;
			}
		}
		// Failing here names the missing label instead of leaving a null to fail later.
		throw new AssertionError("no button " + text);
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work a click posted has finished before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	@Test
	public void startShowsMenuPlaysMusicAndAnimatesStartButton() throws Exception {
		// A login date of now means no hourly gift dialog covers the menu.
		savePlayer(System.currentTimeMillis(), true);
		MainActivity a = start();
		for (String b : new String[] { "Start", "Store", "Settings", "Help", "About", "Exchange", "Exit" }) {
			assertTrue(b, button(a, b).isShown());
		}
		assertTrue(AudioPlayer.getSingleton().isPlaying());
		for (int id : new int[] { R.id.main_begin_left_out, R.id.main_begin_left_inter, R.id.main_begin_right_out,
				R.id.main_begin_right_inter }) {
			assertNotNull(a.findViewById(id).getAnimation());
		}

		// The same save with voice off: restarting must leave the music stopped.
		savePlayer(System.currentTimeMillis(), false);
		start();
		assertFalse(AudioPlayer.getSingleton().isPlaying());
	}

	@Test
	public void starterPackIsClaimedOnce() throws Exception {
		// No savePlayer call, so the deleted save makes this a new player who sees the pack and
		// not the menu.
		MainActivity a = start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.new_player_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.begin_page).getVisibility());

		button(a, "Claim starter pack").performClick();
		assertEquals("Receive Success", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.begin_page).getVisibility());

		// start reloads the save, so this in-memory value is overwritten by the claimed state the
		// click saved, and the pack stays hidden.
		PlayerInfo.mNewPlayerGift = true;
		a = start();
		assertEquals(View.GONE, a.findViewById(R.id.new_player_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.begin_page).getVisibility());
	}

	@Test
	public void hourlyGiftComesAfterAnHour() throws Exception {
		long before = System.currentTimeMillis();
		// A new player's gift hour begins at launch, so no gift dialog appears yet.
		start();
		assertTrue(PlayerInfo.mLastLoginDate >= before);
		assertNull(ShadowDialog.getLatestDialog());

		// 59 minutes since the last login is short of the hour: no dialog appears and no items are
		// added.
		savePlayer(System.currentTimeMillis() - 59 * MINUTE, true);
		int speedUp = PlayerInfo.getItemSpeedUp();
		start();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(speedUp, PlayerInfo.getItemSpeedUp());

		// 61 minutes passes the hour: a dialog shows and the login date restarts at now. Each
		// label shows the amount added, so speed-up going from 3 to 5 reads Speed Up x2.
		savePlayer(System.currentTimeMillis() - 61 * MINUTE, true);
		speedUp = PlayerInfo.getItemSpeedUp();
		int missile = PlayerInfo.getItemMissile(), mine = PlayerInfo.getItemMine();
		before = System.currentTimeMillis();
		start();
		assertTrue(PlayerInfo.mLastLoginDate >= before);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(PlayerInfo.getItemSpeedUp() > speedUp);
		assertEquals("Speed Up x" + (PlayerInfo.getItemSpeedUp() - speedUp),
				((TextView) d.findViewById(R.id.menu_gift_item1)).getText().toString());
		assertEquals("Missile x" + (PlayerInfo.getItemMissile() - missile),
				((TextView) d.findViewById(R.id.menu_gift_item2)).getText().toString());
		assertEquals("Mine x" + (PlayerInfo.getItemMine() - mine),
				((TextView) d.findViewById(R.id.menu_gift_item3)).getText().toString());

		d.findViewById(R.id.menu_gift_get).performClick();
		assertFalse(d.isShowing());
		assertEquals("Receive Success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAsksThenSavesAndEnds() throws Exception {
		// Login 25 minutes ago, used below for the minutes-left notice.
		savePlayer(System.currentTimeMillis() - 25 * MINUTE, true);
		MainActivity a = start();
		button(a, "Exit").performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Game?", shadowOf(ask).getMessage().toString());
		// The negative button only dismisses the question, and the game stays open.
		click(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());

		// Back asks the same question. Its neutral button leads to a notice with the minutes still
		// to wait for the hourly gift: 60 minus the 25 already passed.
		a.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().contains("35 minutes"));

		// Money is set just before the positive button, to check that exiting saves it.
		PlayerInfo.setMoney(4321);
		// checkPermission allows everything else, while checkExit turns System.exit into an
		// exception. The exit is therefore seen without stopping the test JVM, and finally removes
		// the manager again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(notice, AlertDialog.BUTTON_POSITIVE);
			fail("System.exit was not called");
		} catch (SecurityException e) {
			// Status 0 shows that a normal exit was requested.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(a.isFinishing());
		// Clearing money and reloading proves that 4321 came from the saved file, not from memory.
		PlayerInfo.setMoney(0);
		Init.load(ctx);
		assertEquals(4321, PlayerInfo.getMoney());
	}

	@Test
	public void menuOpensScreensThatGoBack() throws Exception {
		savePlayer(System.currentTimeMillis(), true);
		MainActivity a = start();
		// Each label paired with the activity its button must start.
		Object[][] screens = { { "Help", Help.class }, { "About", About.class }, { "Settings", Set.class },
				{ "Store", Store.class } };
		for (Object[] s : screens) {
			button(a, (String) s[0]).performClick();
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) s[1]).getName(), intent.getComponent().getClassName());
			// Store is only checked for its intent; the other three are built from their intent
			// and must finish on Back.
			if (s[1] != Store.class) {
				@SuppressWarnings("unchecked")
				Activity screen = Robolectric.buildActivity((Class<Activity>) s[1], intent).setup().get();
				button(screen, "Back").performClick();
				assertTrue(screen.isFinishing());
			}
		}
	}

	@Test
	public void settingsTurnSoundAndVibrationOffAndOn() throws Exception {
		savePlayer(System.currentTimeMillis(), true);
		start();
		// Vibration starts from whatever the save holds, so the check is that it flipped.
		boolean vib = PlayerInfo.isVibEnable;
		Set set = Robolectric.buildActivity(Set.class).setup().get();
		button(set, "Sound").performClick();
		button(set, "Vibration").performClick();
		// Turning sound off stops the music at once, and the reload shows both new settings were
		// saved.
		assertFalse(AudioPlayer.getSingleton().isPlaying());
		Init.load(ctx);
		assertFalse(PlayerInfo.isVoiceEnable);
		assertEquals(!vib, PlayerInfo.isVibEnable);

		// Turning sound on again restarts the music and is saved as well.
		button(set, "Sound").performClick();
		assertTrue(AudioPlayer.getSingleton().isPlaying());
		Init.load(ctx);
		assertTrue(PlayerInfo.isVoiceEnable);
	}

	@Test
	public void exchangeAsksForCodeRefusesAndGivesGift() throws Exception {
		savePlayer(System.currentTimeMillis(), true);
		MainActivity a = start();
		String[] codes = { "", "WRONG", "GIFT" };
		String[] toasts = { "Please enter an exchange code", "invalid code", "Exchange success" };
		// Only GIFT is given a reply; the test later checks its first and last values, 1000 gold
		// and 3 mines.
		ExchangeServer.setReplyForTest("GIFT", new ExchangeServer.Reply(1000, 1, 2, 3));
		int money = PlayerInfo.getMoney(), mine = PlayerInfo.getItemMine();
		// Empty, unknown and known codes are tried in turn, each through a new dialog whose view
		// is an EditText.
		for (int i = 0; i < codes.length; i++) {
			button(a, "Exchange").performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(d).getView()).setText(codes[i]);
			click(d, AlertDialog.BUTTON_POSITIVE);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// Only the GIFT round may change the save: gold rises by 1000 and mines by 3.
		Init.load(ctx);
		assertEquals(money + 1000, PlayerInfo.getMoney());
		assertEquals(mine + 3, PlayerInfo.getItemMine());
	}

	@Test
	public void screenRecreatedInNewProcessGoesToMainMenu() {
		// With mProcessLive false from setUp, Help acts as if its process had just started: it
		// sends the player to the main menu and finishes.
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		Intent intent = shadowOf(help).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void payHandsTheBillingPointToBilling() throws Exception {
		MainActivity a = start();
		// An array lets the anonymous callback record which call came, since locals it uses must
		// be effectively final.
		final boolean[] result = new boolean[2];
		PayResult r = new PayResult() {
			@Override
			public void paySuccess() {
				result[0] = true;
			}

			@Override
			public void payfail() {
				result[1] = true;
			}
		};
		// With billing in its default state, paying fails and only payfail is called.
		a.Pay(5, r);
		assertFalse(result[0]);
		assertTrue(result[1]);
		// Billing that pays must call paySuccess; finally resets it so later tests see the
		// default.
		BillingService.setPaysForTest(true);
		try {
			a.Pay(5, r);
		} finally {
			BillingService.setPaysForTest(false);
		}
		assertTrue(result[0]);
	}
}
