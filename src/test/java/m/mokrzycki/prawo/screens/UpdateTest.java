package m.mokrzycki.prawo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.library.app.base.billing.inapp.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.model.CodecInfo;
import app.util.TimeUtils;
import app.util.ZipDownloader;
import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.databasev2.DBProvider;
import m.mokrzycki.prawo.common.managers.DialogHelper;
import m.mokrzycki.prawo.common.services.Host;
import m.mokrzycki.prawo.common.services.RequestService2;
import m.mokrzycki.prawo.screens.codec.OneCodecActivity;
import m.mokrzycki.prawo.screens.help.HelpActivity;
import m.mokrzycki.prawo.screens.main.MainActivity;
import m.mokrzycki.prawo.screens.store.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static final String NEW_ARTICLE = "Art. 27. Nowy przepis dodany w aktualizacji kodeksów.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private SharedPreferences preferences;
    private Process server;
    private long serverTs;
    private final List<Intent> offers = new ArrayList<>();

    @Before
    public void serveChangedKc() throws Exception {
        app = RuntimeEnvironment.getApplication();
        preferences = Core.getInstance().getPreferences();
        List<String> kc = new ArrayList<>(CodecScreenTest.bundled("kc"));
        kc.add(NEW_ARTICLE);
        Files.write(new File(folder.getRoot(), "kc").toPath(), kc, StandardCharsets.UTF_8);
        Files.write(new File(folder.getRoot(), "kp").toPath(), CodecScreenTest.bundled("kp"), StandardCharsets.UTF_8);
        Files.write(new File(folder.getRoot(), "description.txt").toPath(), "Nowy art. 27 kodeksu cywilnego.".getBytes(StandardCharsets.UTF_8));
        serverTs = new File(folder.getRoot(), "kc").lastModified() / 1000;
        server = Host.startServer(folder.getRoot());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                offers.add(intent);
            }
        }, new IntentFilter("ACTION_DIALOG_SHOW"));
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
        BillingHelper.setStateForTests(true, false);
    }

    private void check() throws Exception {
        Host.run(new Intent(app, RequestService2.class).setAction("ACTION_CHECK_UPDATE"));
    }

    /** Starts the main screen and plays the host: stored codecs, subscription check, update check. */
    private AlertDialog offeredDialog(ActivityController<MainActivity> main) throws Exception {
        MainScreenTest.awaitFirstLoad(main.get());
        Host.runStartedServices();
        MainScreenTest.codecList(main.get());
        Host.runStartedServices();
        Host.await(() -> main.get().getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment") != null);
        return (AlertDialog) ((DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment")).getDialog();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void offerDownloadReplaceForSubscribersOnly() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog offer = offeredDialog(main);
        assertEquals("Aktywuj", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Później (4h)", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent store = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        shadowOf(main.get()).receiveResult(store, 3001, null);
        assertEquals("Płatności nie są dostępne na tym telefonie.", ShadowToast.getTextOfLatestToast());

        offers.clear();
        preferences.edit().putLong("SP_LAST_CHECK_MS", 0).apply();
        check();
        assertEquals(1, offers.size());
        offer = offeredDialog(Robolectric.buildActivity(MainActivity.class).setup());
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(System.currentTimeMillis() - preferences.getLong("SP_LAST_CHECK_MS", 0) < 60_000);
        offers.clear();
        check();
        assertTrue(offers.isEmpty());

        BillingHelper.setStateForTests(true, true);
        preferences.edit().putLong("SP_LAST_CHECK_MS", 0).apply();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        offer = offeredDialog(main);
        assertEquals("Pobierz", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Host.runStartedServices();
        Host.idle();
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("ProgresDialogFragment"));
        assertTrue(shows(main.get().getWindow().getDecorView(), app.getString(R.string.snackbar_actualisation_done)));

        List<String> kc = CodecScreenTest.bundled("kc");
        ActivityController<OneCodecActivity> codec = CodecScreenTest.openFromList("Kodeks cywilny", kc.size() + 1);
        assertEquals(NEW_ARTICLE, CodecScreenTest.rowView(codec.get(), kc.size()).getText().toString());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(TimeUtils.formatDate(serverTs * 1000, "dd.MM.yyyy"), HelpTest.preference(help, R.string.sp_key_codec_version).getSummary());
        DialogHelper.showWhatsNewDialog(help);
        assertEquals("Nowy art. 27 kodeksu cywilnego.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        preferences.edit().putBoolean(app.getString(R.string.sp_key_check_updates), false).putLong("SP_LAST_CHECK_MS", 0).putLong("CODEC_DATE_TS", 0).apply();
        offers.clear();
        check();
        assertTrue(offers.isEmpty());
        assertEquals(0, preferences.getLong("SP_LAST_CHECK_MS", 0));
    }

    @Test
    public void checkWaitsFourHoursAndOffersOnlyNewerPackages() throws Exception {
        long now = System.currentTimeMillis();
        preferences.edit().putLong("SP_LAST_CHECK_MS", now - TimeUtils.FOUR_HOURS_MILLIS + 60_000).apply();
        check();
        assertTrue(offers.isEmpty());

        preferences.edit().putLong("SP_LAST_CHECK_MS", now - TimeUtils.FOUR_HOURS_MILLIS - 60_000).putLong("CODEC_DATE_TS", serverTs).apply();
        check();
        assertTrue(offers.isEmpty());
        assertTrue(preferences.getLong("SP_LAST_CHECK_MS", 0) >= now);

        preferences.edit().putLong("SP_LAST_CHECK_MS", 0).putLong("CODEC_DATE_TS", serverTs - 1).apply();
        check();
        assertEquals(1, offers.size());
    }

    @Test
    public void aCutOffDownloadKeepsTheStoredCodecs() throws Exception {
        MainScreenTest.startMain();
        Host.runStartedServices();
        check();
        CodecInfo info = (CodecInfo) offers.get(offers.size() - 1).getSerializableExtra("data");
        server.destroy();
        server.waitFor();

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("kc"));
            out.write(Files.readAllBytes(new File(folder.getRoot(), "kc").toPath()));
        }
        try (ServerSocket socket = new ServerSocket(8080)) {
            new Thread(() -> {
                try (Socket connection = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                    }
                    // the whole zip is announced, half of it arrives, then the connection drops
                    OutputStream response = connection.getOutputStream();
                    response.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(zip.size()) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                    response.write(zip.toByteArray(), 0, zip.size() / 2);
                } catch (IOException ignored) {
                }
            }).start();
            Host.run(new Intent(app, RequestService2.class).setAction("ACTION_DOWNLOAD_PACKAGE").putExtra("data", info));
        }
        try (Cursor kc = app.getContentResolver().query(DBProvider.codecsUriForCategory("kc"), null, null, null, null)) {
            assertEquals(CodecScreenTest.bundled("kc").size(), kc.getCount());
        }
        assertEquals(0, preferences.getLong("CODEC_DATE_TS", 0));
    }

    @Test
    public void unzipSkipsEntriesOutsideItsFolder() throws Exception {
        File zip = folder.newFile("package.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("kc"));
            out.write("TYTUŁ I\nArt. 1. Tekst.".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../escaped"));
            out.write("poza folderem".getBytes(StandardCharsets.UTF_8));
        }
        List<File> files = ZipDownloader.getInstance(app).unzip(zip, "package");
        assertEquals(1, files.size());
        assertEquals("kc", files.get(0).getName());
        assertFalse(new File(files.get(0).getParentFile().getParentFile(), "escaped").exists());
    }
}
