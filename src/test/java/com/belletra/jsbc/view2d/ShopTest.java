/*
 * Robolectric UI tests of the store, car-selection and upgrade screens. They drive the screens
 * through clicks, swipes and dialogs, then check both the numbers on screen and the values in
 * PlayerInfo. setUp deletes the save file so Init.load starts a new player with 30000 gold and
 * only car 0, and it reads the car list before any screen starts. Amounts are drawn as rows of
 * digit images, so num reads them back from drawable resource names. Helpers idle the main looper
 * so posted UI work finishes before the asserts. Init.load is called again to prove that changes
 * were saved.
 */
package com.belletra.jsbc.view2d;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.main.MainActivity;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.view2d.dialog.MyDialogCar;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Deleting the save makes Init.load rebuild the new-player data, so each test starts with
		// the same gold, cars and upgrades.
		ctx.deleteFile(Init.RECORD_SAVING_FILE);
		Init.load(ctx);
		Init.ReadCar(ctx);
		PlayerInfo.CAR_ID = 0;
		AudioPlayer.createSingleton(ctx);
		SoundPlayer.createSingleton(ctx);
		MainActivity.mProcessLive = true;
	}

	/** The number shown by num_0..num_9 images. */
	private long num(View group) {
		long n = 0;
		// Each child must be an ImageView whose drawable resource is named num_<digit>. charAt(4)
		// is the digit after "num_". Example: num_3, num_0, num_5 give ((0*10+3)*10+0)*10+5 = 305.
		for (int i = 0; i < count(group); i++) {
			ImageView digit = (ImageView) ((ViewGroup) group).getChildAt(i);
			n = n * 10 + ctx.getResources().getResourceEntryName(
					shadowOf(digit.getDrawable()).getCreatedFromResId()).charAt(4) - '0';
		}
		return n;
	}

	/**
	 * Works only for a background inflated from a resource, because the shadow reports the
	 * resource id it was created from.
	 */
	private static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The visible views showing the word (text or content description). */
	private static ArrayList<View> find(View root, String word) {
		ArrayList<View> out = new ArrayList<>();
		// findViewsWithText ignores case and matches the word anywhere in the text, so "Back" also
		// finds longer labels.
		root.findViewsWithText(out, word, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return out;
	}

	private static void click(Activity a, String word) {
		// Clicks only the first match and throws IndexOutOfBoundsException when nothing matches.
		// The idle then lets any posted dialog or navigation finish.
		find(a.getWindow().getDecorView(), word).get(0).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static boolean shows(Dialog d, String word) {
		return d.isShowing() && !find(d.getWindow().getDecorView(), word).isEmpty();
	}

	private static int count(View v) {
		return ((ViewGroup) v).getChildCount();
	}

	/**
	 * The first child of select_car_viewGroup holds one page per car, and the tests index those
	 * pages by car id.
	 */
	private static ViewGroup pager(Activity a) {
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.select_car_viewGroup)).getChildAt(0);
	}

	private static String started(Activity a) {
		// Consumes the next started intent. If no activity was started the result is null and
		// getComponent throws, which is why tests use assertNull for that case.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() runs the create, start and resume callbacks. Idling then lets work posted during
		// them run.
		T a = Robolectric.buildActivity(c, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	/**
	 * A horizontal drag at y = 20 spread over 100 ms. It goes straight to the view's
	 * dispatchTouchEvent, so only the distance from `from` to `to` matters to the pager.
	 */
	private static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 20, 0));
		shadowOf(getMainLooper()).idle();
	}

	private Dialog openBuyDialog(Store s, int tile) {
		// No looper idle here, so the dialog must be shown synchronously by the click for
		// getLatestDialog to return it.
		s.findViewById(tile).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void storeSellsItemsForTheShownTotalAndGoesBack() {
		Store s = start(Store.class, null);
		assertEquals(30000, num(s.findViewById(R.id.money)));
		Dialog d = openBuyDialog(s, R.id.store_two);
		// Clicking the store_two tile is expected to give the store_2 item the pressed background.
		assertEquals(R.drawable.store_item_bg_down, bg(s.findViewById(R.id.store_2)));
		int price = Fee.getSingleton().getPayItem("Missile").priceGold;
		assertEquals(1, num(d.findViewById(R.id.store_num)));
		assertEquals(price, num(d.findViewById(R.id.store_total)));
		// Gold is raised after the dialog opened, so the purchase must check money when OK is
		// pressed, not when the dialog opened.
		PlayerInfo.setMoney(100000);
		int missiles = PlayerInfo.getItemMissile();
		d.findViewById(R.id.shop_buy_right).performClick();
		// After a quantity change the total is priceGold / 10 per unit, using integer division.
		// Example: a priceGold of 1234 gives 123 each and 246 for two. The same amount is charged
		// on OK.
		assertEquals(price / 10 * 2, num(d.findViewById(R.id.store_total)));
		d.findViewById(R.id.shop_buy_ok).performClick();
		assertFalse(d.isShowing());
		assertEquals(missiles + 2, PlayerInfo.getItemMissile());
		assertEquals(100000 - price / 10 * 2, PlayerInfo.getMoney());
		assertEquals(PlayerInfo.getMoney(), num(s.findViewById(R.id.money)));
		assertTrue(shows(ShadowDialog.getLatestDialog(), "success"));
		// Reloading from the save proves the two missiles were written to disk, not just kept in
		// memory.
		Init.load(ctx);
		assertEquals(missiles + 2, PlayerInfo.getItemMissile());
		click(s, "Back");
		assertTrue(s.isFinishing());
	}

	@Test
	public void carChoiceShowsEachCarByArrowsAndLabels() {
		SelectCar a = start(SelectCar.class, null);
		ViewGroup labels = a.findViewById(R.id.llayout);
		assertEquals(30000, num(a.findViewById(R.id.money2)));
		// The label of the selected car is disabled, the left arrow is hidden on the first car,
		// and next shows the page-next image for an owned car.
		assertFalse(labels.getChildAt(0).isEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.select_car_left).getVisibility());
		assertEquals(R.drawable.selecter_page_next, bg(a.findViewById(R.id.next)));
		// The child count of select_car_bar1 depends on the car: 4 for car 0 and 7 for car 3.
		assertEquals(3 + 1, count(a.findViewById(R.id.select_car_bar1)));
		a.findViewById(R.id.select_car_right).performClick();
		assertEquals(1, PlayerInfo.CAR_ID);
		assertFalse(labels.getChildAt(1).isEnabled());
		// Tapping a label jumps straight to that car, with no need to step through the arrows.
		labels.getChildAt(3).performClick();
		assertEquals(3, PlayerInfo.CAR_ID);
		assertFalse(labels.getChildAt(3).isEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.select_car_right).getVisibility());
		// Car 3 is not owned, so its page shows the lock, next turns into the buy button, and the
		// car price is drawn.
		assertEquals(View.VISIBLE, pager(a).getChildAt(3).findViewById(R.id.select_car_car_lock).getVisibility());
		assertEquals(R.drawable.selecter_buy, bg(a.findViewById(R.id.next)));
		assertEquals(Init.ALL_CAR.get(3).getPrice(), num(a.findViewById(R.id.select_car_price)));
		assertEquals(7, count(a.findViewById(R.id.select_car_bar1)));
		assertEquals(R.drawable.select_car_car4_name, bg(a.findViewById(R.id.select_car_name2)));
		a.findViewById(R.id.select_car_left).performClick();
		assertEquals(2, PlayerInfo.CAR_ID);
	}

	@Test
	public void carChoiceBuysAndUpgradesACar() {
		// 200000 covers car 1 (the drop to 150000 shows it costs 50000) plus all three upgrade
		// steps at 10000, 20000 and 30000.
		PlayerInfo.setMoney(200000);
		SelectCar a = start(SelectCar.class, null);
		a.findViewById(R.id.select_car_right).performClick();
		ViewGroup pager = pager(a);
		// Tapping the car image of an unowned page buys it.
		pager.getChildAt(1).findViewById(R.id.select_car_car_img).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(Util.hasCar(1));
		assertEquals(150000, num(a.findViewById(R.id.money2)));
		Init.load(ctx);
		assertEquals(150000, PlayerInfo.getMoney());
		assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.select_car_car_lock).getVisibility());
		assertEquals(R.drawable.selecter_page_next, bg(a.findViewById(R.id.next)));
		View streng = a.findViewById(R.id.select_car_streng2);
		assertEquals("10000", ((TextView) a.findViewById(R.id.streng_price2)).getText().toString());
		// Each click buys the next step, so three clicks buy step1 to step3. This leaves 150000 -
		// 60000 = 90000 gold.
		for (int step = 1; step <= 3; step++) {
			streng.performClick();
			assertTrue(Util.checkStrengStep(1, "step" + step));
		}
		shadowOf(getMainLooper()).idle();
		assertEquals(150000 - 10000 - 20000 - 30000, PlayerInfo.getMoney());
		assertEquals(R.drawable.select_car_strenged, bg(streng));
		assertEquals(View.GONE, a.findViewById(R.id.streng_price2).getVisibility());
		assertEquals(4 + 3, count(a.findViewById(R.id.select_car_bar1)));
		Init.load(ctx);
		assertTrue(Util.hasCar(1) && Util.checkStreng(1));
	}

	@Test
	public void carChoiceOpenedFromABuyBuysTheNextCar() {
		PlayerInfo.setMoney(200000);
		// With "from" set to "0" the screen opens on car 2 and buys it. The drop from 200000 to
		// 100000 is the cost of car 2.
		SelectCar a = start(SelectCar.class, new Intent(ctx, SelectCar.class).putExtra("from", "0"));
		assertEquals(2, PlayerInfo.CAR_ID);
		assertTrue(Util.hasCar(2));
		assertEquals(100000, num(a.findViewById(R.id.money2)));
		assertEquals(View.GONE, pager(a).getChildAt(2).findViewById(R.id.select_car_car_lock).getVisibility());
	}

	@Test
	public void carChoiceLeadsToMapsMenuAndStore() {
		SelectCar a = start(SelectCar.class, null);
		a.findViewById(R.id.next).performClick();
		assertEquals(SelectMap.class.getName(), started(a));
		// A fresh activity is started because started() already consumed the first activity's next
		// intent.
		a = start(SelectCar.class, null);
		click(a, "Store");
		assertEquals(Store.class.getName(), started(a));
		click(a, "Back");
		assertEquals(MainActivity.class.getName(), started(a));
	}

	private CarStreng startStreng(int index) {
		return start(CarStreng.class, new Intent(ctx, CarStreng.class).putExtra("index", index));
	}

	@Test
	public void upgradeScreenChargesTheStepBoughtOfItsCar() {
		// CAR_ID is set to 3 but the index extra is 2, and the screen shows car 2's drawables
		// (car3 images are for id 2). So the screen follows the extra, not CAR_ID.
		PlayerInfo.CAR_ID = 3;
		PlayerInfo.setMoney(100000);
		CarStreng s = startStreng(2);
		assertEquals(R.drawable.select_car_car3_name, bg(s.findViewById(R.id.streng_name)));
		assertEquals(R.drawable.select_car_car3_img, bg(s.findViewById(R.id.streng_car_img)));
		// The step prices of car 2 are 20000, 30000 and 40000, and the price shown moves on after
		// each purchase.
		assertEquals(20000, num(s.findViewById(R.id.streng_price)));
		assertEquals(6 + 1, count(s.findViewById(R.id.streng_bar1)));
		click(s, "Upgrade");
		assertTrue(Util.checkStrengStep(2, "step1"));
		assertEquals(30000, num(s.findViewById(R.id.streng_price)));
		assertEquals(80000, PlayerInfo.getMoney());
		assertEquals(80000, num(s.findViewById(R.id.money)));
		assertEquals(6 + 2, count(s.findViewById(R.id.streng_bar1)));
		Init.load(ctx);
		assertEquals(80000, PlayerInfo.getMoney());
		// After step2 the screen stays open. Step3 completes the upgrade, finishes the screen and
		// returns to SelectCar with 10000 gold left.
		click(s, "Upgrade");
		assertFalse(s.isFinishing());
		click(s, "Upgrade");
		assertEquals(80000 - 30000 - 40000, PlayerInfo.getMoney());
		assertTrue(Util.checkStreng(2));
		assertTrue(s.isFinishing());
		assertEquals(SelectCar.class.getName(), started(s));
	}

	@Test
	public void upgradeScreenShortOfGoldOffersTheStore() {
		PlayerInfo.setMoney(0);
		CarStreng s = startStreng(1);
		click(s, "Upgrade");
		Dialog d = ShadowDialog.getLatestDialog();
		// With 0 gold, Upgrade opens a MyDialogCar dialog offering the store. Cancel closes it
		// without navigating, and OK opens the Store.
		assertTrue(d instanceof MyDialogCar && shows(d, "go to the store"));
		d.findViewById(R.id.shop_dialog_cancel).performClick();
		assertFalse(d.isShowing());
		assertNull(shadowOf(s).getNextStartedActivity());
		click(s, "Upgrade");
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.shop_dialog_ok).performClick();
		assertFalse(d.isShowing());
		assertEquals(Store.class.getName(), started(s));
		assertEquals(0, PlayerInfo.getMoney());
		// checkStrengStep returns the number of the next step to buy, so 1 means nothing was
		// bought.
		assertEquals(1, Util.checkStrengStep(1));
	}

	@Test
	public void pagerTurnsOnlyOnSwipesOfAtLeastMinSwipe() {
		SelectCar a = start(SelectCar.class, null);
		View pager = pager(a);
		// A 50 px drag does not turn the page. At car 0, a drag to the right has no earlier car to
		// go to.
		swipe(pager, 300, 250);
		assertEquals(0, PlayerInfo.CAR_ID);
		swipe(pager, 300, 400);
		assertEquals(0, PlayerInfo.CAR_ID);
		swipe(pager, 300, 200);
		assertEquals(1, PlayerInfo.CAR_ID);
		// A 90 px drag does not turn the page but a 100 px drag does, so the minimum lies above 90
		// and at most 100.
		swipe(pager, 300, 210);
		swipe(pager, 300, 200);
		swipe(pager, 300, 200);
		assertEquals(3, PlayerInfo.CAR_ID);
		swipe(pager, 200, 300);
		assertEquals(2, PlayerInfo.CAR_ID);
	}

	@Test
	public void quantityNeverGoesBelowOneAndTotalFollowsIt() {
		Store s = start(Store.class, null);
		Dialog d = openBuyDialog(s, R.id.store_one);
		int price = Fee.getSingleton().getPayItem("SpeedUp").priceGold;
		TextView quantity = d.findViewById(R.id.store_num_gone);
		// Left at a quantity of 1 keeps it at 1. store_num_gone holds the quantity as text beside
		// the digit images.
		d.findViewById(R.id.shop_buy_left).performClick();
		assertEquals("1", quantity.getText().toString());
		assertEquals(1, num(d.findViewById(R.id.store_num)));
		assertEquals(price / 10, num(d.findViewById(R.id.store_total)));
		d.findViewById(R.id.shop_buy_right).performClick();
		d.findViewById(R.id.shop_buy_right).performClick();
		d.findViewById(R.id.shop_buy_left).performClick();
		assertEquals("2", quantity.getText().toString());
		assertEquals(2, num(d.findViewById(R.id.store_num)));
		assertEquals(price / 10 * 2, num(d.findViewById(R.id.store_total)));
	}

	@Test
	public void shortOfGoldNothingIsBoughtOrUpgraded() {
		PlayerInfo.setMoney(5000);
		int mines = PlayerInfo.getItemMine();
		Store s = start(Store.class, null);
		// store_three is the mine item, which costs more than 5000, so OK shows "Not enough gold"
		// and changes nothing.
		Dialog d = openBuyDialog(s, R.id.store_three);
		d.findViewById(R.id.shop_buy_ok).performClick();
		assertTrue(shows(ShadowDialog.getLatestDialog(), "Not enough gold"));
		assertEquals(mines, PlayerInfo.getItemMine());
		assertEquals(5000, PlayerInfo.getMoney());

		SelectCar a = start(SelectCar.class, null);
		a.findViewById(R.id.select_car_streng2).performClick();
		// The toast text must match exactly, trailing space included.
		assertEquals("Gold is not enough! ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Util.checkStrengStep(0));
		// Reset so the later assert cannot pass on this first toast.
		ShadowToast.reset();
		a.findViewById(R.id.select_car_right).performClick();
		// With car 1 unowned, next tries to buy it and fails at 5000 gold, so no car is bought and
		// no screen opens.
		a.findViewById(R.id.next).performClick();
		assertFalse(Util.hasCar(1));
		assertEquals(5000, PlayerInfo.getMoney());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Gold is not enough! ", ShadowToast.getTextOfLatestToast());
	}
}
