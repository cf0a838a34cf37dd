/*
 * Resolves the codec text size: a value saved under SP_CODEC_FONT_SIZE if there is one, otherwise
 * the codec_fontSize dimension, which getDimension returns already converted to pixels.
 */
package app.util;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;

public class CodecFontSizes {

	public static float getDefaultCodecFontSize() {
		return Core.getInstance().getResources().getDimension(R.dimen.codec_fontSize);
	}

	public static float getCodecFontSize() {
		return Core.getInstance()
				.getPreferences()
				.getFloat("SP_CODEC_FONT_SIZE", getDefaultCodecFontSize());
	}
}
