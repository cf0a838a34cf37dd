/*
 * Loads the header rows of one category with a CursorLoader and lists them in a RecyclerView
 * through TableOfContentsAdapter. onViewCreated builds the list with an empty adapter; onResume
 * sets the host toolbar's subtitle and restarts the loader, whose finished cursor is swapped into
 * the adapter and swapped out again on reset. The arguments, copied by the host activity from its
 * intent extras, must carry category_name_filename and category_name_long_title.
 */
package m.mokrzycki.prawo.screens.toc;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lib.core.shared.adapter.CursorRecyclerViewAdapter;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.databasev2.DBProvider;

public class TableOfContentsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView recyclerView;
    private CursorRecyclerViewAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Only loader id this fragment runs; onCreateLoader and onLoadFinished handle no other.
     */
    private static final int HEADERS_LOADER_INDEX = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
        Loader<Cursor> loader;
        switch (id) {
            case HEADERS_LOADER_INDEX:
                // The content URI depends on the category file name; a null arguments bundle would
                // throw here.
                final Uri uri = DBProvider.headersUriForCategory(
                        arguments.getString("category_name_filename"));
                // Columns are aliased (c_text_line, c_row_number and so on) because the adapter
                // reads them by those names; the selection keeps rows whose is_header is 1,
                // ordered by c_row_number.
                loader = new CursorLoader(getActivity(), uri,
                        new String[]{
                                "c._id",
                                "c.text_line c_text_line",
                                "c.is_header c_is_header",
                                "c.row_number c_row_number",
                                "h.title h_title",
                                "h.art_first h_art_first",
                                "h.art_last h_art_last",
                                "h.row_number h_row_number",
                                "h.category_name_filename h_category_name_filename"
                        },
                        "is_header =? ",
                        new String[]{"1"},
                        "c_row_number");
                break;
            default:
                // Any other id has no query defined for it.
                throw new IllegalStateException("loader id not set!");
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_of_table_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case HEADERS_LOADER_INDEX:
                // Replaces the adapter's cursor with the fresh result, which redraws the list.
                adapter.swapCursor(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor because the loader is about to release its data.
        adapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        String categoryLongTitle = getArguments().getString("category_name_long_title");
        // The cast ties this fragment to TableOfContentsActivity, whose toolbar field is set in
        // its onCreate before the fragment resumes.
        Toolbar toolbar = ((TableOfContentsActivity) getActivity()).toolbar;
        toolbar.setSubtitle(categoryLongTitle);
        // restartLoader discards any earlier load, so the query runs again on every resume; the
        // adapter already exists because onViewCreated runs first.
        getLoaderManager().restartLoader(HEADERS_LOADER_INDEX, getArguments(), this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts without a cursor; rows appear once onLoadFinished swaps data in.
        adapter = new TableOfContentsAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
    }
}
