/*
 * Builds the IntentFilters of action names for three listeners. The main-screen filter covers
 * dialogs, downloads, subscription purchase and status, and adapter reloads. The other two cover
 * the settings subscription status and sending a complaint. Each call returns a new filter.
 */
package app.codec;

import android.content.IntentFilter;

public class IntentFilters {


    public static IntentFilter createMainFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DIALOG_SHOW");
        filter.addAction("ACTION_DIALOG_UPDATE");
        filter.addAction("ACTION_DOWNLOADING_FILE");
        filter.addAction("ACTION_BUY_SUBSCRIPTION_MONTHLY");
        filter.addAction("ACTION_RELOAD_ADAPTER_CONTENT");
        filter.addAction("ACTION_HAS_SUBSCRIPTION_MAIN");
        return filter;
    }

    public static IntentFilter createSettingsFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_HAS_SUBSCRIPTION_SETTINGS");
        return filter;
    }

    public static IntentFilter createComplaintFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SEND_COMPLAINT");
        return filter;
    }
}
