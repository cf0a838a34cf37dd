/*
 * Adapts a cursor of codec rows to a RecyclerView, where each row's _id doubles as its view type
 * and -100 selects a RateViewHolder instead of a CodecViewHolder.
 */
package m.mokrzycki.prawo.screens.main;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.lib.core.shared.adapter.CursorRecyclerViewAdapter;

public class CodecsAdapter extends CursorRecyclerViewAdapter {

    public CodecsAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The view type fixed at creation picks the cast, matching what onCreateViewHolder built
        // for it.
        if (holder.getItemViewType() == -100) {
            ((RateViewHolder) holder).refresh();
        } else {
            ((CodecViewHolder) holder).bind(cursor);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case -100:
                holder = new RateViewHolder(parent);
                break;
            default:
                holder = new CodecViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor as a side effect. Because each distinct _id is its own view
        // type, RecyclerView only reuses a holder for a row with the same _id.
        getCursor().moveToPosition(position);
        // the row's _id is its view type; -100 marks the special row
        return getCursor().getInt(getCursor().getColumnIndex("_id"));
    }
}
