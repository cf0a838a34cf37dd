/*
 * Creates one shared instance on first request and, when the app is rated, stores a boolean in
 * Core's shared preferences.
 */
package app.data;

import android.app.Activity;

import m.mokrzycki.prawo.common.core.Core;

/**
 * The app's own record of what the reader has done; one instance, built by Core.
 */
public class DataManager {

	private static DataManager instance;

	/**
	 * Synchronized so two threads calling at once cannot each build their own instance.
	 */
	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	/**
	 * Sets the same flag as the rating row, so the rating prompt does not come back.
	 */
	public void onAppRated(Activity activity) {
		Core.getInstance().getPreferences().edit().putBoolean("SP_USER_RATED_APP", true).apply();
	}
}
