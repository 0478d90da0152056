/*
 * Builds the race screen: a GameContext and Scene3D are made and the game view becomes the
 * content. PlayerInfo.MAP_ID picks a normal race or a gold race, and a gold race also lays a
 * GoldRaceLayout over the view. The static activity field lets other code reach the running
 * screen. onDestroy stops the view, tears down the race and clears the field only if it still
 * points here.
 */
package com.belletra.jsbc.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.core.GameContext;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.game.GoldRaceLayout;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.lanveza.cityturboracing.R;

/**
 * 比赛界面：3D 的游戏 view，黄金赛道时上面再叠加 2D 道具 view
 */
public class RaceActivity extends BaseActivity {

	public static RaceActivity activity;

	private GameContext mGameContext;
	/** null in a normal race */
	private GoldRaceLayout mGoldRaceLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mGameContext = new GameContext(this);
		Scene3D scene = new Scene3D(mGameContext);
		setContentView(mGameContext.getGameView());
		mGameContext.getGameController().setOperationMode(PlayerInfo.OperationMode);

		// The sound is added only when missing, so a later race screen does not add it twice.
		if (!SoundPlayer.getSingleton().hasSound(R.raw.eat_small_gold)) {
			SoundPlayer.getSingleton().addSound(R.raw.eat_small_gold);
		}

		// 黄金赛道 50、51、52 即 buildGoldRace 的 1、2、3
		if (PlayerInfo.MAP_ID >= 50 && PlayerInfo.MAP_ID <= 52) {
			RaceManager.buildGoldRace(scene, PlayerInfo.MAP_ID - 49);
			mGoldRaceLayout = new GoldRaceLayout(this);
			addContentView(mGoldRaceLayout.getView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// Every other MAP_ID, such as 3, is passed on unchanged.
			RaceManager.buildNormalRace(scene, PlayerInfo.MAP_ID);
		}
		// Started only after the race is built, so the first update finds the cars and systems in
		// place.
		mGameContext.getGameView().start();
	}

	public GoldRaceLayout getGoldRaceLayout() {
		return mGoldRaceLayout;
	}

	@Override
	public void onBackPressed() {
		// The back key pauses the game with the menu instead of leaving the screen.
		Handler3D.pauseGameWithMenu();
	}

	@Override
	public void back(View view) {
		// The on-screen back button behaves like the back key.
		Handler3D.pauseGameWithMenu();
	}

	@Override
	public void next(View view) {
	}

	@Override
	public void store(View view) {
	}

	@Override
	protected void onDestroy() {
		mGameContext.getGameView().stop();
		RaceManager.destroyCurrentRace();
		// A newer RaceActivity may already have replaced the field; clearing it only when it is
		// this one keeps the newer screen reachable.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
}
