/*
 * Copies text to the system clipboard as a plain-text clip and confirms it with a short toast that
 * quotes the copied text.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardHelper {

	private final Context context;

	public ClipboardHelper(Context context) {
		// Keeps the application context instead of the one passed in, so holding a helper does not
		// keep an activity alive.
		this.context = context.getApplicationContext();
	}

	public void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label", text);
		clipboard.setPrimaryClip(clip);

		Toast.makeText(context, "Skopiowanao treść: \"" + text + "\" do schowka", Toast.LENGTH_SHORT).show();
	}
}
