/*
 * Hosts the table-of-contents screen: it applies the saved theme, installs the toolbar as the
 * action bar and, on first creation only, adds a TableOfContentsFragment whose arguments are the
 * launching intent's extras.
 */
package m.mokrzycki.prawo.screens.toc;

import android.app.Fragment;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import app.util.ThemeUtils;

import m.mokrzycki.prawo.R;

public class TableOfContentsActivity extends BaseActivity {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the layout inflates with the saved
        // theme.
        ThemeUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_of_table_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After a restore the fragment manager re-creates the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment tableOfContentsFragment = new TableOfContentsFragment();
            tableOfContentsFragment.setArguments(getIntent().getExtras());
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, tableOfContentsFragment)
                    .commit();
        }
    }
}
