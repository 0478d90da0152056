/*
 * Robolectric tests of the player save file and of the PlayerInfo and Util helpers built on it.
 * They cover new-player defaults, a save/load round trip, the fallback when the save is corrupt,
 * queries on car ownership and upgrade steps, map times, digit-image display, and the car and map
 * lists Init reads. setUp deletes the save so Init.load starts from the bundled new-player data
 * and writes a fresh save, then ReadCar fills Init.ALL_CAR. Tests change the static PlayerInfo
 * fields directly and use Init.save and Init.load to see what persists.
 */
package com.belletra.jsbc.view2d.init2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

import java.io.DataInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		ctx.deleteFile(Init.RECORD_SAVING_FILE);
		Init.load(ctx);
		Init.ReadCar(ctx);
	}

	private static int res(ImageView iv) {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstStartLoadsNewPlayerFromAssetAndWritesSave() {
		// Init.load alone, with no save present, must create the save file.
		assertTrue(Util.isFileExist(Init.RECORD_SAVING_FILE, ctx));
		assertEquals(30000, PlayerInfo.getMoney());
		assertEquals("[0]", PlayerInfo.car.toString());
		assertEquals(4, PlayerInfo.strengstep.size());
		for (int i = 0; i < 4; i++) {
			// strengstep holds one map per car, keyed by "idcar" in car order.
			assertEquals(i, PlayerInfo.strengstep.get(i).get("idcar"));
			// With no step bought, checkStrengStep returns 1, the number of the next step.
			assertEquals(1, Util.checkStrengStep(i));
		}
		assertEquals(2, PlayerInfo.map.size());
		assertEquals(1, PlayerInfo.map.get(0).get("id"));
		assertEquals(50, PlayerInfo.map.get(1).get("id"));
		assertTrue(PlayerInfo.isVoiceEnable && PlayerInfo.isVibEnable && PlayerInfo.mNewPlayerGift
				&& PlayerInfo.Guide && PlayerInfo.mGoldGuide);
		assertEquals(0, PlayerInfo.mLastLoginDate);
	}

	@Test
	public void saveRestoresEverythingAndUnreadableSaveFallsBackToAsset() throws Exception {
		PlayerInfo.setMoney(123);
		PlayerInfo.car.add(2);
		PlayerInfo.strengstep.get(2).put("step1", true);
		Util.updateMapTime(51, 777L);
		PlayerInfo.setItemMine(9);
		PlayerInfo.setOverTime(4);
		PlayerInfo.isVoiceEnable = false;
		PlayerInfo.mLastLoginDate = 42L;
		PlayerInfo.alreadyTryCar4 = true;
		PlayerInfo.mLastGetGoldNumRack52 = 5;
		assertTrue(Init.save(ctx));

		// Fields are overwritten and the lists set to null, so passing checks prove that load
		// replaces state rather than keeping it.
		PlayerInfo.setMoney(0);
		PlayerInfo.car = null;
		PlayerInfo.map = null;
		PlayerInfo.isVoiceEnable = true;
		Init.load(ctx);
		assertEquals(123, PlayerInfo.getMoney());
		assertTrue(Util.hasCar(2));
		assertTrue(Util.checkStrengStep(2, "step1"));
		assertEquals(777L, Util.checkIsHasMap(51));
		assertEquals(9, PlayerInfo.getItemMine());
		assertEquals(4, PlayerInfo.getOverTime());
		assertFalse(PlayerInfo.isVoiceEnable);
		assertEquals(42L, PlayerInfo.mLastLoginDate);
		assertTrue(PlayerInfo.alreadyTryCar4);
		assertEquals(5, PlayerInfo.mLastGetGoldNumRack52);

		// Unreadable bytes make load fall back to the new-player data (30000 gold, no car 2). Load
		// then rewrites the save, which must start with Init.VERSION.
		FileOutputStream out = ctx.openFileOutput(Init.RECORD_SAVING_FILE, Context.MODE_PRIVATE);
		out.write("garbage".getBytes());
		out.close();
		Init.load(ctx);
		assertEquals(30000, PlayerInfo.getMoney());
		assertFalse(Util.hasCar(2));
		DataInputStream in = new DataInputStream(ctx.openFileInput(Init.RECORD_SAVING_FILE));
		assertEquals(Init.VERSION, in.readInt());
		in.close();
	}

	@Test
	public void carOwnershipStepsAndGoldChecks() {
		assertTrue(Util.hasCar(0));
		assertFalse(Util.hasCar(1));
		// New-player gold of 30000 is too little for car 1, but 50000 is enough.
		assertFalse(Util.hasEnoughGoldToBuy(1));
		PlayerInfo.setMoney(50000);
		assertTrue(Util.hasEnoughGoldToBuy(1));

		assertFalse(Util.checkStreng(0));
		PlayerInfo.strengstep.get(0).put("step1", true);
		assertTrue(Util.checkStrengStep(0, "step1"));
		assertFalse(Util.checkStrengStep(0, "step2"));
		// With step1 bought the next step is 2. With all three bought it is 4, and only then does
		// checkStreng report the car as fully upgraded.
		assertEquals(2, Util.checkStrengStep(0));
		// 19999 fails and 20000 passes, so exactly the step price of 20000 is enough.
		PlayerInfo.setMoney(19999);
		assertFalse(Util.hasEnoughGoldToStreng(0));
		PlayerInfo.setMoney(20000);
		assertTrue(Util.hasEnoughGoldToStreng(0));
		PlayerInfo.strengstep.get(0).put("step2", true);
		PlayerInfo.strengstep.get(0).put("step3", true);
		assertEquals(4, Util.checkStrengStep(0));
		assertTrue(Util.checkStreng(0));
		assertFalse(Util.checkStreng(1));
	}

	@Test
	public void mapTimeIsReadAndSetAddingMissingEntry() {
		// A map id missing from PlayerInfo.map reads as 0. updateMapTime changes an existing entry
		// in place (size stays 2) and appends a new one (size becomes 3).
		assertEquals(0, Util.checkIsHasMap(1));
		assertEquals(0, Util.checkIsHasMap(52));
		Util.updateMapTime(1, 99L);
		assertEquals(2, PlayerInfo.map.size());
		assertEquals(99L, Util.checkIsHasMap(1));
		Util.updateMapTime(52, 1234L);
		assertEquals(3, PlayerInfo.map.size());
		assertEquals(1234L, Util.checkIsHasMap(52));
	}

	@Test
	public void showNumAndShowTimeUseOneDigitImagePerDigit() {
		ViewGroup group = new LinearLayout(ctx);
		Util.showNum(group, ctx, 305, 1);
		assertEquals(3, group.getChildCount());
		assertEquals(R.drawable.num_3, res((ImageView) group.getChildAt(0)));
		assertEquals(R.drawable.num_0, res((ImageView) group.getChildAt(1)));
		assertEquals(R.drawable.num_5, res((ImageView) group.getChildAt(2)));
		// The second call leaves one child, so showNum clears the earlier digits before adding new
		// ones.
		Util.showNum(group, ctx, 7, 0);
		assertEquals(1, group.getChildCount());
		assertEquals(R.drawable.num_7, res((ImageView) group.getChildAt(0)));

		ImageView[] t = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			t[i] = new ImageView(ctx);
		}
		// 754999 ms is 12 * 60000 + 34999, so the 34.999 seconds are cut to 34 and the four images
		// show 1, 2, 3, 4.
		Util.showTime(t[0], t[1], t[2], t[3], 754999L, 0);// 12:34
		int[] want = { R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4 };
		for (int i = 0; i < 4; i++) {
			assertEquals(want[i], res(t[i]));
		}
	}

	@Test
	public void readCarAndReadMapFillTheLists() {
		// Drawables are numbered from 1, so car id 0 uses car1 images and car id 3 uses car4.
		int[] img = { R.drawable.select_car_car1_img, R.drawable.select_car_car2_img,
				R.drawable.select_car_car3_img, R.drawable.select_car_car4_img };
		int[] name = { R.drawable.select_car_car1_name, R.drawable.select_car_car2_name,
				R.drawable.select_car_car3_name, R.drawable.select_car_car4_name };
		assertEquals(4, Init.ALL_CAR.size());
		for (int i = 0; i < 4; i++) {
			Car car = Init.ALL_CAR.get(i);
			assertEquals(i, car.getId());
			assertEquals(img[i], car.getImg());
			assertEquals(name[i], car.getName());
			// Every car's max_speed is at most 7 and its control is at least 1.
			assertTrue(car.getMax_speed() + 3 <= 10 && car.getControl() >= 1);
		}
		assertEquals(200000, Init.ALL_CAR.get(3).getPrice());
		assertEquals(10000, Init.ALL_CAR.get(0).getStrengPrice(1));

		// ReadMap must list maps in the order 1, 2, 3, 50, 51, 52. Map 50 is free and map 51 costs
		// 10000.
		Init.ReadMap(ctx);
		int[] ids = { 1, 2, 3, 50, 51, 52 };
		assertEquals(ids.length, Init.ALL_MAP.size());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], Init.ALL_MAP.get(i).getId());
		}
		assertEquals(0, Init.ALL_MAP.get(3).getPrice());
		assertEquals(10000, Init.ALL_MAP.get(4).getPrice());
	}
}
