/*
 * Hosts the licence list under a toolbar and recreates itself on resume if the saved theme has
 * changed since creation.
 */
package m.mokrzycki.prawo.screens.licences;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import app.util.ThemeUtils;

import m.mokrzycki.prawo.R;

public class LicencesActivity extends BaseActivity {
    private Toolbar toolbar;
    private String savedTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the theme reaches the inflated views; the returned value
        // is compared again in onResume.
        savedTheme = ThemeUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licences_activity);
        // Fresh starts only, because on recreation the fragment is restored. The platform manager
        // is used because LicencesFragment is an android.app.Fragment.
        if (savedInstanceState == null) {
            final LicencesFragment frag = new LicencesFragment();
            getFragmentManager().beginTransaction().add(R.id.content_frame, frag).commit();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeUtils.recreateIfThemeChanged(this, savedTheme);
    }

}
