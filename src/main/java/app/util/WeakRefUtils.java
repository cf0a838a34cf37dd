/*
 * isAlive is true only when the reference exists and its referent has not been collected; a null
 * reference gives false.
 */
package app.util;

import java.lang.ref.WeakReference;

public class WeakRefUtils {
	public static boolean isAlive(WeakReference weakReference) {
		return weakReference != null && weakReference.get() != null;
	}
}
