/*
 * Hosts HelpFragment inside the shared settings layout with a toolbar as the action bar. The theme
 * applied at creation is remembered, and onResume recreates the activity if the saved theme has
 * changed since.
 */
package m.mokrzycki.prawo.screens.help;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import app.util.ThemeUtils;

import m.mokrzycki.prawo.R;

public class HelpActivity extends BaseActivity
{
    private Toolbar toolbar;

    private String savedTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        savedTheme = ThemeUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);

        // On a restore, the fragment manager brings back the existing fragment. Adding another one
        // here would show the help list twice.
        if (savedInstanceState == null)
        {
            getFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, new HelpFragment())
                .commit();
        }

        toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        ThemeUtils.recreateIfThemeChanged(this, savedTheme);
    }
}
