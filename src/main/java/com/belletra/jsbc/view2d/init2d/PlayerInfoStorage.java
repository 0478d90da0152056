/*
 * Serializable copy of PlayerInfo, with one field per static field. The names match except for the
 * three item counts, such as item_speedUp. The lists and maps are serialized with it, so their
 * contents must be serializable too. serialVersionUID is fixed at 1 so that edits to this class do
 * not change the stream's class version.
 */
package com.belletra.jsbc.view2d.init2d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 存储: the copy of PlayerInfo that Init serializes into the save file.
 */
public class PlayerInfoStorage implements Serializable {
	private static final long serialVersionUID = 1L;
	public int money;
	public ArrayList<Integer> car;
	public ArrayList<HashMap<String, Object>> strengstep;
	public ArrayList<Integer> streng;
	public ArrayList<HashMap<String, Object>> map;
	public int item_speedUp;
	public int item_missile;
	public int item_mine;
	public int mDouble;
	public int mAttrace;
	public int mNitrogen;
	public int mOverTime;
	public boolean isVoiceEnable;
	public boolean isVibEnable;
	public int OperationMode;
	public int CAR_ID;
	public int MAP_ID;
	public int GALLERY_ID;
	public boolean Guide;
	public boolean mGoldGuide;
	public boolean mNewPlayerGift;
	public int mLastGetGoldNumRack50;
	public int mLastGetGoldNumRack51;
	public int mLastGetGoldNumRack52;
	public long mLastLoginDate;
	public boolean alreadyTryCar2;
	public boolean alreadyTryCar4;
}
