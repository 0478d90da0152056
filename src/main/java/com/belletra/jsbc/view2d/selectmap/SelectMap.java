/*
 * Builds one button per map in Init.ALL_MAP, reading the maps each time the screen is created. A
 * map counts as open when PlayerInfo.map holds its id. An open map sets MAP_ID, saves and starts
 * RaceActivity. A locked map costs its price in gold, gains a map record, is saved, and the list
 * is redrawn. Back, pause and focus share Init.keepMusicPlaying with the other menus, so the music
 * carries across screens.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.Map;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

import java.util.HashMap;

/**
 * @ClassName: SelectMap
 * @Description: 选择地图：已开启的地图进入比赛，未开启的地图用金币开启
 */
public class SelectMap extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.map_select);
		Init.ReadMap(getApplicationContext());
		updateMaps();
	}

	/**
	 * 每张地图一个按钮，未开启的地图显示价格
	 */
	private void updateMaps() {
		Util.showNum(findViewById(R.id.map_money), getApplicationContext(),
				PlayerInfo.getMoney(), 1);
		LinearLayout list = findViewById(R.id.map_list);
		// The list is cleared first because updateMaps runs again after an unlock; without this
		// the buttons would be added twice.
		list.removeAllViews();
		for (final Map map : Init.ALL_MAP) {
			final boolean open = hasMap(map.getId());
			// Ids from 50 up are gold races numbered from 1, so id 51 reads "Gold race 2" while id
			// 3 reads "Race 3".
			String name = map.getId() >= 50 ? "Gold race " + (map.getId() - 49) : "Race " + map.getId();
			Button button = new Button(this);
			button.setText(open ? name : name + "\nLocked\n" + map.getPrice() + " gold");
			button.setTextColor(Color.WHITE);
			button.setBackgroundTintList(ColorStateList.valueOf(open ? 0xFF2E7D32 : 0xFF616161));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (open) {
						startRace(map.getId());
					} else {
						unlockMap(map);
					}
				}
			});
			// Width 0 with weight 1 shares the row equally among all buttons.
			list.addView(button, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	/**
	 * 玩家的地图记录里有这张地图即为已开启
	 */
	private boolean hasMap(int mapId) {
		for (HashMap<String, Object> map : PlayerInfo.map) {
			// Each entry's id must be an Integer; the cast unboxes it for the comparison.
			if ((Integer) map.get("id") == mapId) {
				return true;
			}
		}
		return false;
	}

	private void unlockMap(Map map) {
		// Equal money is enough: with 50000 gold, a map priced 50000 unlocks and leaves 0.
		if (PlayerInfo.getMoney() >= map.getPrice()) {
			PlayerInfo.setMoney(PlayerInfo.getMoney() - map.getPrice());
			// time 0: the first visit of the map still records its time
			Util.updateMapTime(map.getId(), 0);
			// Saving right away keeps the deducted money and the new map record together.
			Init.save(getApplicationContext());
			Toast.makeText(this, "Unlock success!", Toast.LENGTH_SHORT).show();
			updateMaps();
		} else {
			Toast.makeText(getBaseContext(), "Gold is not enough! ", Toast.LENGTH_LONG).show();
		}
	}

	private void startRace(int mapId) {
		PlayerInfo.MAP_ID = mapId;
		// The chosen map is saved before the race starts.
		Init.save(getApplicationContext());
		startActivity(new Intent(getApplicationContext(), RaceActivity.class));
		finish();
	}

	@Override
	public void back(View view) {
		back();
	}

	private void back() {
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		// The flag is set so this onPause leaves the music playing on the way to SelectCar.
		Init.keepMusicPlaying = true;
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void next(View view) {
	}

	@Override
	public void store(View view) {
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	protected void onPause() {
		if (!Init.keepMusicPlaying) {
			AudioPlayer.getSingleton().pause();
		}
		// The flag is cleared after use, so a later pause that is not a screen change stops the
		// music.
		Init.keepMusicPlaying = false;
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!AudioPlayer.getSingleton().isPlaying()) {
				AudioPlayer.getSingleton().start();
			}
			Init.keepMusicPlaying = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
