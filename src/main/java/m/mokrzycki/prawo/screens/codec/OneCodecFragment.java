/*
 * Shows a codec as a list fed by loaders and keeps the reader's place. onResume restarts loader 0.
 * Its result goes through onCodecsLoaded, which swaps the cursor in and restores search and scroll
 * state from savedState, merged with the state saved at pause. It then applies any pending
 * table-of-contents jump and restarts loader 4, whose result becomes the pinned headers. Settings
 * broadcasts received between onStart and onStop rebind the rows or recreate the activity.
 */
package m.mokrzycki.prawo.screens.codec;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.search.SearchTextChangedListener;
import app.util.AppLog;
import app.util.ClipboardHelper;
import app.util.ThemeAttrs;

import java.util.TreeMap;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.databasev2.DBProvider;
import m.mokrzycki.prawo.common.managers.SearchView2;
import m.mokrzycki.prawo.screens.codec.menu.activity.ContextActivity;
import m.mokrzycki.prawo.screens.toc.TableOfContentsActivity;
import m.mokrzycki.widgets.astickyheader.PinnedSectionListView;

/**
 * Shows one codec's lines with three loaders: 0 loads every line of the category by row_number, 4
 * only its header lines, 1 a single line for the clipboard.
 */
public class OneCodecFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = OneCodecFragment.class.getSimpleName();
    /**
     * Static, so shared by all instances; 48dp doubled, e.g. density 2.0 gives 96 px and then 192.
     */
    public static int minRowHeight;
    /**
     * Built with no cursor in onViewCreated; loader 0 swaps cursors in and onLoaderReset clears
     * them.
     */
    private CodecAdapter adapter;
    /**
     * Shared with SearchTextChangedListener, which sets its phrase and found rows.
     */
    private SearchView2 searchView;
    private PinnedSectionListView listView;
    /**
     * Extras of the last OK table-of-contents result, kept until the next codec load consumes
     * them.
     */
    private Bundle activityResultExtras;
    /**
     * Scroll and search state captured at each pause, later merged into savedState.
     */
    private Bundle pauseState;
    /**
     * The bundle the framework passes to onViewCreated and onActivityCreated; null on a first
     * start, in which case no saved position is restored.
     */
    private Bundle savedState;
    private LocalBroadcastManager broadcastManager;

    /**
     * Font size and typeface changes only need rows rebound; a theme change needs the activity
     * recreated because the theme and pinned colours are read at creation.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            if ("ACTION_FONT_SIZE_CHANGED".equals(intent.getAction())) {
                adapter.notifyDataSetChanged();
            } else if ("ACTION_THEME_CHANGED".equals(intent.getAction())) {
                getActivity().recreate();
            } else if ("ACTION_TYPEFACE_CHANGED".equals(intent.getAction())) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void initSearchView(View view) {
        searchView = view.findViewById(R.id.searchView2);
        searchView.setListView(listView);
        // The listener gets both the view, to report results, and this fragment, for its category
        // argument and activity.
        searchView.setOnTextChanged(new SearchTextChangedListener(searchView, this));
    }

    /**
     * Pause state overwrites the saved instance state so the latest scroll and search state win;
     * nothing happens unless both exist.
     */
    private void mergePauseState() {
        if (pauseState != null && savedState != null) {
            savedState.putAll(pauseState);
        }
    }

    private void openFontSettings() {
        startActivity(new Intent(getActivity(), ContextActivity.class));
    }

    private void openTableOfContents() {
        Intent tableOfContentIntent = new Intent(getActivity(), TableOfContentsActivity.class);
        // The fragment arguments are forwarded, so the table of contents receives the same
        // category keys.
        tableOfContentIntent.putExtras(getArguments());
        // Request code 1001 is the one onActivityResult routes to handleActivityResult.
        startActivityForResult(tableOfContentIntent, 1001);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.savedState = savedInstanceState;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001)
            handleActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the search, font and list items appear.
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        AppLog.debug(TAG, "onCreateLoader() called with: " + "id = [" + id + "], args = [" + args + "]");
        // Both URIs are built for every id although each caller's bundle carries only one of these
        // keys; the absent one reads as null or 0.
        Uri categoryUri = DBProvider.codecsUriForCategory(args.getString("category_name_filename"));
        Uri oneCodecUri = DBProvider.codecUriById(args.getLong("_id"));
        Activity context = getActivity();
        switch (id) {
            case 1:
                return new CursorLoader(context, oneCodecUri, null, null, null, null);
            case 0:
                // Sorting by row_number makes cursor position equal row_number while a category's
                // rows are numbered from 0 without gaps, which search results and the
                // table-of-contents jump rely on.
                return new CursorLoader(context, categoryUri, null, null, null, "row_number");
            case 4:
                // Same category and order as loader 0, limited to header lines.
                return new CursorLoader(context, categoryUri, null, "is_header=?", new String[]{"1"}, "row_number");
            default:
                throw new IllegalStateException("loader for cursor not set!");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.law_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain law_fragment_list and searchView2, which initList and
        // initSearchView look up.
        return inflater.inflate(R.layout.codec_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Headers are cleared along with the cursor so no header positions outlive the data.
        adapter.setHeaders(null);
        // Releasing the cursor lets the loader close it; the adapter's swapCursor never closes the
        // cursor it gives back.
        adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                searchView.show();
                return true;
            case R.id.menu_font:
                openFontSettings();
                return true;
            case R.id.menu_list:
                openTableOfContents();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // One bundle is reused across pauses, so each pause overwrites the previous values.
        if (pauseState == null) {
            pauseState = new Bundle();
        }
        saveListState(pauseState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list, which reruns onCodecsLoaded and so applies a
        // table-of-contents result or the state saved at pause.
        getLoaderManager().restartLoader(0, getArguments(), this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same fields as the pause state, so a recreated fragment restores scroll and
        // search.
        saveListState(outState);
    }

    @Override
    public void onStart() {
        AppLog.debug(TAG, "onStart() called with: ");
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FONT_SIZE_CHANGED");
        intentFilter.addAction("ACTION_THEME_CHANGED");
        intentFilter.addAction("ACTION_TYPEFACE_CHANGED");
        // Registered only between onStart and onStop, so no broadcasts arrive while stopped;
        // broadcastManager is created in onViewCreated, which runs before onStart.
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onStop() {
        AppLog.debug(TAG, "onStop() called with: ");
        super.onStop();
        // Paired with the registration in onStart, so the receiver is never registered twice
        // across a stop and a start.
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.savedState = savedInstanceState;
        String onePositionTitle = getArguments().getString("category_name_long_title", "");

        ((OneCodecActivity) getActivity()).getSupportActionBar().setTitle(onePositionTitle);

        // The int cast happens before doubling, e.g. density 1.33 gives 63.84, cast to 63, then
        // 126.
        minRowHeight = (int) (getResources().getDisplayMetrics().density * 48f) * 2;

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Starts with no cursor; loader 0 supplies the lines.
        adapter = new CodecAdapter(getActivity(), null);

        // initList runs first because initSearchView hands listView to the search view.
        initList(view);
        initSearchView(view);
        // Reports the screen under the codec's long title, or an empty name when that argument is
        // absent.
        Core.getInstance().getTracker().trackScreen(getActivity(), getArguments().getString("category_name_long_title", ""));
    }

    private void initList(View root) {
        listView = root.findViewById(R.id.law_fragment_list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new CodecLongClickListener(this));

        listView.setPinnedBackgorundColor(ThemeAttrs.getColorAttr(getActivity(), R.attr.pinned_background));
        listView.setShadowVisible(ThemeAttrs.getBooleanAttr(getActivity(), R.attr.pinned_shadow_visible));
    }

    private void loadHeaderCategory(Cursor cursor) {
        // Only the first row's category is used for the header query; an empty cursor starts no
        // header loader and the headers stay as they were.
        if (cursor.moveToFirst()) {
            Bundle categoriesBundle = new Bundle();
            categoriesBundle.putString("category_name_filename", cursor.getString(cursor.getColumnIndex("category_name_filename")));
            // restartLoader rather than initLoader, so every codec load delivers fresh headers for
            // the current category.
            getLoaderManager().restartLoader(4, categoriesBundle, this);
        }
    }

    private void onHeadersLoaded(Cursor cursor) {
        TreeMap<Integer, String> headersByRowNumber = new TreeMap<>();
        // Reads from the cursor's current position, so it must arrive positioned before the first
        // row or leading headers are skipped.
        while (cursor.moveToNext()) {
            int rowNumber = cursor.getInt(cursor.getColumnIndex("row_number"));
            String category = cursor.getString(cursor.getColumnIndex("text_line"));
            // TreeMap keeps the headers sorted by row number; a repeated row number keeps the last
            // text.
            headersByRowNumber.put(rowNumber, category);
        }
        adapter.setHeaders(headersByRowNumber);
    }

    private void saveListState(Bundle outState) {
        // Nothing is saved for an empty list, so a later restore reads position 0 and offset 0.
        if (listView.getCount() > 0) {
            outState.putInt("LISTVIEW_FIRST_VISIBLE_ITEM", listView.getFirstVisiblePosition());
            View firstVisibleView = listView.getChildAt(0);
            if (firstVisibleView != null) {
                // Pixel top of the first visible child, negative when it is partly scrolled off.
                outState.putFloat("LISTVIEW_FIRST_VISIBLE_ITEM_OFFSET", firstVisibleView.getTop());
            }
            // Search phrase, visibility and selected result are saved with the scroll position so
            // searchView.restoreState can bring them back.
            outState.putString("searching_phrase", searchView.getSearchingPhrase());
            outState.putBoolean("search_view_visible", searchView.isSearchVisible());
            outState.putInt("search_view_selected_row_position", searchView.getSelectedRowPosition());
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so a cancelled result does not reuse an earlier jump target.
        activityResultExtras = null;
        if (resultCode == Activity.RESULT_OK) {
            // An OK result must carry non-empty extras; one without them throws.
            if (data != null && data.getExtras().size() > 0) {
                // Kept until the next loader 0 result, which onResume triggers after this result
                // arrives.
                activityResultExtras = data.getExtras();
            } else {
                throw new IllegalArgumentException("data must not be null");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onCodecsLoaded(Cursor cursor) {
        AppLog.debug(TAG, "onCodecsLoaded() called with: " + "cursor = [" + cursor + "]");
        // The cursor must be swapped in before positions are restored since selection needs rows,
        // and the table-of-contents jump runs after the saved scroll so it wins.
        mergePauseState();
        // The old cursor returned by swapCursor is dropped, because the loader owns and closes it.
        adapter.swapCursor(cursor);
        searchView.restoreState(savedState);
        restoreListState(savedState);
        scrollToSelectedRow();
        // Headers load last and asynchronously, so the rows show before the pinned headers arrive.
        loadHeaderCategory(cursor);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        AppLog.debug(TAG, "onLoadFinished() called with: " + "loader = [" + loader + "], cursor = [" + cursor + "]");
        switch (loader.getId()) {
            case 1:
                copyFirstLine(cursor);
                break;
            case 0:
                onCodecsLoaded(cursor);
                break;
            case 4:
                onHeadersLoaded(cursor);
                break;
            default:
                // Only ids 0, 1 and 4 are expected here.
                throw new IllegalArgumentException("loader id not supported " + loader.getId());
        }
    }

    private void restoreListState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Missing keys read as 0, so a bundle without list state scrolls to the top.
            int firstVisibleItem = savedInstanceState.getInt("LISTVIEW_FIRST_VISIBLE_ITEM");
            float listViewFirstVisibleItemOffset = savedInstanceState.getFloat("LISTVIEW_FIRST_VISIBLE_ITEM_OFFSET");
            // The offset was an int top stored as a float, so the cast loses nothing.
            listView.setSelectionFromTop(firstVisibleItem, (int) listViewFirstVisibleItemOffset);
        }
    }

    private void scrollToSelectedRow() {
        if (activityResultExtras != null) {
            // row_number is used directly as the list position, defaulting to the top.
            int selectedRow = activityResultExtras.getInt("row_number", 0);
            listView.setSelection(selectedRow);
            // Jumped once, so a later resume keeps the reader's own scroll position.
            activityResultExtras = null;
        }
    }

    /**
     * Copies only the first line of the single-row result, then destroys loader 1, which closes
     * the cursor it owns.
     */
    private void copyFirstLine(Cursor cursor) {
        // An empty result copies nothing, but the loader is still destroyed.
        if (cursor.moveToFirst()) {
            String rowContent = cursor.getString(cursor.getColumnIndex("text_line"));
            new ClipboardHelper(getActivity()).copyToClipboard(rowContent);
        }
        getLoaderManager().destroyLoader(1);
    }

    /**
     * Null until onViewCreated has run.
     */
    public SearchView2 getSearchView() {
        return searchView;
    }
}
