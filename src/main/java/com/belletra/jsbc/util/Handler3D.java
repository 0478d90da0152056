/*
 * Carries UI actions into the running race. Item use is queued on the game view so that the item
 * system handles it there. Pause, resume and operation mode go straight to the current race's
 * GameController. Every call reads RaceManager.getCurrentRace(), so a race must be current;
 * useItem also needs that race to be a GoldRace.
 */
package com.belletra.jsbc.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belletra.f3d.core.GameController;
import com.belletra.jsbc.main.RaceActivity;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.play.goldrace.GoldItemSystem;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.view2d.game.GoldRaceLayout;
import com.belletra.jsbc.view2d.selectmap.SelectMap;

/**
 * 2D -> 3D：道具、暂停和操作方式交给当前的比赛
 */
public class Handler3D {

	/**
	 * 道具名即计费点名，消息在游戏 view 的下一帧交给道具系统
	 */
	public static void useItem(String name, final Object[] data) {
		// Only the four gold race item names map to a message. Any other name, such as the Car or
		// Gold billing points, throws before anything is queued.
		final int message;
		if ("AddTime".equals(name)) {
			message = GoldItemSystem.MSG_USE_ITEM_ADD_TIME;
		} else if ("AutoEatGold".equals(name)) {
			message = GoldItemSystem.MSG_USE_ITEM_AUTO_EAT_GOLD;
		} else if ("DoublePrize".equals(name)) {
			message = GoldItemSystem.MSG_USE_ITEM_DOUBLE_PRIZE;
		} else if ("AddSpeed".equals(name)) {
			message = GoldItemSystem.MSG_USE_ITEM_ADD_SPEED;
		} else {
			throw new RuntimeException("错误的道具名：" + name);
		}
		final GoldRace race = (GoldRace) RaceManager.getCurrentRace();
		// The event is queued rather than called on the caller's thread. race is captured now, so
		// the message goes to this race.
		race.getGameContext().getGameView().queueEvent(new Runnable() {

			@Override
			public void run() {
				race.getItemSystem().handleMessage(message, data);
			}
		});
	}

	/**
	 * 暂停并显示菜单：继续，或离开比赛回到选图
	 */
	public static void pauseGameWithMenu() {
		// The game is paused before the dialog appears, so it stays stopped while the menu is up.
		pauseGameWithoutMenu();
		final RaceActivity activity = RaceActivity.activity;
		// The layout is null outside a gold race, so each use of it is guarded.
		final GoldRaceLayout layout = activity.getGoldRaceLayout();
		if (layout != null) {
			layout.disableButton();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Pause");
		builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (layout != null) {
					layout.enableButton();
				}
				resumeGame();
			}
		});
		builder.setNegativeButton("Leave", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.startActivity(new Intent(activity, SelectMap.class));
				// Leaving does not resume the game; the activity is finished instead.
				activity.finish();
			}
		});
		Dialog dialog = builder.create();
		// The dialog is not cancelable, so back or an outside tap cannot dismiss it and leave the
		// game paused with no menu.
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void pauseGameWithoutMenu() {
		getGameController().pauseGame();
	}

	public static void resumeGame() {
		getGameController().resumeGame();
	}

	public static void switchOperationMode(int mode) {
		getGameController().setOperationMode(mode);
	}

	private static GameController getGameController() {
		return RaceManager.getCurrentRace().getGameContext().getGameController();
	}
}
