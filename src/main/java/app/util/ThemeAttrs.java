/*
 * Reads one attribute from the context's current theme and returns a fallback when it is not set:
 * false for booleans, Color.RED for colours and 0 for resource ids.
 */
package app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

@SuppressWarnings("WeakerAccess")
public class ThemeAttrs {
	public static boolean getBooleanAttr(Context context, int attr) {
		TypedArray styledAttributes = context.obtainStyledAttributes(new int[] {
				attr
		});
		boolean result = styledAttributes.getBoolean(0, false);
		// Recycled right after the read, so the TypedArray must not be used afterwards; index 0 is
		// the only attribute requested.
		styledAttributes.recycle();
		return result;
	}

	public static int getColorAttr(Context context, int attr) {
		TypedArray styledAttributes = context.obtainStyledAttributes(new int[] {
				attr
		});
		int color = styledAttributes.getColor(0, Color.RED);
		styledAttributes.recycle();
		return color;
	}

	public static int getResourceIdAttr(Context context, int attr) {
		TypedArray styledAttributes = context.obtainStyledAttributes(new int[] {
				attr
		});
		int res = styledAttributes.getResourceId(0, 0);
		styledAttributes.recycle();
		return res;
	}
}
