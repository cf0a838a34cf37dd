/*
 * Dispatches each incoming action to one worker method on the IntentService thread, where blocking
 * network and file work is allowed. storeCodec turns codec text into codec rows and header rows
 * line by line, for bundled assets and for downloaded packages alike. checkUpdate compares the
 * server's package date with CODEC_DATE_TS, which downloadPackage writes after storing. Callers
 * learn the results only through local broadcasts.
 */
package m.mokrzycki.prawo.common.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.codec.CategoryRowCollector;
import app.codec.HeaderBuilder;
import app.model.CodecInfo;
import app.util.AppLog;
import app.util.DeviceInfo;
import app.util.LegalCodes;
import app.util.TimeUtils;
import app.util.ZipDownloader;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.databasev2.DBProvider;
import m.mokrzycki.prawo.screens.complaint.ComplaintData;

/**
 * The app's background work, one request at a time: storing the bundled codecs, sending a complaint,
 * checking the server for a codec update and downloading it. Results go back as local broadcasts.
 * The server's address is the string resource server_url.
 */
public class RequestService2 extends IntentService {

    public static final String TAG = RequestService2.class.getSimpleName();

    public RequestService2() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without an action are ignored, and unknown actions fall through the switch doing
        // nothing.
        if (intent == null || intent.getAction() == null) return;
        try {
            switch (intent.getAction()) {
                case "ACTION_INSERT_DEFAULT_CODECS":
                    insertDefaultCodecs();
                    break;
                case "ACTION_SEND_COMPLAINT":
                    sendComplaint((ComplaintData) intent.getSerializableExtra("complaint"));
                    break;
                case "ACTION_CHECK_UPDATE":
                    checkUpdate();
                    break;
                case "ACTION_DOWNLOAD_PACKAGE":
                    downloadPackage((CodecInfo) intent.getSerializableExtra("data"));
                    break;
            }
        } catch (IOException e) {
            AppLog.error(TAG, intent.getAction() + " failed: " + e);
        }
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private String serverUrl(String path) {
        // The path is appended directly, so server_url must end with whatever separator the paths
        // expect.
        return getString(R.string.server_url) + path;
    }

    private void insertDefaultCodecs() throws IOException {
        Cursor categories = getContentResolver().query(DBProvider.categoriesUri(), null, null, null, null);
        // Any existing category row means codecs are already stored, so bundled assets are loaded
        // only into an empty database.
        boolean stored = categories != null && categories.getCount() > 0;
        if (categories != null) categories.close();

        if (!stored) {
            for (String fileName : LegalCodes.listFileNames(this, null)) {
                try (InputStream in = getAssets().open("txt/" + fileName)) {
                    storeCodec(fileName, in);
                }
            }
        }
        // Sent whether or not anything was inserted, so the list reloads in both cases.
        broadcast(new Intent("ACTION_RELOAD_ADAPTER_CONTENT"));
    }

    /**
     * One codec row per line (row_number = the line's index, which is its list position) and one
     * header row per section line.
     */
    private void storeCodec(String fileName, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        CategoryRowCollector rows = new CategoryRowCollector(fileName);
        HeaderBuilder headers = new HeaderBuilder(fileName);
        int rowNumber = 0;
        // rowNumber advances in the loop's update clause, so the first line gets 0 and every line,
        // header or not, takes the next number.
        for (String line; (line = reader.readLine()) != null; rowNumber++) {
            boolean isHeader = LegalCodes.isSpecialTitle(line, "");
            rows.addRow(line, isHeader ? 1 : 0, rowNumber);
            headers.processLine(isHeader, line, rowNumber);
        }
        // Called once after the last line, so the builder has seen all input before its rows are
        // read.
        headers.flush();

        ContentResolver resolver = getContentResolver();
        resolver.bulkInsert(DBProvider.codecsUri(), rows.getRows());
        resolver.bulkInsert(DBProvider.headersUri(), headers.getRows());
    }

    private void sendComplaint(ComplaintData complaint) {
        // The device info object is extended with the reader's email and message and sent as a
        // UTF-8 JSON body.
        JsonObject json = new DeviceInfo().getDeviceInfo();
        json.addProperty("email", complaint.getEmail());
        json.addProperty("message", complaint.getMessage());

        boolean result = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl("complaint")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only HTTP 200 counts as success; any other code, or an IOException, leaves result
            // false.
            result = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
        } catch (IOException e) {
            AppLog.error(TAG, "complaint not sent: " + e);
        }
        // Sent on every path, so a listener always gets an answer, true or false.
        broadcast(new Intent("ACTION_SEND_COMPLAINT").putExtra("result", result));
    }

    /**
     * Runs only with the update check on in settings and the last check at least four hours ago; a
     * package newer than the stored codecs is offered, otherwise the check is recorded.
     */
    private void checkUpdate() throws IOException {
        SharedPreferences preferences = Core.getInstance().getPreferences();
        long now = System.currentTimeMillis();
        // The setting defaults to on. An unset SP_LAST_CHECK_MS reads as 0, so the first check
        // always runs. For example, a check three hours ago returns here, while one five hours ago
        // goes on.
        if (!preferences.getBoolean(getString(R.string.sp_key_check_updates), true)
                || now - preferences.getLong("SP_LAST_CHECK_MS", 0) < TimeUtils.FOUR_HOURS_MILLIS) {
            return;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl("codec_info")).openConnection();
        CodecInfo codecInfo;
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // An IOException while reading propagates to onHandleIntent; the finally block still
            // disconnects.
            codecInfo = new Gson().fromJson(reader, CodecInfo.class);
        } finally {
            connection.disconnect();
        }

        // The check time is saved only when nothing newer is found, so while an update is offered
        // but not installed, every request checks the server again.
        if (codecInfo.getCodecDateTs() > preferences.getLong("CODEC_DATE_TS", 0)) {
            broadcast(new Intent("ACTION_DIALOG_SHOW").putExtra("data", codecInfo));
        } else {
            preferences.edit().putLong("SP_LAST_CHECK_MS", now).apply();
        }
    }

    /**
     * Replaces each codec in the package with the package's text, reporting progress per codec.
     */
    private void downloadPackage(CodecInfo codecInfo) throws IOException {
        ZipDownloader downloader = ZipDownloader.getInstance(this);
        // Progress 0 and 100 bracket the download itself; per-codec progress follows under a
        // separate action.
        broadcast(new Intent("ACTION_DOWNLOADING_FILE").putExtra("progress", 0));
        File zip = downloader.downloadZip(serverUrl("codecs.zip"));
        // A null result becomes an IOException, so nothing is deleted or stored.
        if (zip == null) throw new IOException("codec package not downloaded");
        broadcast(new Intent("ACTION_DOWNLOADING_FILE").putExtra("progress", 100));

        ArrayList<File> files = new ArrayList<>();
        for (File file : downloader.unzip(zip, codecInfo.getCodecName())) {
            if (file.isFile()) files.add(file);
        }
        // fileNames[i] is stored from files.get(i), so listFileNames must return one name per
        // file, in the same order.
        String[] fileNames = LegalCodes.listFileNames(this, files);
        ContentResolver resolver = getContentResolver();
        for (int i = 0; i < fileNames.length; i++) {
            String[] category = {fileNames[i]};
            // The category's old codec and header rows are deleted before its new text is stored,
            // so rows are not duplicated.
            resolver.delete(DBProvider.codecsUri(), "category_name_filename = ?", category);
            resolver.delete(DBProvider.headersUri(), "category_name_filename = ?", category);
            try (InputStream in = new FileInputStream(files.get(i))) {
                storeCodec(fileNames[i], in);
            }
            // Integer percent after each codec, e.g. with three codecs 33, 66, 100.
            broadcast(new Intent("ACTION_DIALOG_UPDATE").putExtra("progress", (i + 1) * 100 / fileNames.length));
        }

        // The new date is written only after every codec is stored, so a failure midway keeps the
        // old date and a later check offers the package again.
        Core.getInstance().getPreferences().edit()
                .putLong("CODEC_DATE_TS", codecInfo.getCodecDateTs())
                .putString("SP_CODEC_DESCRIPTION", codecInfo.getCodecDescription())
                .apply();
        downloader.deleteCacheEntry(codecInfo.getCodecName());
        broadcast(new Intent("ACTION_RELOAD_ADAPTER_CONTENT"));
    }
}
