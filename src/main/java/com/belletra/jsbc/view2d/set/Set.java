/*
 * Settings screen with sound and vibration check boxes, set from PlayerInfo when the screen is
 * created. Each tap writes the new state to PlayerInfo and saves it at once. On leaving and on
 * focus, music follows the same keepMusicPlaying handling as the other menus.
 */
package com.belletra.jsbc.view2d.set;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.lanveza.cityturboracing.R;

public class Set extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_set);
		((CheckBox) findViewById(R.id.menu_set_sound)).setChecked(PlayerInfo.isVoiceEnable);
		((CheckBox) findViewById(R.id.menu_set_vibration)).setChecked(PlayerInfo.isVibEnable);
	}

	public void sound(View v) {
		PlayerInfo.isVoiceEnable = ((CheckBox) v).isChecked();
		// Turning sound on also restarts the looping game_2d track. Turning it off disables both
		// music and sound effects.
		if (PlayerInfo.isVoiceEnable) {
			AudioPlayer.getSingleton().enable();
			AudioPlayer.getSingleton().play(R.raw.game_2d, true);
			SoundPlayer.getSingleton().enableSound();
		} else {
			AudioPlayer.getSingleton().disable();
			SoundPlayer.getSingleton().disableSound();
		}
		Init.save(this);
	}

	public void vibration(View v) {
		PlayerInfo.isVibEnable = ((CheckBox) v).isChecked();
		Init.save(this);
	}

	@Override
	public void back(View v) {
		// The flag is set so the pause that follows finish does not stop the music.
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
