package m.mokrzycki.prawo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.services.Host;
import m.mokrzycki.prawo.common.services.RequestService2;
import m.mokrzycki.prawo.common.widget.ShortcutsPreference;
import m.mokrzycki.prawo.screens.codec.OneCodecActivity;
import m.mokrzycki.prawo.screens.main.MainActivity;
import m.mokrzycki.prawo.screens.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    @Test
    public void chosenCodecsGetShortcutsThatOpenThemStraightAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShortcutsPreference shortcuts = (ShortcutsPreference) HelpTest.preference(settings, R.string.sp_key_shortcuts);
        assertEquals("Kodeks pracy", shortcuts.getEntries()[Arrays.asList(shortcuts.getEntryValues()).indexOf("kp")]);

        shortcuts.setValues(new HashSet<>(Arrays.asList("kp", "kk")));
        List<Intent> installs = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) installs.add(sent);
        }
        assertEquals(2, installs.size());
        List<String> codecs = new ArrayList<>();
        for (Intent install : installs) {
            Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(MainActivity.class.getName(), shortcut.getComponent().getClassName());
            assertEquals(Intent.EXTRA_SHORTCUT_INTENT, shortcut.getStringExtra("FROM"));
            codecs.add(shortcut.getStringExtra("category_name_filename"));
        }
        assertTrue(codecs.containsAll(Arrays.asList("kp", "kk")));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("Dodano 2 skrót(ów)"));
        assertTrue(toast.contains("Kodeks pracy") && toast.contains("Kodeks karny"));
        assertTrue(shortcuts.getValues().isEmpty());

        Host.run(new Intent(app, RequestService2.class).setAction("ACTION_INSERT_DEFAULT_CODECS"));
        Intent shortcut = installs.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        MainActivity fromShortcut = Robolectric.buildActivity(MainActivity.class, new Intent(shortcut)).setup().get();
        Intent opened = shadowOf(fromShortcut).getNextStartedActivity();
        assertEquals(OneCodecActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(shortcut.getStringExtra("category_name_filename"), opened.getStringExtra("category_name_filename"));
        assertTrue(fromShortcut.isFinishing());

        Intent noMarker = new Intent(shortcut);
        noMarker.removeExtra("FROM");
        MainActivity plain = Robolectric.buildActivity(MainActivity.class, noMarker).setup().get();
        assertEquals(14, MainScreenTest.codecList(plain).getAdapter().getItemCount());
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertFalse(plain.isFinishing());
    }
}
