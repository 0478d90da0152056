/*
 * Every call posts a Runnable to the main-thread handler, so callers on the 3D side never touch
 * views directly. Each Runnable looks up the GoldRaceLayout when it runs. showRaceFinishView also
 * reads the player car's prize and lays a result view over the race. Its ok button banks the gold
 * not yet banked, records the reward for the map, saves, and goes back to map selection.
 */
package com.belletra.jsbc.util;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.entity.Component;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.ComPrize;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.view2d.game.GoldRaceLayout;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.util.Util;
import com.lanveza.cityturboracing.R;

/**
 * 3D -> 2D：在主线程更新比赛界面的 2D view，没有黄金赛道界面时什么也不做
 */
public class Handler2D {

	public static void updateGold(final long num) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				// The layout is looked up inside the Runnable, not at post time, because the
				// activity can change before the post runs.
				GoldRaceLayout layout = getGoldRaceLayout();
				if (layout != null) {
					layout.updateGold(num);
				}
			}
		});
	}

	public static void updateGoldTime(final long time) {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				GoldRaceLayout layout = getGoldRaceLayout();
				if (layout != null) {
					layout.updateGoldTime(time);
				}
			}
		});
	}

	/**
	 * 结算界面：奖励 = 金币 x 倍数，确定后存入未存的部分并回到选图
	 */
	public static void showRaceFinishView() {
		WooUtils.mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				final GoldRaceLayout layout = getGoldRaceLayout();
				if (layout == null) {
					return;
				}
				final RaceActivity activity = RaceActivity.activity;
				layout.disableButton();
				ComPrize prize = (ComPrize) RaceManager.getCurrentRace().getPlayerCar()
						.getComponent(Component.ComponentType.PRIZE);
				// The prize is read once here, so later prize changes do not alter the shown
				// reward. For example, a prize of 1200 with a multiplier of 2 would give 2400.
				final long reward = prize.prize * GoldRace.PRIZE_MULTIPLIER;

				View view = LayoutInflater.from(activity).inflate(R.layout.race_finish, null);
				Util.showNum(view.findViewById(R.id.race_finish_gold), activity, reward, 50);
				view.findViewById(R.id.race_finish_ok).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button is disabled first, so a second tap cannot credit the reward
						// twice.
						v.setEnabled(false);
						// updateGold 已经存入的金币不再重复计算
						PlayerInfo.setMoney(PlayerInfo.getMoney() + (int) (reward - layout.getRecordGoldNum()));
						// Only maps 50, 51 and 52 keep a last-reward value; any other map id skips
						// this step.
						if (PlayerInfo.MAP_ID == 50) {
							PlayerInfo.mLastGetGoldNumRack50 = (int) reward;
						} else if (PlayerInfo.MAP_ID == 51) {
							PlayerInfo.mLastGetGoldNumRack51 = (int) reward;
						} else if (PlayerInfo.MAP_ID == 52) {
							PlayerInfo.mLastGetGoldNumRack52 = (int) reward;
						}
						PlayerInfo.mGoldGuide = false;
						// Saving happens after money, last reward and guide flag are all set, so
						// the save holds all three.
						Init.save(activity);
						activity.startActivity(new Intent(activity, SelectMap.class));
						// Finishing the activity means back from SelectMap does not return to the
						// ended race.
						activity.finish();
					}
				});
				// The result view is added over the race content at full width and height.
				activity.addContentView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	private static GoldRaceLayout getGoldRaceLayout() {
		// Returns null when no RaceActivity is registered, so the callers' null checks cover that
		// case too.
		return RaceActivity.activity == null ? null : RaceActivity.activity.getGoldRaceLayout();
	}
}
