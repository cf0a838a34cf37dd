/*
 * Passes a caller-chosen screen name for an activity to Firebase Analytics as its current screen.
 */
package app.analytics;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Hands the name of each shown screen to Firebase Analytics.
 */
public class ScreenTracker {

	public void trackScreen(Activity activity, String screenName) {
		FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
	}
}
