/*
 * Robolectric test of the main screen's navigation drawer. choose opens the drawer without
 * animation, picks a menu item, then plays the closing slide frame by frame through settle,
 * because the item's action is expected only after the drawer has closed. Each item is checked by
 * what it leaves behind: a started activity, an alert dialog's message, a saved preference or a
 * share chooser. Finally, back with the drawer open is checked to close the drawer instead of
 * leaving the screen.
 */
package m.mokrzycki.prawo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.screens.help.HelpActivity;
import m.mokrzycki.prawo.screens.main.MainActivity;
import m.mokrzycki.prawo.screens.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity activity;

    /** Opens the drawer, chooses the item and lets the drawer close, after which its action runs. */
    private void choose(int itemId) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // Lets the open drawer settle before a menu item is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        settle(drawer);
        // A drawer still open here would mean the action hadn't run yet.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    /** Plays the frames of the drawer's slide, which the drawer advances as it is drawn. */
    static void settle(DrawerLayout drawer) {
        // 60 frames of 20 ms, 1.2 s in all. computeScroll moves the slide on, since nothing draws
        // the drawer in these tests.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void eachItemRunsItsActionOnceTheDrawerHasClosed() throws Exception {
        activity = MainScreenTest.startMain();
        // Drops activities started while the screen loaded, so each getNextStartedActivity below
        // sees only what the drawer started.
        shadowOf(activity).clearNextStartedActivities();

        choose(R.id.nav_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        choose(R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        choose(R.id.nav_news);
        // With no stored codec date the dialog shows the default text. Once a date and description
        // are saved, it shows the description alone.
        assertTrue(latestDialogMessage().contains(activity.getString(R.string.dialog_what_news_message)));
        Core.getInstance().getPreferences().edit().putLong("CODEC_DATE_TS", 1700000000L)
                .putString("SP_CODEC_DESCRIPTION", "Nowe brzmienie art. 5.").apply();
        choose(R.id.nav_news);
        assertEquals("Nowe brzmienie art. 5.", latestDialogMessage());

        choose(R.id.nav_nota);
        assertEquals(activity.getString(R.string.dialog_info_message), latestDialogMessage());

        choose(R.id.nav_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=m.mokrzycki.prawo"), rate.getData());
        // Rating also records that the user rated the app.
        assertTrue(Core.getInstance().getPreferences().getBoolean("SP_USER_RATED_APP", false));

        choose(R.id.nav_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text carries the app's store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=m.mokrzycki.prawo"));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // Back with the drawer open closes it and doesn't finish the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
    }
}
