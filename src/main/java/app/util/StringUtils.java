/*
 * Pads a string on the right by appending padString once for each missing character, so
 * padEnd("ab", 5, "-") gives "ab---".
 */
package app.util;

public class StringUtils {

	public static String padEnd(String string, int targetLength, String padString) {
		StringBuilder sb = new StringBuilder(string);
		int length = string.length();
		while (length < targetLength) {
			sb.append(padString);
			length++;
		}
		return sb.toString();
	}
}
