/*
 * Exposes a static setup hook for an activity; its body is empty.
 */
package app.codec;

import android.app.Activity;

public class ActivityHelper {
    public static void setupActivity(Activity activity) {
    }
}
