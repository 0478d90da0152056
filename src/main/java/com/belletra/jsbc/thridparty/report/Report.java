/*
 * Exposes four reporters as shared static instances. Each one only writes its call to the Android
 * debug log under the tag Report. Nothing is sent anywhere, and nothing is kept between calls.
 */
package com.belletra.jsbc.thridparty.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK, which is not rebuilt: each reporter writes its calls to the log.
 */
public class Report {
	private static final String TAG = "Report";

	public static final Mission mission = new Mission();
	public static final Base base = new Base();
	public static final EventReporter event = new EventReporter();
	public static final Account account = new Account();

	public static class Mission {
		public void onBegin(String id) {
			Log.d(TAG, "mission begin: " + id);
		}

		public void onCompleted(String id) {
			Log.d(TAG, "mission completed: " + id);
		}
	}

	public static class Base {
		public void onPause(Activity activity) {
			// activity must not be null, since its class name is read.
			Log.d(TAG, "pause: " + activity.getClass().getSimpleName());
		}
	}

	public static class EventReporter {
		public void onEvent(Context context, String id, Map<String, Object> desc) {
			// desc is printed through string concatenation, so a null desc prints as "null".
			Log.d(TAG, "event " + id + ": " + desc);
		}
	}

	public static class Account {
		public void setLv(int lv) {
			Log.d(TAG, "player level: " + lv);
		}
	}
}
