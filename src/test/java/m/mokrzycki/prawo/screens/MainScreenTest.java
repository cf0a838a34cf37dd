/*
 * Robolectric tests of the main codec list, plus helpers that other screen tests use to start it.
 * startMain builds MainActivity and waits for the first load, which either shows stored codecs or
 * queues a service to store the bundled ones. Callers then run Host.runStartedServices and use
 * codecList, which waits for rows and lays the list out so that rows can be read through view
 * holders. The tests check the first-start counters and titles. They also check that storing the
 * bundled codecs again adds no duplicate rows.
 */
package m.mokrzycki.prawo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.TimeUtils;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.databasev2.DBProvider;
import m.mokrzycki.prawo.common.services.Host;
import m.mokrzycki.prawo.common.services.RequestService2;
import m.mokrzycki.prawo.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static MainActivity startMain() throws Exception {
        return awaitFirstLoad(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The first load either lists the stored codecs or asks the service to store them. */
    static MainActivity awaitFirstLoad(MainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // peekNextStartedService leaves the intent queued, so a later runStartedServices still
        // runs it.
        Host.await(() -> list.getAdapter().getItemCount() > 0 || shadowOf(activity.getApplication()).peekNextStartedService() != null);
        return activity;
    }

    static RecyclerView codecList(MainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Host.await(() -> list.getAdapter().getItemCount() > 0);
        // A 1080 × 5000 layout gives every row a view holder to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    static TextView row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.text1);
    }

    @Test
    public void startShowsToolbarAndDrawer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The app's Core instance is the running application object.
        assertTrue(Core.getInstance() == activity.getApplication());
        assertEquals("Lista kodeksów", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertNotNull(activity.<DrawerLayout>findViewById(R.id.drawer_layout));
        // One start counts as one opening.
        assertEquals(1, Core.getInstance().getPreferences().getLong("SP_APP_OPENED_TIMES", 0));
    }

    @Test
    public void firstStartStoresBundledCodecsAndListsThemOnce() throws Exception {
        MainActivity activity = startMain();
        Host.runStartedServices();
        RecyclerView list = codecList(activity);
        // Fourteen codecs are listed: kc first, with the initials "KC", and the last at index 13.
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("Kodeks cywilny", row(list, 0).getText().toString());
        assertEquals("KC", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.codecInitial)).getText().toString());
        assertEquals("Kodeks wykroczeń", row(list, 13).getText().toString());

        // Running the default-codec insert again must not add rows: kc's stored rows still equal
        // its bundled lines.
        Host.run(new Intent(activity, RequestService2.class).setAction("ACTION_INSERT_DEFAULT_CODECS"));
        Cursor kc = activity.getContentResolver().query(DBProvider.codecsUriForCategory("kc"), null, null, null, null);
        assertEquals(CodecScreenTest.bundled("kc").size(), kc.getCount());
        kc.close();

        Core.getInstance().getPreferences().edit().putLong("CODEC_DATE_TS", 1700000000L).apply();
        MainActivity again = startMain();
        Host.runStartedServices();
        assertEquals(14, codecList(again).getAdapter().getItemCount());
        // A second start with a stored date still lists fourteen codecs and shows the date, read
        // from seconds, as the subtitle.
        assertEquals("z dnia " + TimeUtils.formatDate(1700000000000L, "dd.MM.yyyy"), again.getSupportActionBar().getSubtitle().toString());
    }
}
