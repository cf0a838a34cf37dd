/*
 * Search bar that steps through matches in a ListView whose adapter is a CodecAdapter. A caller
 * passes the list positions of matches to setFoundwords; currentPosition indexes that list, the
 * next and previous buttons move it with wrap-around, and each move updates the n/total counter,
 * marks the row in the adapter and scrolls the list to it. setListView must be called before
 * results are set or the search is closed, because the adapter is always read from the list view.
 * restoreState replays saved state and parks the selected index until the next setFoundwords.
 */
package m.mokrzycki.prawo.common.managers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppLog;
import app.util.SlideUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.screens.codec.CodecAdapter;
import m.mokrzycki.prawo.screens.codec.OneCodecFragment;

public class SearchView2 extends LinearLayout {

    private String searchingPhrase;
    private EditText searchEditText;
    /**
     * Holds the list passed to setFoundwords by reference, not a copy, so show() clearing it also
     * empties the caller's list.
     */
    private ArrayList<Integer> foundPositions = new ArrayList<>();
    /**
     * Index into foundPositions, not a list row; the row is foundPositions.get(currentPosition).
     */
    private int currentPosition;
    /**
     * Index restored from saved state, applied and reset by the next setFoundwords; 0 doubles as
     * no pending value.
     */
    private int pendingSelectedRow;
    private ListView listView;

    public SearchView2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.toolbar_search_view_layout_2, this);
        // Starts hidden and moved offscreen until show() is called.
        hide();
        setUpPreviousButton();
        setUpNextButton();
        setUpEditor();
        setUpHideButton();
    }

    private void clearSearchText() {
        searchEditText.setText(null);
    }

    private void clearEditTextFocus() {
        searchEditText.clearFocus();
    }

    private CodecAdapter getAdapter() {
        return ((CodecAdapter) listView.getAdapter());
    }

    private void setUpHideButton() {
        findViewById(R.id.menu_search_hide).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                InputMethodManager imm = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                closeSearch();
            }
        });
    }

    /**
     * EditText on action
     */
    private void setUpEditor() {
        searchEditText = findViewById(R.id.editText);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent keyEvent) {
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });
    }

    private void setUpNextButton() {
        findViewById(R.id.menu_search_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (foundPositions == null || foundPositions.size() == 0) {
                    return;
                }
                // Wraps to the first match after the last, e.g. with 3 matches index 2 becomes 0;
                // the previous button does the reverse.
                currentPosition++;
                if (currentPosition > (foundPositions.size() - 1)) {
                    currentPosition = 0;
                }
                updateSteps("setUpMenuSearchNext");
            }
        });
    }

    /**
     * Search button: previous
     */
    private void setUpPreviousButton() {
        findViewById(R.id.menu_search_previous).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (foundPositions == null || foundPositions.size() == 0) {
                    return;
                }
                currentPosition--;
                if (currentPosition < 0) {
                    currentPosition = foundPositions.size() - 1;
                }
                updateSteps("setUpMenuSearchPrevious");
            }
        });
    }

    public String getSearchingPhrase() {
        return searchingPhrase;
    }

    public int getSelectedRowPosition() {
        return currentPosition;
    }

    public void setFoundwords(final ArrayList<Integer> tempSearchPositionsList) {
        this.foundPositions = tempSearchPositionsList;
        currentPosition = 0;
        // A restored index replaces the default 0 only once; the counter then shows index + 1 over
        // the total, e.g. 3 matches at index 0 read 1/3, and no matches read 0/0.
        if (pendingSelectedRow > 0) {
            currentPosition = pendingSelectedRow;
            pendingSelectedRow = 0;
        }
        ((TextView) findViewById(R.id.search_count)).setText(MessageFormat.format("{0}/{1}", tempSearchPositionsList.size() > 0 ? currentPosition + 1 : 0, tempSearchPositionsList.size()));
        if (!tempSearchPositionsList.isEmpty() && getAdapter() != null) {
            AppLog.debug("SearchView2", "in: if (!tempSearchPositionsList.isEmpty() && getAdapter() != null) {");
            // The adapter gets every match for highlighting and the current one as selected row,
            // then the list scrolls that row to minRowHeight pixels from the top.
            getAdapter().setSelectedRows(tempSearchPositionsList);
            getAdapter().setSelectedRow(tempSearchPositionsList.get(currentPosition));
            final Integer scrollTo = foundPositions.get(currentPosition);
            listView.setSelectionFromTop(scrollTo, OneCodecFragment.minRowHeight);

            // Posting defers the refresh to a later pass of the UI thread's message queue, after
            // the scroll request above.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    getAdapter().notifyDataSetChanged();
                }
            });
        } else if (getAdapter() != null) {
            getAdapter().setSelectedRows(tempSearchPositionsList);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setListView(final ListView listView) {
        // A null list view is ignored and the previous one kept.
        if (listView != null) {
            this.listView = listView;
        }
    }

    public void setOnTextChanged(final TextWatcher onTextChangedListener) {
        if (onTextChangedListener != null) {
            this.searchEditText.addTextChangedListener(onTextChangedListener);
        }
    }

    public void setSearchingPhrase(final String searchingPhrase) {
        this.searchingPhrase = searchingPhrase;
    }

    public void setSelectedRowPositionFromState(final int selectedRowPosition) {
        this.pendingSelectedRow = selectedRowPosition;
    }

    public void setText(final CharSequence text) {
        this.searchEditText.setText(text);

        // Puts the cursor after the text; setting text also fires any TextWatcher added by
        // setOnTextChanged.
        if (text != null && text.length() > 0) {
            this.searchEditText.setSelection(text.length());
        }

    }

    private void clearResults() {
        getAdapter().setSelectedRows(new ArrayList<Integer>());
        getAdapter().notifyDataSetChanged();
    }


    public void hide() {
        // INVISIBLE, not GONE, so the bar keeps its layout space; isSearchVisible returns false
        // afterwards.
        setVisibility(INVISIBLE);
        SlideUtils.moveViewOffscreen(this);
    }

    /**
     * Whether the search bar is shown
     */
    public boolean isSearchVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {

        setVisibility(View.VISIBLE);
        // Results from a previous search are dropped before the bar slides in and the editor takes
        // focus.
        foundPositions.clear();

        SlideUtils.showSlidingView(this);
        searchEditText.requestFocus();

    }




    private void restoreSelectedRow(final Bundle savedInstanceState) {
        setSelectedRowPositionFromState(savedInstanceState.getInt("search_view_selected_row_position"));
    }

    private void updateSteps(final String from) {
        AppLog.debug("SearchView2", "updateSteps() called with: from = [" + from + "]");
        if (getAdapter() != null) {
            ((TextView) findViewById(R.id.search_count)).setText(MessageFormat.format("{0}/{1}", currentPosition + 1, foundPositions.size()));
            getAdapter().setSelectedRow(foundPositions.get(currentPosition));
            getAdapter().notifyDataSetChanged();
            listView.setSelectionFromTop(foundPositions.get(currentPosition), OneCodecFragment.minRowHeight);
        }
    }

    private void restoreSearchPhrase(final Bundle savedInstanceState) {
        setText(savedInstanceState.getString("searching_phrase", null));
    }

    private void restoreVisibility(final Bundle savedInstanceState) {
        if (savedInstanceState.getBoolean("search_view_visible")) {
            show();
        }
    }

    public void closeSearch() {
        SlideUtils.hideSlidingView(SearchView2.this);
        // Clearing the text fires the TextWatchers with empty text before the highlighted rows are
        // removed.
        clearSearchText();
        clearResults();
        clearEditTextFocus();
    }

    public void restoreState(final Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        // The selected index is parked before the phrase is set, because setText triggers the
        // TextWatchers, so a search started from them that ends in setFoundwords finds the pending
        // index in place.
        restoreVisibility(savedInstanceState);
        restoreSelectedRow(savedInstanceState); // set selected row position
        restoreSearchPhrase(savedInstanceState);
    }

}
