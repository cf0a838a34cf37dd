package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	/**
	 * Generuje hash md5 z podanej wartości wejściowej
	 *
	 * @param inputString Wartość wejściowa
	 * @return Hash md5 wejściowej wartości
	 */
	public static String md5(final String inputString) {
		// Returns 32 lowercase hex characters, or null if MD5 is unavailable.
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(inputString.getBytes());
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Bit 0x100 forces three hex digits, so substring keeps two with a leading zero:
				// byte 0x0A gives "10a", then "0a".
				hexString.append(Integer.toHexString(0xFF & messageDigest[i] | 0x100).substring(1,3));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
