/*
 * Base for the game's screens. Each screen declares back, next and store handlers. onCreate checks
 * MainActivity.mProcessLive, so a screen restored in a fresh process reloads shared state and
 * hands over to the main menu.
 */
package com.belletra.jsbc.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.constant.Constant;
import com.belletra.jsbc.view2d.init2d.Init;

public abstract class BaseActivity extends Activity {

	public abstract void back(View view);

	public abstract void next(View view);

	public abstract void store(View view);

	/**
	 * True when Android recreated this screen in a new process in which the main menu never ran.
	 */
	protected boolean hasAppProcessDie() {
		return !MainActivity.mProcessLive;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hasAppProcessDie()) {
			// Loads what the screens rest on, so the subclass's onCreate still runs through, then
			// leaves for the main menu.
			Constant.init(getApplicationContext());
			Init.load(this);
			Init.ReadCar(getApplicationContext());
			AudioPlayer.createSingleton(getApplicationContext());
			SoundPlayer.createSingleton(getApplicationContext());
			// The restored screen is finished and the main menu is started instead, so play
			// resumes from the main menu rather than from this screen.
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
		}
	}
}
