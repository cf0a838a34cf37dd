/*
 * STAND-IN: not Firebase. Firebase Analytics is not served here, so this plain replacement takes the
 * app's calls (only the members that the app calls) and writes each screen name to the log.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i("FirebaseAnalytics", "screen: " + screenName + " (" + activity.getClass().getSimpleName() + ")");
    }
}
