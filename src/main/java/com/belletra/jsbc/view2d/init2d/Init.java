/*
 * Loads and saves the game's global state, all held in static fields. ReadCar and ReadMap parse
 * the car and map XML assets into new ALL_CAR and ALL_MAP lists. Player progress lives in
 * PlayerInfo statics: load restores it from the private playerData file, or, when that file is
 * missing or unreadable, from the player.xml asset, and then writes a new save at once. save
 * snapshots PlayerInfo into a PlayerInfoStorage, Java-serializes it and Base64-encodes it behind a
 * VERSION int, and loadInfoFromStream reverses those steps.
 */
package com.belletra.jsbc.view2d.init2d;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import com.belletra.f3d.debug.ZLog;
import com.belletra.jsbc.view2d.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Init {
	public static final String RECORD_MAP_FILE = "record/map.xml";// 初始化地图信息
	public static final String RECORD_PLAYINFO_FILE = "record/player.xml";// 初始化人物信息
	public static final String RECORD_CAR_FILE = "record/car.xml";// 初始化汽车信息
	public static final String RECORD_SAVING_FILE = "playerData";// 存储
	/**
	 * Written as the first int of the save file; a save starting with any other value is rejected
	 * by loadInfoFromStream, and load replaces it with asset defaults.
	 */
	public static final int VERSION = 1;
	/**
	 * Shared across screens: Help sets it true just before finishing so its onPause leaves the
	 * music running, and clears it again whenever it regains window focus.
	 */
	public static boolean keepMusicPlaying;
	/**
	 * Null until ReadMap or ReadCar runs; each call replaces its list with a new one rather than
	 * appending.
	 */
	public static List<Map> ALL_MAP;
	public static List<Car> ALL_CAR;
	
	/**
	 * Either branch ends with PlayerInfo filled: a missing save and a failed read both fall back
	 * to the asset defaults. save then runs at once so the next launch finds a readable file; its
	 * result is not checked here.
	 */
	public static void load(final Context context){
		if(!Util.isFileExist(RECORD_SAVING_FILE, context)){
			loadFromAssetsFile(context);
			save(context);
			return;
		}
		boolean ret = loadFromSavedFile(context);
		if(!ret){
			loadFromAssetsFile(context);
			save(context);
		}
	}
	
	/**
	 * 初始化汽车信息
	 */
	public static void ReadCar(Context context){
		// mCar is null outside a car element, so every field tag in the asset must sit inside one.
		Car mCar = null;
		InputStream is;
		try {
			is = context.getAssets().open(RECORD_CAR_FILE);
	
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(is, "utf-8");
	
			int event = pullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch(event){
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is always the first event, so the list is rebuilt on every
					// call.
					ALL_CAR = new ArrayList<Car>();
					break;
				case XmlPullParser.START_TAG:
				
					// Kept out of the else-if chain below; a car tag only creates the object and
					// matches none of the field names.
					if("car".equals(pullParser.getName())){
						mCar = new Car();
					}
					if("id".equals(pullParser.getName())){
						mCar.setId(Integer.parseInt(pullParser.nextText()));
					}else if("img".equals(pullParser.getName())){
						// img and name both store drawable resource ids looked up by the tag text;
						// getIdentifier returns 0 when no drawable has that name.
						mCar.setImg(context.getResources().getIdentifier(pullParser.nextText(), "drawable", context.getPackageName()));
					}else if("max_speed".equals(pullParser.getName())){
						mCar.setMax_speed(Integer.parseInt(pullParser.nextText()));
					}else if("acceleration".equals(pullParser.getName())){
						mCar.setAcceleration(Integer.parseInt(pullParser.nextText()));
					}else if("control".equals(pullParser.getName())){
						mCar.setControl(Integer.parseInt(pullParser.nextText()));
					}else if("price".equals(pullParser.getName())){
						// The setters scale by 10000, so a price tag with text 3 becomes 30000 in
						// the Car.
						mCar.setPrice(Integer.parseInt(pullParser.nextText()));
					}else if("strengprice1".equals(pullParser.getName())){
						mCar.setStrengPrice(Integer.parseInt(pullParser.nextText()),1);
					}else if("strengprice2".equals(pullParser.getName())){
						mCar.setStrengPrice(Integer.parseInt(pullParser.nextText()),2);
					}else if("strengprice3".equals(pullParser.getName())){
						mCar.setStrengPrice(Integer.parseInt(pullParser.nextText()),3);
					}else if("name".equals(pullParser.getName())){
						mCar.setName(context.getResources().getIdentifier(pullParser.nextText(), "drawable", context.getPackageName()));

					}
			
					break;
				case XmlPullParser.END_TAG:
					// A car is added only at its closing tag, after all its fields have been set.
					if("car".equals(pullParser.getName())){
						ALL_CAR.add(mCar);
						mCar = null;
					}
			
					break;
				}
				event = pullParser.next();
			}
			is.close();
		} catch (Exception e) {
			// Any IO, XML or number-format failure is rethrown unchecked; ALL_CAR then holds only
			// the cars closed so far.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 初始化地图信息
	 */
	public static void ReadMap(Context context){
		// Same event loop as ReadCar, for map elements; field tags must appear inside a map
		// element, since mMap is null elsewhere.
		Map mMap = null;
		InputStream is;
		try {
			is = context.getAssets().open(RECORD_MAP_FILE);
	
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(is, "utf-8");
	
			int event = pullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch(event){
				case XmlPullParser.START_DOCUMENT:
					ALL_MAP = new ArrayList<Map>();
					break;
				case XmlPullParser.START_TAG:
				
					if("map".equals(pullParser.getName())){
						mMap = new Map();
					}
					if("id".equals(pullParser.getName())){
						mMap.setId(Integer.parseInt(pullParser.nextText()));
					}else if("one".equals(pullParser.getName())){
						mMap.setOne(Integer.parseInt(pullParser.nextText()));
					}else if("two".equals(pullParser.getName())){
						mMap.setTwo(Integer.parseInt(pullParser.nextText()));
					}else if("three".equals(pullParser.getName())){
						mMap.setThree(Integer.parseInt(pullParser.nextText()));
					}else if("unlockprice".equals(pullParser.getName())){
						mMap.setprice(Integer.parseInt(pullParser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if("map".equals(pullParser.getName())){
						ALL_MAP.add(mMap);
						mMap = null;
					}
					break;
				}
				event = pullParser.next();
			}
			is.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * File layout: a 4-byte big-endian VERSION from writeInt, then the Base64 text of the
	 * serialized PlayerInfoStorage. On any failure the stack trace is printed and false is
	 * returned.
	 */
	public static boolean save(Context context){
		boolean ret = false;
		ZLog.d("wyl","save 0"+ret);
		try {
			PlayerInfoStorage info = getPlayerInfoForStorage();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(info);
			// Base64.DEFAULT inserts line breaks into the output; decoding with the same flag
			// skips them.
			byte[] encodedData = Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
			// MODE_PRIVATE truncates any earlier save; try-with-resources closes both streams even
			// if a write fails.
			try (FileOutputStream fos = context.openFileOutput(RECORD_SAVING_FILE, Context.MODE_PRIVATE);
					DataOutputStream dos = new DataOutputStream(fos)) {
				dos.writeInt(VERSION);
				dos.write(encodedData);
			}
			objectOutputStream.close();
			byteArrayOutputStream.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZLog.d("wyl","save 0"+ret);
		return ret;
	}

	/**
	 * List fields such as car, streng, strengstep and map are copied by reference, so the snapshot
	 * shares those lists with PlayerInfo until it is serialized.
	 */
	private static PlayerInfoStorage getPlayerInfoForStorage() {
		PlayerInfoStorage ret = new PlayerInfoStorage();
		ret.money = PlayerInfo.getMoney();
		ret.car = PlayerInfo.car;
		ret.strengstep = PlayerInfo.strengstep;
		ret.streng = PlayerInfo.streng;
		ret.map = PlayerInfo.map;
		ret.item_speedUp = PlayerInfo.getItemSpeedUp();
		ret.item_missile = PlayerInfo.getItemMissile();
		ret.item_mine = PlayerInfo.getItemMine();
		ret.mDouble = PlayerInfo.getDouble();
		ret.mAttrace = PlayerInfo.getAttrace();
		ret.mNitrogen = PlayerInfo.getNitrogen();
		ret.mOverTime = PlayerInfo.getOverTime();
		ret.isVoiceEnable = PlayerInfo.isVoiceEnable;
		ret.isVibEnable = PlayerInfo.isVibEnable;
		ret.OperationMode = PlayerInfo.OperationMode;
		ret.CAR_ID = PlayerInfo.CAR_ID;
		ret.MAP_ID = PlayerInfo.MAP_ID;
		ret.GALLERY_ID = PlayerInfo.GALLERY_ID;
		ret.Guide = PlayerInfo.Guide;
		ret.mGoldGuide = PlayerInfo.mGoldGuide;
		ret.mNewPlayerGift = PlayerInfo.mNewPlayerGift;
		ret.mLastGetGoldNumRack50 = PlayerInfo.mLastGetGoldNumRack50;
		ret.mLastGetGoldNumRack51 = PlayerInfo.mLastGetGoldNumRack51;
		ret.mLastGetGoldNumRack52 = PlayerInfo.mLastGetGoldNumRack52;
		ret.mLastLoginDate = PlayerInfo.mLastLoginDate;
		ret.alreadyTryCar2 = PlayerInfo.alreadyTryCar2;
		ret.alreadyTryCar4 = PlayerInfo.alreadyTryCar4;
		return ret;
	}
	
	/**
	 * Inverse of getPlayerInfoForStorage; a field added to PlayerInfoStorage must be copied in
	 * both methods, or it does not survive a save and reload.
	 */
	private static void initPlayerInfo(PlayerInfoStorage info) {
		PlayerInfo.setMoney(info.money);
		PlayerInfo.car = info.car;
		PlayerInfo.streng = info.streng;
		PlayerInfo.strengstep = info.strengstep;
		PlayerInfo.map = info.map;
		PlayerInfo.setItemSpeedUp(info.item_speedUp);
		PlayerInfo.setItemMissile(info.item_missile);
		PlayerInfo.setItemMine(info.item_mine);
		PlayerInfo.setDouble(info.mDouble);
		PlayerInfo.setAttrace(info.mAttrace);
		PlayerInfo.setNitrogen(info.mNitrogen);
		PlayerInfo.setOverTime(info.mOverTime);
		PlayerInfo.isVoiceEnable =info.isVoiceEnable;
		PlayerInfo.isVibEnable = info.isVibEnable;
		PlayerInfo.OperationMode = info.OperationMode;
		PlayerInfo.CAR_ID = info.CAR_ID;
		PlayerInfo.MAP_ID = info.MAP_ID;
		PlayerInfo.GALLERY_ID = info.GALLERY_ID;
		PlayerInfo.Guide = info.Guide;
		PlayerInfo.mGoldGuide = info.mGoldGuide;
		PlayerInfo.mNewPlayerGift = info.mNewPlayerGift;
		PlayerInfo.mLastGetGoldNumRack50 = info.mLastGetGoldNumRack50;
		PlayerInfo.mLastGetGoldNumRack51 = info.mLastGetGoldNumRack51;
		PlayerInfo.mLastGetGoldNumRack52 = info.mLastGetGoldNumRack52;
		PlayerInfo.mLastLoginDate = info.mLastLoginDate;
		PlayerInfo.alreadyTryCar2 = info.alreadyTryCar2;
		PlayerInfo.alreadyTryCar4 = info.alreadyTryCar4;
	}
	
	/**
	 * Returns false rather than throwing when the file is missing, unreadable or rejected;
	 * openFileInput throws for a missing file, and that lands in the catch.
	 */
	private static boolean loadFromSavedFile(final Context context){
		boolean ret = false;
		ZLog.d("wyl","loadInfo0 "+ret);
		try {
			FileInputStream fis = context.openFileInput(RECORD_SAVING_FILE);
			// The whole file length, including the 4 version bytes, sizes the read buffer, so it
			// is always large enough for the Base64 part; a 1004-byte file gives a 1004-byte
			// buffer for 1000 bytes of text.
			File file = context.getFileStreamPath(RECORD_SAVING_FILE);
			long length = file.length();
			// A reported length of 0 or less falls back to a 4096-byte buffer; an empty file then
			// fails at readInt.
			if(length <= 0)
				length = 4096;
			ret = loadInfoFromStream(fis, length);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZLog.d("wyl","loadInfo "+ret);
		return ret;
	}
	
	/**
	 * Returns true only when the version matches, at least one byte follows it, and the payload
	 * decodes and deserializes to a PlayerInfoStorage; any exception gives false.
	 */
	private static boolean loadInfoFromStream(InputStream in, long length) {
		boolean ret = false;
		long readLen = 0;
		ZLog.d("wyl", "loadInfoFromStream0 "+length);
		try {
			DataInputStream dis = new DataInputStream(in);
			int version = dis.readInt();
			if (version == VERSION) {
				byte[] data = new byte[(int)length];
				// A single read fills at most length bytes; only the readLen bytes actually read
				// are decoded, and -1 at end of stream skips loading.
				readLen = dis.read(data);
				if(readLen > 0) {
					byte[] decodedData = Base64.decode(data, 0, (int)readLen, Base64.DEFAULT);
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedData);
					ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
					PlayerInfoStorage info = (PlayerInfoStorage)objectInputStream.readObject();
					// PlayerInfo changes only after the object has been fully read and cast, so a
					// corrupt save leaves the in-memory state untouched.
					initPlayerInfo(info);
					objectInputStream.close();
					byteArrayInputStream.close();
					ret = true;
				}
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZLog.d("wyl", "loadInfoFromStream "+ret + ", "+readLen);
		return ret;
	}
// 读取人物初始信息
	private static void readPlayerInfo(InputStream is)
			throws XmlPullParserException, NumberFormatException, IOException{
		
		// 创建解析器
		XmlPullParser pullParser = Xml.newPullParser();
		// 获取文件流，设置解析器
		pullParser.setInput(is, "utf-8");
		// mapInfo and strengstepInfo hold the element being read. Each is replaced on its opening
		// tag and appended on its closing tag, so their child tags must appear inside them, as
		// both are null before the first one.
		HashMap<String, Object> mapInfo = null;
		HashMap<String, Object> strengstepInfo = null;
		// 获取初始事件
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// Only the lists are reset at document start; scalar fields absent from the XML
				// keep whatever values PlayerInfo already had.
				PlayerInfo.car = new ArrayList<Integer>();
				PlayerInfo.strengstep = new ArrayList<HashMap<String, Object>>();
				PlayerInfo.map = new ArrayList<HashMap<String, Object>>();
				PlayerInfo.streng = new ArrayList<Integer>();
				break;
			case XmlPullParser.START_TAG:
				if ("money".equals(pullParser.getName())) {
					PlayerInfo.setMoney(Integer.parseInt(pullParser.nextText()));

				} else if ("one".equals(pullParser.getName())) {
					// Here one, two and three are the speed-up, missile and mine item counts,
					// unlike the map tags of the same names in ReadMap.
					PlayerInfo.setItemSpeedUp(Integer.parseInt(pullParser.nextText()));

				} else if ("two".equals(pullParser.getName())) {
					PlayerInfo.setItemMissile(Integer.parseInt(pullParser.nextText()));

				} else if ("three".equals(pullParser.getName())) {
					PlayerInfo.setItemMine(Integer.parseInt(pullParser.nextText()));

				} else if ("double".equals(pullParser.getName())) {
					PlayerInfo.setDouble(Integer.parseInt(pullParser.nextText()));
				} else if ("attrace".equals(pullParser.getName())) {
					PlayerInfo.setAttrace(Integer.parseInt(pullParser.nextText())); 
				} else if ("nitrogen".equals(pullParser.getName())) {
					PlayerInfo.setNitrogen(Integer.parseInt(pullParser.nextText()));
				} else if ("overtime".equals(pullParser.getName())) {
					PlayerInfo.setOverTime(Integer.parseInt(pullParser.nextText()));
				} else if ("car".equals(pullParser.getName())) {
					// car and streng may repeat; each occurrence appends one Integer.
					PlayerInfo.car.add(Integer.parseInt(pullParser.nextText()));

				} else if ("streng".equals(pullParser.getName())) {
					PlayerInfo.streng.add(Integer.parseInt(pullParser.nextText()));

				} else if ("strengstep".equals(pullParser.getName())) {
					strengstepInfo = new HashMap<String, Object>();
				} else if ("idcar".equals(pullParser.getName())) {
					// idcar and the step tags fill the strengstep entry opened most recently.
					strengstepInfo.put("idcar", Integer.parseInt(pullParser.nextText()));
				} else if ("step1".equals(pullParser.getName())) {
					// Boolean.parseBoolean yields true only for the text true in any letter case;
					// any other text gives false.
					strengstepInfo.put("step1", Boolean.parseBoolean(pullParser.nextText()));
				} else if ("step2".equals(pullParser.getName())) {
					strengstepInfo.put("step2", Boolean.parseBoolean(pullParser.nextText()));
				} else if ("step3".equals(pullParser.getName())) {
					strengstepInfo.put("step3", Boolean.parseBoolean(pullParser.nextText()));
				} else if ("map".equals(pullParser.getName())) {
					mapInfo = new HashMap<String, Object>();
				} else if ("id".equals(pullParser.getName())) {
					// id, time and ranking go into the map entry opened most recently; time is
					// parsed as a long.
					mapInfo.put("id", Integer.parseInt(pullParser.nextText()));
				} else if ("time".equals(pullParser.getName())) {
					mapInfo.put("time", Long.parseLong(pullParser.nextText()));
				} else if ("ranking".equals(pullParser.getName())) {
					mapInfo.put("ranking", Integer.parseInt(pullParser.nextText()));
				} else if ("voice".equals(pullParser.getName())) {
					PlayerInfo.isVoiceEnable = Boolean.parseBoolean(pullParser.nextText());
				} else if ("vibrate".equals(pullParser.getName())) {
					PlayerInfo.isVibEnable = Boolean.parseBoolean(pullParser.nextText());
				} else if ("OperationMode".equals(pullParser.getName())) {
					PlayerInfo.OperationMode = Integer.parseInt(pullParser.nextText());
				} else if ("carindex".equals(pullParser.getName())) {
					PlayerInfo.CAR_ID = Integer.parseInt(pullParser.nextText());
				} else if ("mapindex".equals(pullParser.getName())) {
					PlayerInfo.MAP_ID = Integer.parseInt(pullParser.nextText());
				} else if ("galleryindex".equals(pullParser.getName())) {
					PlayerInfo.GALLERY_ID = Integer.parseInt(pullParser.nextText());
				} else if ("guide".equals(pullParser.getName())) {
					PlayerInfo.Guide = Boolean.parseBoolean(pullParser.nextText());
				} else if ("goldguide".equals(pullParser.getName())) {
					PlayerInfo.mGoldGuide = Boolean.parseBoolean(pullParser.nextText());
				} else if ("lastgetgoldrack50".equals(pullParser.getName())) {
					PlayerInfo.mLastGetGoldNumRack50 = Integer.parseInt(pullParser.nextText());
				} else if ("lastgetgoldrack51".equals(pullParser.getName())) {
					PlayerInfo.mLastGetGoldNumRack51 = Integer.parseInt(pullParser.nextText());
				} else if ("lastgetgoldrack52".equals(pullParser.getName())) {
					PlayerInfo.mLastGetGoldNumRack52 = Integer.parseInt(pullParser.nextText());
				} else if ("newplayergift".equals(pullParser.getName())) {
					PlayerInfo.mNewPlayerGift = Boolean.parseBoolean(pullParser.nextText());
				} else if ("lastlogindate".equals(pullParser.getName())) {
					PlayerInfo.mLastLoginDate = Long.parseLong(pullParser.nextText());
				} else if ("trycar2".equals(pullParser.getName())) {
					PlayerInfo.alreadyTryCar2 = Boolean.parseBoolean(pullParser.nextText());
				} else if ("trycar4".equals(pullParser.getName())) {
					PlayerInfo.alreadyTryCar4 = Boolean.parseBoolean(pullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("map".equals(pullParser.getName())) {
					// The current HashMap is added by reference; the next map tag creates a new
					// one, so the entries stay distinct.
					PlayerInfo.map.add(mapInfo);
				}
				if ("strengstep".equals(pullParser.getName())) {
					PlayerInfo.strengstep.add(strengstepInfo);
				}
				break;
			}
			event = pullParser.next();
		}
	}
	
	/**
	 * Unlike loadFromSavedFile this has no failure result: a missing or malformed asset is
	 * rethrown as a RuntimeException out of load.
	 */
	private static void loadFromAssetsFile(Context context){
		try{
			InputStream is = context.getAssets().open(RECORD_PLAYINFO_FILE);
			readPlayerInfo(is);
			is.close();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
}
