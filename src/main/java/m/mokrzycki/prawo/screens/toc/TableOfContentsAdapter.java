/*
 * Shows table-of-contents rows from a cursor, inflating one layout for every row and handing each
 * TocViewHolder a view type. The type comes from the leading keyword of the row's c_text_line
 * column, which the fragment's query supplies under that alias.
 */
package m.mokrzycki.prawo.screens.toc;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.lib.core.shared.adapter.CursorRecyclerViewAdapter;
import app.toc.TocViewHolder;

import m.mokrzycki.prawo.R;

public class TableOfContentsAdapter extends CursorRecyclerViewAdapter {

    public TableOfContentsAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        ((TocViewHolder) viewHolder).bind(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_of_table_fragment_list_item_2, parent, false);
        // The view type only reaches the holder's constructor; the inflated layout is the same for
        // every type.
        return new TocViewHolder(v, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the adapter's shared cursor, so this needs a non-null cursor with more than
        // position rows.
        getCursor().moveToPosition(position);
        String tocLine = getCursor().
                getString(getCursor().getColumnIndex("c_text_line"));
        // Matching is on the lower-cased text and includes the trailing space, so "Rozdział 2"
        // gives 3 while "Rozdziały" matches nothing; "oddział 1" does not start with "dział " and
        // so reaches its own branch, giving 4.
        if (tocLine.toLowerCase().startsWith("księga ")) {
            return 0;
        } else if (tocLine.toLowerCase().startsWith("tytuł ")) {
            return 1;
        } else if (tocLine.toLowerCase().startsWith("dział ")) {
            return 2;
        } else if (tocLine.toLowerCase().startsWith("rozdział ")) {
            return 3;
        } else if (tocLine.toLowerCase().startsWith("oddział ")) {
            return 4;
        } else if (tocLine.toLowerCase().startsWith("część ")) {
            return 5;
        } else if (tocLine.toLowerCase().startsWith("załącznik nr")) {
            return 6;
        } else if (tocLine.toLowerCase().equals("załączniki")) {
            return 6;
        } else {
            // Any other heading text fails the whole list instead of falling back to a default
            // type.
            throw new IllegalArgumentException("view type not handled because text " +
                    "was " + tocLine);
        }
    }
}
