package m.mokrzycki.prawo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import common.library.app.base.billing.inapp.BillingHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.services.Host;
import m.mokrzycki.prawo.screens.main.MainActivity;
import m.mokrzycki.prawo.screens.settings.SettingsActivity;
import m.mokrzycki.prawo.screens.store.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @After
    public void unpaidAgain() {
        BillingHelper.setStateForTests(true, false);
    }

    private static String drawerStatus() throws Exception {
        MainActivity main = MainScreenTest.startMain();
        Host.runStartedServices();
        MainScreenTest.codecList(main);
        Host.runStartedServices();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        return ((TextView) ((android.view.ViewGroup) navigation.getHeaderView(0)).getChildAt(1)).getText().toString();
    }

    private static Preference settingsStatus(SettingsActivity settings) throws Exception {
        Host.runStartedServices();
        return HelpTest.preference(settings, R.string.sp_key_subscription);
    }

    @Test
    public void statusInSettingsAndDrawerAndTheStoreFlow() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference status = settingsStatus(settings);
        assertEquals("Subskrypcja: nieaktywna", status.getTitle());
        assertEquals("Subskrypcja: nieaktywna", drawerStatus());

        status.getOnPreferenceClickListener().onPreferenceClick(status);
        ShadowActivity.IntentForResult store = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), store.intent.getComponent().getClassName());
        StoreActivity storeActivity = Robolectric.buildActivity(StoreActivity.class, store.intent).setup().get();
        Host.await(storeActivity::isFinishing);
        assertEquals(3001, shadowOf(storeActivity).getResultCode());
        shadowOf(settings).receiveResult(store.intent, 3001, null);
        assertEquals("Płatności nie są dostępne na tym telefonie.", ShadowToast.getTextOfLatestToast());
        assertEquals("Subskrypcja: nieaktywna", status.getTitle());

        BillingHelper.setStateForTests(true, true);
        assertEquals("Subskrypcja: aktywna", settingsStatus(Robolectric.buildActivity(SettingsActivity.class).setup().get()).getTitle());
        assertEquals("Subskrypcja: aktywna", drawerStatus());

        BillingHelper.setStateForTests(false, false);
        assertEquals("Subskrypcja: problem ze sprawdzeniem",
                settingsStatus(Robolectric.buildActivity(SettingsActivity.class).setup().get()).getTitle());
        assertTrue(drawerStatus().endsWith("problem ze sprawdzeniem"));
    }
}
