/*
 * Base activity that gets a FirebaseAnalytics handle for itself in onCreate and exposes it to
 * subclasses and callers.
 */
package app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class BaseActivity extends AppCompatActivity {
	private FirebaseAnalytics analytics;

	/**
	 * Returns null until onCreate has run.
	 */
	public FirebaseAnalytics getAnalytics() {
		return analytics;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics = FirebaseAnalytics.getInstance(this);
	}
}
