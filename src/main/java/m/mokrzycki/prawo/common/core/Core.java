/*
 * Application subclass that, once Android calls onCreate, publishes itself as a static singleton
 * and builds the shared ScreenTracker, default SharedPreferences and DataManager that other code
 * reaches through getInstance(). The static helper here, and any class reading preferences through
 * getInstance(), depends on onCreate having run first, because instance and these fields stay null
 * until then.
 */
package m.mokrzycki.prawo.common.core;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.analytics.ScreenTracker;
import app.data.DataManager;

public class Core extends Application {

    private static Core instance;

    private SharedPreferences preferences;
    private DataManager dataManager;
    private ScreenTracker tracker;

    private void initDataManager(final Core application) {
        dataManager = DataManager.getInstance();
    }

    private void initPreferences(final Core application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    public static Core getInstance() {
        return instance;
    }

    /**
     * Reads the stored open count (0 when the key is absent) and writes back one more, so the
     * first call stores 1; apply() saves asynchronously.
     */
    public static void incrementOpenCount() {
        long count = Core.getInstance().getPreferences().getLong("SP_APP_OPENED_TIMES", 0);
        Core.getInstance().getPreferences().edit().putLong("SP_APP_OPENED_TIMES", count + 1).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initComponents(this);
        initCrashReporting(this);

    }

    private void initComponents(final Core application) {
        initAnalytics(application);
        initPreferences(application);
        initDataManager(application);
    }

    private void initAnalytics(final Core application) {
        tracker = new ScreenTracker();
    }

    private void initCrashReporting(final Core application) {
    }

    public ScreenTracker getTracker() {
        return tracker;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

}
