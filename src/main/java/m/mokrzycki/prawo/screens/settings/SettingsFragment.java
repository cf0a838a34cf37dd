/*
 * Shows the preferences from R.xml.settings, plus a subscription entry whose title, summary and
 * click action follow the subscription state. Each resume starts BillingIntentService with
 * ACTION_HAS_SUBSCRIPTION_SETTINGS. The answer arrives as a local broadcast carrying a
 * SubscriptionStatus and is handled by billingReceiver, which is registered in onCreate and
 * unregistered in onPause. Tapping an inactive entry opens StoreActivity with request code 1003,
 * and its result codes 2001, 2002 and 3001 are mapped back onto the entry. A shared-preference
 * listener, held between resume and pause, rebuilds shortcuts when the shortcuts key changes.
 */
package m.mokrzycki.prawo.screens.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.codec.IntentFilters;
import app.codec.ShortcutCreator;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.services.BillingIntentService;
import m.mokrzycki.prawo.common.widget.ShortcutsPreference;
import m.mokrzycki.prawo.screens.store.StoreActivity;
import m.mokrzycki.prawo.screens.store.SubscriptionStatus;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Log tag for this class.
     */
    public static final String tag = SettingsFragment.class.getSimpleName();
    private SharedPreferences preferences;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver billingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("ACTION_HAS_SUBSCRIPTION_SETTINGS".equals(intent.getAction())) {
                // obsługa wyniku. Określenie czy posiadamy abonament
                SubscriptionStatus status = (SubscriptionStatus) intent.getSerializableExtra("billing_bundle");
                showSubscriptionStatus(status.getSubscriptionActive());
            }
        }
    };

    /**
     * broadcastManager is null only before onCreate has run.
     */
    private void unregisterBillingReceiver() {

        if (broadcastManager != null && billingReceiver != null) {
            broadcastManager.unregisterReceiver(billingReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1003 is the request code used when StoreActivity is opened from the inactive entry. For
        // example, 2001 gives purchased true and the entry shows as active; 2002 gives false, so
        // the entry stays inactive and opens the store again. 3001 only shows a toast and leaves
        // the entry unchanged. Any other code, such as a plain cancel, changes nothing.
        if (requestCode == 1003) {
            // RequestCode wywoływany podczas wyboru subskrypcji
            switch (resultCode) {
                case 2001:
                case 2002:
                    boolean purchased = resultCode == 2001;
                    Log.d(tag, "onActivityResult() purchased: " + purchased);
                    showSubscriptionStatus(purchased);
                    break;

                case 3001:
                    Toast.makeText(getActivity(), "Płatności nie są dostępne na tym telefonie.", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the settings from an XML resource
        addPreferencesFromResource(R.xml.settings);

        // Init resources from shared preference
        preferences = Core.getInstance().getPreferences();

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(billingReceiver, IntentFilters.createSettingsFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

        // not receive billing events in background
        unregisterBillingReceiver();

        // Pairs with the registration in onResume, so preference changes are heard only while the
        // screen is in the foreground.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, so the entry is refreshed after coming back from StoreActivity or
        // from the subscription link.
        requestSubscriptionStatus();
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the shortcuts key triggers work; changes to every other key are ignored.
        if (getString(R.string.sp_key_shortcuts).equals(key)) {
            refreshShortcuts(key);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void refreshShortcuts(String key) {
        // Assumes the preference stored under this key in settings.xml is a ShortcutsPreference;
        // any other type makes the cast throw.
        ShortcutsPreference shortcuts = (ShortcutsPreference) findPreference(key);
        new ShortcutCreator(shortcuts).addShortcuts();
    }

    /**
     * The action set here is the same string the receiver matches on the reply broadcast.
     */
    private void requestSubscriptionStatus() {

        Intent intent = new Intent(getActivity(), BillingIntentService.class);
        intent.setAction("ACTION_HAS_SUBSCRIPTION_SETTINGS");
        getActivity().startService(intent);
    }

    /**
     * Takes a three-state Boolean. Null means the check failed and the entry gets no click action.
     * True opens the subscription link, and false opens StoreActivity. The update is posted with
     * runOnUiThread, so it is safe to call from any thread.
     */
    private void showSubscriptionStatus(final Boolean active) {

        // A detached fragment, for example one receiving a late broadcast, has no views to update.
        if (getActivity() == null) return; // nie nadaje się do wyświetlenia

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Preference preference = findPreference(getString(R.string.sp_key_subscription));

                // Null is tested first because unboxing a null Boolean in the next branch would
                // throw.
                if (active == null) {
                    preference.setTitle("Subskrypcja: problem ze sprawdzeniem");
                    preference.setSummary(getString(R.string.sp_summary_subscription_status));
                    preference.setOnPreferenceClickListener(null);
                } else if (active) {

                    preference.setTitle("Subskrypcja: aktywna");
                    preference.setSummary(getString(R.string.sp_summary_subscription_status_active));
                    preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // The link is read from resources through Core, not through the
                            // fragment.
                            intent.setData(Uri.parse(Core.getInstance().getString(R.string.link_app_subscription)));
                            startActivity(intent);
                            return true;
                        }
                    });
                } else {

                    preference.setTitle("Subskrypcja: nieaktywna");
                    preference.setSummary(getString(R.string.sp_summary_subscription_status_inactive));
                    preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult.
                            startActivityForResult(new Intent(getActivity(), StoreActivity.class), 1003);
                            return true;
                        }
                    });
                }

            }
        });
    }

}
