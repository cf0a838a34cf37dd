/*
 * Builds a market: details URI from the app's own package name and starts a view intent for it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RatingHelper {

	/**
	 * Opens this app's page in the store, where the reader can rate it.
	 */
	public static void openStoreRating(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
