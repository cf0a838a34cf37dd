/*
 * Builds a plain-text send intent whose text is a Polish recommendation plus the store link for
 * this app's package, and shows it in a chooser with a Polish title.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {

	/**
	 * Lets the reader pick an app to send this app's store link with.
	 */
	public static void shareApp(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "Polecam aplikację z kodeksami: https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(send, "Poleć aplikację"));
	}
}
