/*
 * Main screen hosting the codec list fragment inside a navigation drawer with a toolbar. Creation
 * applies themes first, then sets the layout, toolbar and drawer, counts the open and adds the
 * fragment on a fresh start; resume recreates the activity if the saved theme changed.
 */
package m.mokrzycki.prawo.screens.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import app.codec.ActivityHelper;
import app.ui.BaseActivity;
import app.ui.NavigationDrawerToggle;
import app.util.ThemeUtils;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;

public class MainActivity extends BaseActivity {
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private String savedTheme;

    /**
     * Needs setupToolbar to have run, since the drawer toggle is built with the toolbar field;
     * drawer item clicks go to DrawerNavigationListener with the same layout and toggle.
     */
    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        final NavigationView navigationView = findViewById(R.id.nav_view);
        final NavigationDrawerToggle drawerToggle = new NavigationDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(new DrawerNavigationListener(this,
                drawerLayout, drawerToggle));
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle("Lista kodeksów");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes an open drawer and only leaves the screen once the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both theme calls precede super.onCreate and setContentView so the inflated views pick
        // them up.
        setTheme(R.style.CodecTheme_NoActionBar);
        savedTheme = ThemeUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_of_codecs_list_activity);
        ActivityHelper.setupActivity(this);
        setupToolbar();
        setupDrawer();
        // Runs on every creation, including recreations after rotation or a theme change.
        Core.incrementOpenCount();
        // After recreation the fragment manager restores CodecsListFragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, new CodecsListFragment());
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * getIntent() afterwards returns this newest intent instead of the one that created the
     * activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // keeping up with new Intents :)
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeUtils.recreateIfThemeChanged(this, savedTheme);
    }
}
