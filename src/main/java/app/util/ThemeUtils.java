/*
 * Applies the theme saved under SP_THEME_STRING, defaulting to light, and recreates an activity
 * when the saved value no longer matches one it saw earlier.
 */
package app.util;

import android.app.Activity;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;

public class ThemeUtils {

	/**
	 * setTheme only affects views inflated after it. Returns the name it applied, or null for an
	 * unknown value, in which case the theme is left unchanged.
	 */
	public static String applySavedTheme(Activity context) {
		String theme = Core.getInstance()
				.getPreferences()
				.getString("SP_THEME_STRING", "light");
		switch (theme) {
			case "light":
				context.setTheme(R.style.CodecTheme_NoActionBar);
				break;

			case "dark":
				context.setTheme(R.style.CodecTheme_Dark_NoActionBar);
				break;

			default:
				return null;
		}
		return theme;
	}

	public static boolean recreateIfThemeChanged(Activity context, String previousTheme) {
		String currentTheme = Core.getInstance()
				.getPreferences()
				.getString("SP_THEME_STRING", "light");
		// A null previousTheme never equals the current string, so it always leads to recreate.
		boolean themeChanged = !currentTheme.equals(previousTheme);
		if (themeChanged) {
			context.recreate();
		}
		return themeChanged;
	}
}
