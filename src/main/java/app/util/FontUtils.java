/*
 * Loads font resources by name and caches them: first the base typeface for each family, then a
 * styled variant for each family and style pair. applyPreferredFont reads the family saved under
 * SP_FONT_FAMILY_STRING and reapplies the style of the typeface it is given. A null typeface falls
 * back to the default family in normal style.
 */
package app.util;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Locale;

import androidx.core.content.res.ResourcesCompat;
import m.mokrzycki.prawo.common.core.Core;

public class FontUtils {
	/**
	 * Two kinds of keys share this map: a bare family name for the loaded font, and "family_style"
	 * for a styled variant, such as "roboto_regular_0" for NORMAL.
	 */
	private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

	public static Typeface applyPreferredFont(Typeface defaultTypeface) {
		// A null argument becomes roboto_regular in NORMAL style; only its style is used from here
		// on.
		defaultTypeface = ObjectUtils.firstNonNull(defaultTypeface, getCurrentTypeface());
		String preferredFontFamily = Core.getInstance()
				.getPreferences()
				.getString("SP_FONT_FAMILY_STRING", FontUtils.getDefaultFontFamily());
		return loadTypeface(preferredFontFamily, defaultTypeface.getStyle());
	}

	public static Typeface loadTypeface(String desiredFontFamily, int style) {
		if (typefaceCache.get(desiredFontFamily) == null) {
			// getIdentifier looks the name up among the package's font resources and returns 0
			// when there is no match, which is turned into an IllegalArgumentException.
			final int fontResId = Core.getInstance().getResources().getIdentifier(desiredFontFamily, "font", Core.getInstance().getPackageName());

			if (fontResId == 0) {
				throw new IllegalArgumentException("Font not handled, was " + desiredFontFamily);
			}

			Typeface loadedTypeface = ResourcesCompat.getFont(Core.getInstance(), fontResId);
			typefaceCache.put(desiredFontFamily, loadedTypeface);
		}

		final String styledTypefaceId = buildCacheKey(desiredFontFamily, style);
		// The styled variant is built once from the cached base font and reused after that; BOLD,
		// which is 1, gives the key "roboto_regular_1".
		if (typefaceCache.get(styledTypefaceId) == null) {
			Typeface typefaceWithStyle = Typeface.create(typefaceCache.get(desiredFontFamily), style);
			typefaceCache.put(styledTypefaceId, typefaceWithStyle);
		}

		return typefaceCache.get(styledTypefaceId);
	}

	private static String buildCacheKey(String desiredFontFamily, int style) {
		return String.format(Locale.getDefault(), "%s_%d", desiredFontFamily, style);
	}

	/**
	 * Ignores the saved preference and always loads the default family in NORMAL style.
	 */
	public static Typeface getCurrentTypeface() {
		String desiredFontFamily = getDefaultFontFamily();
		int style = getDefaultFontStyle();
		return loadTypeface(desiredFontFamily, style);
	}

	public static int getDefaultFontStyle() {
		return Typeface.NORMAL;
	}

	public static String getDefaultFontFamily() {
		return "roboto_regular";
	}
}
