/*
 * Thin wrapper over android.util.Log. Each level is switched on or off by its own LogConfig flag,
 * and every tag gets a "prawo_" prefix, so the tag "ZipDownloader" is logged as
 * "prawo_ZipDownloader".
 */
package app.util;

import android.util.Log;

import config.LogConfig;

public class AppLog {

	public static void debug(String tag, String message) {
		if (LogConfig.debugEnabled) {
			Log.d("prawo_" + tag, message);
		}
	}

	public static void error(String tag, String message) {
		if(LogConfig.errorEnabled) {
			Log.e("prawo_" + tag, message);
		}
	}

	public static void info(String tag, String message) {
		if (LogConfig.infoEnabled) {
			Log.i("prawo_" + tag, message);
		}
	}

	public static void warn(String tag, String message) {
		if (LogConfig.warnEnabled) {
			Log.w("prawo_" + tag, message);
		}
	}
}
