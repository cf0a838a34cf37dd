/*
 * Turns a drawer menu tap into a deferred action: the selected item id is wrapped in a
 * NavigationAction, handed to the NavigationDrawerToggle through setOnDrawerClosedAction, and the
 * drawer is then closed at its start edge. The action is not run here; when it runs, it opens a
 * screen, a dialog, the store rating page or the share flow for that id, all through the Activity
 * given to the constructor.
 */
package m.mokrzycki.prawo.screens.main;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.ui.NavigationDrawerToggle;
import app.util.RatingHelper;
import app.util.ShareHelper;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.managers.DialogHelper;
import m.mokrzycki.prawo.screens.help.HelpActivity;
import m.mokrzycki.prawo.screens.settings.SettingsActivity;

public class DrawerNavigationListener implements NavigationView.OnNavigationItemSelectedListener {

    private Activity activity;
    private DrawerLayout drawerLayout;
    private NavigationDrawerToggle navigationHandler;

    public DrawerNavigationListener(Activity activity, DrawerLayout drawerLayout, NavigationDrawerToggle navigationHandler) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.navigationHandler = navigationHandler;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The action is registered before closeDrawer is called, so it is already in place when
        // the close begins.
        navigationHandler.setOnDrawerClosedAction(new NavigationAction(item.getItemId()));
        drawerLayout.closeDrawer(Gravity.START);
        // Returning true tells NavigationView the selection was handled, so the item is shown as
        // selected.
        return true;
    }


    /**
     * Holds only the menu item id; every case reaches the UI through the outer listener's
     * activity.
     */
    private class NavigationAction implements Runnable {
        private int itemId;
        public NavigationAction(int itemId) {
            this.itemId = itemId;
        }
        @Override
        public void run() {
            switch (itemId) {
                case R.id.nav_help:
                    activity.startActivity(new Intent(activity, HelpActivity.class));
                    break;
                case R.id.nav_news:
                    DialogHelper.showWhatsNewDialog(activity);
                    break;
                case R.id.nav_nota:
                    DialogHelper.showInfoDialog(activity);
                    break;
                case R.id.nav_rate:
                    // Opening the rating page is followed at once by telling the data manager the
                    // app was rated, with no result read back from the store.
                    RatingHelper.openStoreRating(activity);
                    Core.getInstance()
                            .getDataManager()
                            .onAppRated(activity);
                    break;
                case R.id.nav_settings:
                    activity.startActivity(new Intent(activity, SettingsActivity.class));
                    break;
                case R.id.nav_share_app:
                    ShareHelper.shareApp(activity);
                    break;
                default:
                    // Any id without a case here throws, so a new drawer menu item needs its own
                    // case.
                    throw new IllegalArgumentException("handler navigation id not handled, was " + itemId);
            }
        }
    }

}
