/*
 * Runs a search on every edit of the search field. The raw phrase goes to the search view. The
 * lower-cased phrase is matched against each stored line of the fragment's category, and the row
 * numbers of matching lines are handed over in ascending order. The query runs synchronously
 * inside afterTextChanged.
 */
package app.search;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.Locale;

import m.mokrzycki.prawo.common.databasev2.DBProvider;
import m.mokrzycki.prawo.common.managers.SearchView2;
import m.mokrzycki.prawo.screens.codec.OneCodecFragment;

/**
 * Searches the open codec on each change of the phrase and hands the search bar the list positions
 * (row_number values) of the lines that contain it, ignoring case.
 */
public class SearchTextChangedListener implements TextWatcher {

    private final SearchView2 searchView;
    private final OneCodecFragment fragment;

    public SearchTextChangedListener(SearchView2 searchView, OneCodecFragment fragment) {
        this.searchView = searchView;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phrase = s.toString();
        searchView.setSearchingPhrase(phrase);
        // Both sides are lower-cased with the default locale, so "Kodeks" matches "kodeks"; the
        // phrase stored in the search view keeps its original case.
        searchView.setFoundwords(findRows(phrase.toLowerCase(Locale.getDefault())));
    }

    private ArrayList<Integer> findRows(String phrase) {
        ArrayList<Integer> rows = new ArrayList<>();
        // An empty phrase or a fragment without an activity hands over an empty list without
        // querying.
        if (phrase.isEmpty() || fragment.getActivity() == null) return rows;

        String category = fragment.getArguments().getString("category_name_filename");
        Cursor cursor = fragment.getActivity().getContentResolver().query(DBProvider.codecsUriForCategory(category),
                new String[]{"row_number", "text_line"}, null, null, "row_number");
        // A null cursor also yields an empty list.
        if (cursor == null) return rows;
        while (cursor.moveToNext()) {
            // Column indexes follow the projection order: 0 is row_number, 1 is text_line.
            String line = cursor.getString(1);
            if (line != null && line.toLowerCase(Locale.getDefault()).contains(phrase)) {
                rows.add(cursor.getInt(0));
            }
        }
        cursor.close();
        return rows;
    }
}
