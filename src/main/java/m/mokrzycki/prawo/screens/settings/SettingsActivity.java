/*
 * Hosts the settings screen by putting a SettingsFragment into the content frame under a toolbar
 * action bar. The theme returned by ThemeUtils when the activity is created is kept and handed
 * back to ThemeUtils.recreateIfThemeChanged on every resume.
 */
package m.mokrzycki.prawo.screens.settings;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import app.util.ThemeUtils;

import m.mokrzycki.prawo.R;

public class SettingsActivity extends BaseActivity {

    private String savedTheme;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and the returned value is kept for the check in onResume.
        savedTheme = ThemeUtils.applySavedTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);

        // Only on a fresh start; after a restore the fragment manager re-adds the saved fragment,
        // so adding here would stack a second copy.
        if (savedInstanceState == null) {
            SettingsFragment fragment = new SettingsFragment();
            getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }

        // Set toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    @Override
    protected void onResume() {
        super.onResume();

        ThemeUtils.recreateIfThemeChanged(this, savedTheme);
    }

}
