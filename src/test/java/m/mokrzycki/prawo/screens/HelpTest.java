/*
 * Robolectric tests of the help screen and the licences list it opens. preference finds a
 * preference by the string resource of its key in the PreferenceFragment inside content_frame, and
 * the tests click it by calling its click listener directly. easterEggs counts EasterEggView
 * children added to the activity's content view, which is how the hidden reaction to repeated taps
 * on the version is observed. The licences test lays out the list so that every row has a view
 * holder, then finds a library's row by its title.
 */
package m.mokrzycki.prawo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.TimeUtils;
import app.widget.EasterEggView;
import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.services.Host;
import m.mokrzycki.prawo.screens.help.HelpActivity;
import m.mokrzycki.prawo.screens.licences.LicencesActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    static Preference preference(android.app.Activity activity, int keyRes) {
        // The fragment is looked up by container id, so this works for any activity that hosts its
        // preferences in content_frame.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        return fragment.findPreference(activity.getString(keyRes));
    }

    private static int easterEggs(ViewGroup content) {
        int found = 0;
        // Counts only direct children of the content view.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EasterEggView) found++;
        }
        return found;
    }

    @Test
    public void helpShowsVersionsAndFifthTapShowsTheEasterEgg() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Without a stored codec date, the version summary shows the default text.
        assertEquals("darmowa, bez aktualizacji", preference(help, R.string.sp_key_codec_version).getSummary());
        assertEquals("1.337", preference(help, R.string.sp_key_app_version).getSummary());

        Preference version = preference(help, R.string.sp_key_app_version);
        ViewGroup content = help.findViewById(android.R.id.content);
        // Four taps give neither a toast nor an egg; the fifth gives both.
        for (int tap = 1; tap <= 4; tap++) version.getOnPreferenceClickListener().onPreferenceClick(version);
        assertEquals(0, easterEggs(content));
        assertNull(ShadowToast.getTextOfLatestToast());
        version.getOnPreferenceClickListener().onPreferenceClick(version);
        assertEquals("Ho, ho, ho! :)", ShadowToast.getTextOfLatestToast());
        assertEquals(1, easterEggs(content));
        // A sixth tap adds no second egg.
        version.getOnPreferenceClickListener().onPreferenceClick(version);
        assertEquals(1, easterEggs(content));

        Core.getInstance().getPreferences().edit().putLong("CODEC_DATE_TS", 1700000000L).apply();
        HelpActivity again = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The stored timestamp is in seconds and is shown as a date from milliseconds, so
        // 1700000000 becomes 1700000000000.
        assertEquals(TimeUtils.formatDate(1700000000000L, "dd.MM.yyyy"), preference(again, R.string.sp_key_codec_version).getSummary());
    }

    @Test
    public void licencesListsLibrariesAndOpensTheirLinks() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Preference licences = preference(help, R.string.sp_key_app_licences);
        licences.getOnPreferenceClickListener().onPreferenceClick(licences);
        Intent started = shadowOf(help).getNextStartedActivity();
        assertEquals(LicencesActivity.class.getName(), started.getComponent().getClassName());

        LicencesActivity activity = Robolectric.buildActivity(LicencesActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // 16 libraries are listed.
        assertEquals(16, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // Laying out at 1080 × 5000 gives all 16 rows a view holder.
        list.layout(0, 0, 1080, 5000);
        Host.idle();
        View gson = null;
        for (int i = 0; i < 16; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if ("gson".equals(((TextView) item.findViewById(android.R.id.text1)).getText().toString())) gson = item;
        }
        // A row's subtitle shows the library's group id, and tapping the row opens its link in a
        // view intent.
        assertEquals("com.google.code.gson", ((TextView) gson.findViewById(android.R.id.text2)).getText().toString());
        gson.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://github.com/google/gson"), link.getData());
        assertTrue(activity.getSupportActionBar() != null);
    }
}
