/*
 * Keeps the whole player state in static fields shared by every screen, so a change is seen
 * everywhere at once. Lists, flags and ids are public fields. Money and item counts sit behind
 * getters and setters that store any value, including negatives, with no check and no save.
 */
package com.belletra.jsbc.view2d.init2d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 玩家信息: the player's state that Init loads from record/player.xml or the save file and saves.
 */
public class PlayerInfo {
	/**
	 * Stays null until loaded; ReportHelper.getPlayerLv reads its size.
	 */
	public static ArrayList<Integer> car;// 拥有的汽车id
	public static ArrayList<Integer> streng;
	public static ArrayList<HashMap<String, Object>> strengstep;// {idcar, step1, step2, step3}
	/**
	 * SelectMap treats a map as unlocked when any entry here has that map's id.
	 */
	public static ArrayList<HashMap<String, Object>> map;// {id, time, ranking}
	public static boolean isVoiceEnable;
	public static boolean isVibEnable;
	public static int OperationMode;
	public static int CAR_ID;
	/**
	 * SelectMap sets this before a race. Handler2D checks it for 50, 51 and 52 to store the last
	 * gold reward.
	 */
	public static int MAP_ID;
	public static int GALLERY_ID;
	public static boolean Guide;
	public static boolean mGoldGuide;
	public static boolean mNewPlayerGift;
	public static int mLastGetGoldNumRack50;
	public static int mLastGetGoldNumRack51;
	public static int mLastGetGoldNumRack52;
	public static long mLastLoginDate;
	public static boolean alreadyTryCar2;
	public static boolean alreadyTryCar4;

	/**
	 * Callers change money by reading it, adding, and setting it back, with no bounds check.
	 */
	private static int money;
	private static int itemSpeedUp;
	private static int itemMissile;
	private static int itemMine;
	private static int mDouble;
	private static int mAttrace;
	private static int mNitrogen;
	private static int mOverTime;

	public static int getMoney() {
		return money;
	}
	public static void setMoney(int money) {
		PlayerInfo.money = money;
	}

	public static int getItemSpeedUp() {
		return itemSpeedUp;
	}
	public static void setItemSpeedUp(int num) {
		itemSpeedUp = num;
	}

	public static int getItemMissile() {
		return itemMissile;
	}
	public static void setItemMissile(int num) {
		itemMissile = num;
	}

	public static int getItemMine() {
		return itemMine;
	}
	public static void setItemMine(int num) {
		itemMine = num;
	}

	public static int getDouble() {
		return mDouble;
	}
	public static void setDouble(int num) {
		mDouble = num;
	}

	public static int getAttrace() {
		return mAttrace;
	}
	public static void setAttrace(int num) {
		mAttrace = num;
	}

	public static int getNitrogen() {
		return mNitrogen;
	}
	public static void setNitrogen(int num) {
		mNitrogen = num;
	}

	public static int getOverTime() {
		return mOverTime;
	}
	public static void setOverTime(int num) {
		mOverTime = num;
	}
}
