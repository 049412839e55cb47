// Stand-in for Firebase Analytics: the analytics host can't be had here, so events are only logged.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	public static class Param {
		public static final String ITEM_CATEGORY = "item_category";
		public static final String ITEM_NAME = "item_name";
	}

	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.d("Analytics", "screen " + screenName);
	}

	/**
	 * Only writes to the debug log, whereas Firebase Analytics would record the event for upload.
	 */
	public void logEvent(String name, Bundle params) {
		Log.d("Analytics", "event " + name + " " + params);
	}
}
