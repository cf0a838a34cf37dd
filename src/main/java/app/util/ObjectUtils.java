/*
 * Returns first unless it is null, and then second, which may itself be null.
 */
package app.util;

public class ObjectUtils {

	public static <T> T firstNonNull(T first, T second) {
		return first != null ? first : second;
	}
}
