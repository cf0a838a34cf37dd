/*
 * Applies a text appearance style, using the one-argument setTextAppearance from API 23 (M) and
 * the older overload that takes a context below that.
 */
package app.util;

import android.os.Build;
import android.widget.TextView;

public class TextViewUtils {
	@SuppressWarnings("deprecation")
	public static void setTextAppearanceCompat(TextView target, int style) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			target.setTextAppearance(style);
		} else {
			target.setTextAppearance(target.getContext(), style);
		}
	}
}
