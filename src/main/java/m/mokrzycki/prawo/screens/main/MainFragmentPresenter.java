/*
 * Drives the main codec list screen for a CodecsView that is always cast to CodecsListFragment: it
 * builds the categories CursorLoader, reshapes loaded rows into a MatrixCursor with an optional
 * rating row, and reacts to local broadcasts from the download, billing and rating code. Loaded
 * data flows through onDataLoaded, which either asks RequestService2 for default codecs or fills
 * the adapter, then checks launch extras and starts the billing check; the billing answer sets
 * hasSubscription and starts the update check. registerReceiver must precede unregisterReceiver,
 * and most methods dereference the view, so they rely on it not having been detached.
 */
package m.mokrzycki.prawo.screens.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;

import app.codec.CodecHelper;
import app.codec.IntentFilters;
import app.model.CodecInfo;
import app.util.StringUtils;
import app.util.TimeUtils;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.databasev2.DBProvider;
import m.mokrzycki.prawo.common.services.BillingIntentService;
import m.mokrzycki.prawo.common.services.RequestService2;
import m.mokrzycki.prawo.screens.store.StoreActivity;
import m.mokrzycki.prawo.screens.store.SubscriptionStatus;

public class MainFragmentPresenter {
    /**
     * Created on the first registerReceiver call and reused by later calls.
     */
    private LocalBroadcastManager broadcastManager;
    private MainActivityProvider activityProvider;
    /**
     * False until a billing result arrives; each new download dialog gets a copy of it.
     */
    private boolean hasSubscription;
    private CodecsView view;

    public MainFragmentPresenter(CodecsView view, MainActivityProvider activityProvider) {
        this.view = view;
        this.activityProvider = activityProvider;
    }

    /**
     * Uses the same URI and sort order as createLoader; returns 0 when the activity is gone or the
     * query gives no cursor, which handleLaunchExtras treats as no data yet.
     */
    private int countCategories() {
        int count = 0;

        MainActivity activity = activityProvider.getActivity();
        if (activity != null) {
            Cursor cursor = activity.getContentResolver()
                    .query(DBProvider.categoriesUri(), null, null, null, "category_name_long_title");
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }

        }

        return count;
    }

    public void showPaymentsUnavailable(int resultCode) {
        Toast.makeText(activityProvider.getActivity(), "Płatności nie są dostępne na tym telefonie.", Toast.LENGTH_SHORT).show();
    }

    public void logPurchaseResult(int resultCode) {
        String tag = "MainFragmentPresenter";
        // Reports true only for 2001; 2002 also reaches here from handleStoreResult and logs
        // false.
        Log.d(tag, "onActivityResult() purchased: " + (resultCode == 2001));
    }

    public void detachView() {
        this.view = null;
    }

    public void openStore(int requestCode) {
        MainActivity activity = activityProvider.getActivity();
        Intent storeIntent = new Intent(activity, StoreActivity.class);
        ((CodecsListFragment) view).startActivityForResult(storeIntent, requestCode);
    }

    public void registerReceiver() {
        MainActivity activity = activityProvider.getActivity();

        if (broadcastManager == null)
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        // Listens for every action in the main filter; onReceive acts only on the six it switches
        // on.
        broadcastManager.registerReceiver(receiver, IntentFilters.createMainFilter());
    }

    public void unregisterReceiver() {
        // broadcastManager is assigned only in registerReceiver, so this must come after a
        // registration.
        broadcastManager.unregisterReceiver(receiver);
    }

    public boolean isSubscribed() {
        return hasSubscription;
    }

    public void updateProgressDialog(Intent serviceIntent) {
        // Assumes the view is a CodecsListFragment. The fragment manager may be null, and then nothing
        // is shown.
        CodecsListFragment fragment = (CodecsListFragment) view;
        FragmentManager fm = fragment.getFragmentManager();
        // The extra defaults to 0 when absent.
        int progress = serviceIntent.getIntExtra("progress", 0);

        if (fm == null) return;

        // The tag must match the one in updateDownloadProgress so both phases reuse one dialog
        // instead of stacking two.
        ProgressDialogFragment dialog = (ProgressDialogFragment) fm.findFragmentByTag("ProgresDialogFragment");
        if (dialog == null) {
            dialog = new ProgressDialogFragment();
            // showNow commits synchronously, so the dialog's view and fields exist before the
            // progress calls below.
            dialog.showNow(fm, "ProgresDialogFragment");
        }

        if (dialog.isAdded()) {
            // In the update phase the download bar is pinned at 100 while the update bar follows
            // the broadcast value.
            dialog.animateDownloadProgress(100);
            dialog.animateUpdateProgress(progress);

            // Only an exact 100 ends the dialog; a last broadcast of 99, for example, leaves it
            // open.
            if (progress == 100) {
                // Allowing state loss lets the dismissal go through even if the broadcast arrives
                // after the fragment's state was saved.
                dialog.dismissAllowingStateLoss();

                View rootView = view.getView();
                int color = rootView.getContext().getResources().getColor(R.color.colorPrimary);
                Snackbar snackbar = Snackbar.make(rootView, R.string.snackbar_actualisation_done, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(color);
                snackbar.show();
            }
        }
    }

    public void showDownloadDialog(Intent serviceIntent) {
        CodecsListFragment fragment = (CodecsListFragment) view;
        FragmentManager fm = fragment.getFragmentManager();
        CodecInfo dialogInfo = (CodecInfo) serviceIntent.getSerializableExtra("data");

        if (fm == null) return;

        // The dialog is created only when none with this tag exists, so repeated
        // ACTION_DIALOG_SHOW broadcasts open a single one.
        DownloadDialogFragment fragmentByTag = (DownloadDialogFragment) fm.findFragmentByTag("DownloadDialogFragment");
        if (fragmentByTag == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", dialogInfo);
            // The flag is copied at show time; later billing results do not reach a dialog that is
            // already open.
            bundle.putBoolean("hasSubscription", isSubscribed());
            DownloadDialogFragment downloadDialog = new DownloadDialogFragment();
            downloadDialog.setArguments(bundle);
            downloadDialog.show(fm, "DownloadDialogFragment");
        }
    }

    public void initLoader() {
        CodecsListFragment fragment = (CodecsListFragment) view;
        // Restarting loader 0 drops any earlier load and queries again, with the fragment as
        // callbacks; this runs on ACTION_RELOAD_ADAPTER_CONTENT, which RateViewHolder broadcasts
        // after a rating choice.
        LoaderManager.getInstance(fragment).restartLoader(0, null, fragment);
    }

    public void updateDownloadProgress(Intent item) {
        CodecsListFragment fragment = (CodecsListFragment) view;
        FragmentManager fm = fragment.getFragmentManager();
        int progress = item.getIntExtra("progress", 0);

        if (fm == null) return;

        ProgressDialogFragment dialog = (ProgressDialogFragment) fm.findFragmentByTag("ProgresDialogFragment");
        if (dialog == null) {
            dialog = new ProgressDialogFragment();
            dialog.showNow(fm, "ProgresDialogFragment");
        }

        if (dialog.isAdded()) {
            // During download the update bar is held at 0, the mirror of updateProgressDialog
            // holding the download bar at 100.
            dialog.animateDownloadProgress(progress);
            dialog.animateUpdateProgress(0);
        }
    }

    public void handleBillingResult(Intent intent) {
        SubscriptionStatus data = (SubscriptionStatus) intent.getSerializableExtra("billing_bundle");
        Boolean subscriptionActive = data.getSubscriptionActive();

        // The view gets the raw Boolean, which may be null, while the stored flag below treats
        // null as not subscribed.
        view.showSubscriptionStatus(subscriptionActive);

        this.hasSubscription = subscriptionActive != null && subscriptionActive;

        // With the subscription known, the update check can offer the right dialog.
        MainActivity activity = activityProvider.getActivity();
        activity.startService(new Intent(activity, RequestService2.class).setAction("ACTION_CHECK_UPDATE"));
    }

    private void requestDefaultCodecs(MainActivity activity) {
        activity.startService(new Intent(activity, RequestService2.class)
                .setAction("ACTION_INSERT_DEFAULT_CODECS")
        );
    }

    public boolean handleLaunchExtras() {
        MainActivity activity = activityProvider.getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (CodecHelper.isFromShortcutIntent(intent)) {
                // Navigation waits until the categories table has rows, so an empty first launch
                // falls through to the normal list.
                if (countCategories() > 0) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        CodecHelper.goToCodecActivity(activity, extras);
                        intent.removeExtra("FROM");

                        // Finishing after forwarding the extras leaves the codec screen in front;
                        // returning true makes populateRows skip the billing check.
                        activity.finish();
                        return true; // handled
                    }
                }
            }
        }

        return false;
    }

    public void swapCursor(Cursor data) {
        view.getAdapter().swapCursor(data);
    }

    public void handleStoreResult(int resultCode) {
        // 2001 and 2002 are logged, 3001 shows a toast, and any other code is ignored.
        if (resultCode == 2001 || resultCode == 2002) {
            logPurchaseResult(resultCode);
        } else if (resultCode == 3001) {
            showPaymentsUnavailable(resultCode);
        }
    }

    public void onDataLoaded(Cursor data) {
        MainActivity activity = activityProvider.getActivity();

        CodecsAdapter adapter = view.getAdapter();
        // Three cases: no cursor or no rows asks RequestService2 to insert default codecs; 1 to 13
        // rows leave the adapter untouched here; 14 or more rows are copied into the adapter by
        // populateRows.
        if (!(data == null || data.getCount() == 0)) {
            int numberOfMockVolumes = 14;
            if (data.getCount() >= numberOfMockVolumes) {
                populateRows(data, activity, adapter);
            }
        } else {
            requestDefaultCodecs(activity);
        }

        // Runs in all three cases, so the date appears even while defaults are being inserted.
        showCodecDate(activity);
    }

    private void showCodecDate(MainActivity activity) {
        SharedPreferences preferences = Core.getInstance().getPreferences();
        // Defaults to 0 when the key was never written, and then no date is shown.
        long timestamp = preferences.getLong("CODEC_DATE_TS", 0);

        if (timestamp > 0) {
            // Padding the digits at the end to 13 makes a count in seconds read as milliseconds,
            // e.g. 1600000000 becomes 1600000000000; a value already 13 digits long passes
            // unchanged.
            String timestampModified = StringUtils.padEnd(String.valueOf(timestamp), 13, "0");

            String dateTimestamp = TimeUtils.formatDate(Long.parseLong(timestampModified), "dd.MM.yyyy");

            view.showLastCheckDate(dateTimestamp);
        }
    }

    /**
     * Copies every row into a MatrixCursor so an extra row can be spliced in, hands it to the
     * adapter, then handles launch extras before the subscription check.
     */
    private boolean populateRows(Cursor data, MainActivity activity, CodecsAdapter adapter) {
        String[] columnNames = data.getColumnNames();
        int columnCount = columnNames.length;
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);

        // Moving to -1 first makes moveToNext start at the first row even if the cursor was read
        // before.
        for (data.moveToPosition(-1); data.moveToNext(); ) {
            copyRow(data, columnCount, matrixCursor);

            // add rate row
            int NUMBER_OF_ROWS_BEFORE = 5;
            // The count reaches 5 right after the fifth copied row, so a rating row becomes the
            // sixth entry; the count only grows afterwards, so at most one is added.
            if (matrixCursor.getCount() == NUMBER_OF_ROWS_BEFORE) addRatingRow(columnNames, columnCount, matrixCursor);
        }

        adapter.swapCursor(matrixCursor);

        // handle launch intent with codec extras
        if (handleLaunchExtras()) return true;

        // check subscription status
        Intent intent = new Intent(activity, BillingIntentService.class);
        // The receiver handles an intent with this same action through handleBillingResult.
        intent.setAction("ACTION_HAS_SUBSCRIPTION_MAIN");
        activity.startService(intent);
        return false;
    }

    /**
     * Add a rate row to a cursor if the user has not rated the app yet and has opened it
     * at least 10 times.
     * @see RateViewHolder for interaction logic
     */
    private void addRatingRow(String[] columnNames, int columnCount, MatrixCursor matrixCursor) {
        // RateViewHolder sets this same key, so once the user finishes with the rating row it is
        // left out of the next load.
        SharedPreferences sp = Core.getInstance().getPreferences();
        String key = "SP_USER_RATED_APP";
        boolean hasUserRatedApp = sp.getBoolean(key, false);
        boolean shouldShowHeader = false;

        long appOpenedTimes = Core.getInstance().getPreferences().getLong("SP_APP_OPENED_TIMES", 0);
        // after at least 10 app opens
        if (!hasUserRatedApp && appOpenedTimes >= 10) {
            shouldShowHeader = true;
        }

        if (shouldShowHeader) {
            // The row carries no category data: every column is null except _ID, which is set to
            // -100, held as a string like every copied value.
            String[] array = new String[columnCount];

            for (int i = 0; i < columnCount; i++) {
                if (columnNames[i].equals(BaseColumns._ID)) {
                    array[i] = String.valueOf(-100);
                } else {
                    array[i] = null;
                }
            }

            matrixCursor.addRow(array);
        }
    }

    public void dismissDialog(String tag) {
        // Does nothing when the fragment manager or a dialog with that tag is missing.
        FragmentManager fm = ((CodecsListFragment) view).getFragmentManager();
        if (fm != null) {
            DialogFragment prev = (DialogFragment) fm.findFragmentByTag(tag);
            if (prev != null) {
                prev.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Every loader queries all categories ordered by category_name_long_title, whatever id and
     * args are passed.
     */
    public CursorLoader createLoader(int id, Bundle args) {
        MainActivity activity = activityProvider.getActivity();
        return new CursorLoader(activity,
                DBProvider.categoriesUri(),
                null, null, null,
                "category_name_long_title");
    }

    private void copyRow(Cursor data, int columnCount, MatrixCursor matrixCursor) {
        String[] newRow = new String[columnCount];

        for (int i = 0; i < columnCount; i++) {
            // Every value is read as a string, so numeric columns reach the MatrixCursor in text
            // form.
            newRow[i] = data.getString(i);
        }

        matrixCursor.addRow(newRow);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with no action, or with an action not listed below, are ignored.
            if (action != null) {
                switch (action) {
                    case "ACTION_DIALOG_SHOW":
                        showDownloadDialog(intent);
                        break;
                    case "ACTION_DIALOG_UPDATE":
                        updateProgressDialog(intent);
                        break;
                    case "ACTION_DOWNLOADING_FILE":
                        updateDownloadProgress(intent);
                        break;
                    case "ACTION_HAS_SUBSCRIPTION_MAIN":
                        handleBillingResult(intent);
                        break;
                    case "ACTION_BUY_SUBSCRIPTION_MONTHLY":
                        // start store activity
                        openStore(1003);
                        break;
                    case "ACTION_RELOAD_ADAPTER_CONTENT":
                        initLoader();
                        break;
                }
            }
        }
    };
}
