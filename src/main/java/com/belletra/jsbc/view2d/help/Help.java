/*
 * Shows the help screen and manages the shared background music as screens change. Leaving through
 * either back path sets Init.keepMusicPlaying before finishing, so onPause leaves the AudioPlayer
 * singleton running. Regaining window focus restarts playback if it has stopped, then clears the
 * flag again.
 */
package com.belletra.jsbc.view2d.help;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.store.Store;
import com.lanveza.cityturboracing.R;

public class Help extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
	}
	
	@Override
	public void back(View v)
	{
		back();
	}
	
	private void back()
	{
		// Set before finish() because onPause, which runs as the screen closes, reads this flag to
		// decide whether to pause the music.
		Init.keepMusicPlaying = true;
		finish();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void next(View v) {

	}
	@Override
	protected void onPause() {
		WLog.d("main activity on pause");
		Log.i("msg", "onPause()");
		if (!Init.keepMusicPlaying)
			AudioPlayer.getSingleton().pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		WLog.d("main activity on resume");
		Log.i("msg", "onResume()");
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if(!AudioPlayer.getSingleton().isPlaying())
				AudioPlayer.getSingleton().start();
			// Cleared on focus, so a later pause not caused by back, such as opening Store or
			// leaving the app, pauses the music.
			Init.keepMusicPlaying = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void store(View v) {
		Intent myIntent = new Intent(getApplicationContext(), Store.class);
		startActivity(myIntent);
	}
}
