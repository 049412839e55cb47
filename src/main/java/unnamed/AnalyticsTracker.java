/*
 * Wraps one lazily created FirebaseAnalytics instance and passes screen names and events straight
 * through to it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's screen and event tracking, over Firebase Analytics. */
public class AnalyticsTracker {
	private static AnalyticsTracker instance;
	private final FirebaseAnalytics analytics;

	private AnalyticsTracker(Context context) {
		analytics = FirebaseAnalytics.getInstance(context);
	}

	/**
	 * synchronized keeps concurrent first calls from building two trackers; only the first call's
	 * context is used, and later ones are ignored.
	 */
	public static synchronized AnalyticsTracker getInstance(Context context) {
		if (instance == null)
			instance = new AnalyticsTracker(context);
		return instance;
	}

	public void trackScreen(Activity activity, String screenName, String screenClass) {
		analytics.setCurrentScreen(activity, screenName, screenClass);
	}

	public void logEvent(String name, Bundle params) {
		analytics.logEvent(name, params);
	}
}
