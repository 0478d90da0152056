/*
 * Shows the about screen and keeps the menu music going across screens through the shared
 * Init.keepMusicPlaying flag. back sets the flag before finishing, so this onPause leaves the
 * music on. Gaining focus restarts stopped music and clears the flag, so a later pause does stop
 * the music.
 */
package com.belletra.jsbc.view2d.about;

import android.os.Bundle;
import android.view.View;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.lanveza.cityturboracing.R;

public class About extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_about);
	}

	@Override
	public void back(View v) {
		Init.keepMusicPlaying = true;
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	public void next(View v) {
	}

	@Override
	public void store(View v) {
	}

	@Override
	protected void onPause() {
		if (!Init.keepMusicPlaying)
			AudioPlayer.getSingleton().pause();
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!AudioPlayer.getSingleton().isPlaying())
				AudioPlayer.getSingleton().start();
			Init.keepMusicPlaying = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
