/*
 * Static helpers over the shared PlayerInfo and Init data. They answer questions about owned cars,
 * strengthening steps, whether the player can afford something, and recorded map times.
 * updateMapTime adds or updates a map's entry in the PlayerInfo.map list, in memory only. showNum
 * and showTime draw a number or an mm:ss time with the ten digit images in NUM.
 */
package com.belletra.jsbc.view2d.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.lanveza.cityturboracing.R;

import java.util.HashMap;

public class Util {
	/**
	 * Indexed by digit value, so NUM[7] is the image for 7; showNum and showTime both depend on
	 * this order.
	 */
	private static final int[] NUM = { R.drawable.num_0, R.drawable.num_1, R.drawable.num_2,
			R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6,
			R.drawable.num_7, R.drawable.num_8, R.drawable.num_9 };

	/** 应用私有文件是否存在 */
	public static boolean isFileExist(String name, Context context) {
		return context.getFileStreamPath(name).exists();
	}

	public static boolean hasCar(int id) {
		return PlayerInfo.car.contains(id);
	}

	/** step is "step1", "step2" or "step3" */
	public static boolean checkStrengStep(int car, String step) {
		// Boolean.TRUE.equals makes a missing step key or a null value count as not done.
		return Boolean.TRUE.equals(PlayerInfo.strengstep.get(car).get(step));
	}

	/** 下一个要强化的等级 1..3, 4 when all three are done */
	public static int checkStrengStep(int car) {
		// Steps are tested in order and the first one not done is returned: with step1 done and
		// step2 not, the result is 2 even if step3 is marked done.
		for (int step = 1; step <= 3; step++) {
			if (!checkStrengStep(car, "step" + step)) {
				return step;
			}
		}
		return 4;
	}

	/** 是否已强化满 */
	public static boolean checkStreng(int car) {
		return checkStrengStep(car) == 4;
	}

	public static boolean hasEnoughGoldToBuy(int car) {
		return PlayerInfo.getMoney() >= Init.ALL_CAR.get(car).getPrice();
	}

	public static boolean hasEnoughGoldToStreng(int car) {
		// The price asked for is that of the step checkStrengStep reports next, which is 4 once
		// all three steps are done.
		return PlayerInfo.getMoney() >= Init.ALL_CAR.get(car).getStrengPrice(checkStrengStep(car));
	}

	private static HashMap<String, Object> findMap(int mapId) {
		for (HashMap<String, Object> info : PlayerInfo.map) {
			// The first entry whose id matches wins; the Integer cast unboxes, so every entry in
			// the list needs an id.
			if (((Integer) info.get("id")) == mapId) {
				return info;
			}
		}
		return null;
	}

	/** 地图记录的时间, 0 when the player has no entry for it */
	public static long checkIsHasMap(int mapId) {
		HashMap<String, Object> info = findMap(mapId);
		// The cast expects the time to be stored as a Long, which updateMapTime does by autoboxing
		// its long argument.
		return info == null ? 0 : (Long) info.get("time");
	}

	public static void updateMapTime(int mapId, long time) {
		HashMap<String, Object> info = findMap(mapId);
		// A map seen for the first time gets a new entry with ranking 0; new and existing entries
		// alike then take the new time.
		if (info == null) {
			info = new HashMap<String, Object>();
			info.put("id", mapId);
			info.put("ranking", 0);
			PlayerInfo.map.add(info);
		}
		info.put("time", time);
	}

	/** 用数字图片显示数字; there is one digit set, so style picks nothing */
	public static void showNum(ViewGroup group, Context context, long num, int style) {
		// Clearing the previous number first keeps digits from piling up across calls.
		group.removeAllViews();
		// Draws one image per decimal digit, so 305 gives three views showing 3, 0 and 5; num must
		// not be negative, because '-' has no entry in NUM.
		for (char c : String.valueOf(num).toCharArray()) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(NUM[c - '0']);
			group.addView(iv);
		}
	}

	/** 显示时间 mm:ss */
	public static void showTime(ImageView one, ImageView two, ImageView three, ImageView four,
			long ms, int style) {
		long s = ms / 1000;
		// Minutes are kept to two digits: 125000 ms gives s = 125, then m = 2 and s = 5, shown as
		// 0 2 0 5; 100 minutes or more wrap around, because % 100 drops the hundreds.
		long m = s / 60 % 100;
		s = s % 60;
		one.setImageResource(NUM[(int) (m / 10)]);
		two.setImageResource(NUM[(int) (m % 10)]);
		three.setImageResource(NUM[(int) (s / 10)]);
		four.setImageResource(NUM[(int) (s % 10)]);
	}
}
