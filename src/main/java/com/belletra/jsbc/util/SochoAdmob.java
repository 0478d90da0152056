/*
 * Keeps one shared instance whose Create and ShowInterstitial only write a debug line under the
 * tag SochoAdmob. They show no view and keep no state.
 */
package com.belletra.jsbc.util;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK, which is not rebuilt: it shows no ads and writes its calls to the log.
 */
public class SochoAdmob {
	private static final String TAG = "SochoAdmob";
	private static final SochoAdmob sInstance = new SochoAdmob();

	public static SochoAdmob getInstance() {
		return sInstance;
	}

	public void Create(Activity activity) {
		Log.d(TAG, "create for " + activity.getClass().getSimpleName());
	}

	public void ShowInterstitial() {
		Log.d(TAG, "show interstitial");
	}
}
