/*
 * Time constants, plus date formatting in the device's default locale and time zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

	public static final long FOUR_HOURS_MILLIS = TimeUnit.HOURS.toMillis(4);
	/**
	 * Converts back to 4, since 14,400,000 ms is exactly four hours.
	 */
	public static final long FOUR_HOURS_IN_HOURS = TimeUnit.MILLISECONDS.toHours(FOUR_HOURS_MILLIS);

	public static String formatDate(long dateTs, String pattern) {
		// A new formatter is made on every call because the pattern is a parameter and
		// SimpleDateFormat holds mutable state.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTs);
		return formatter.format(calendar.getTime());
	}
}
