/*
 * Binds RecyclerView items straight from a Cursor. The cursor is moved to the requested position
 * on each bind and each id lookup, and subclasses then read the row that is current. swapCursor
 * replaces the data and refreshes every item.
 */
package app.lib.core.shared.adapter;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over a Cursor: one item per row, the row's _id as its stable id.
 */
public abstract class CursorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        setHasStableIds(true);
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Called with the cursor already moved to the holder's row, so subclasses read columns without
     * positioning it themselves.
     */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        // A null cursor, as after swapCursor(null), counts as zero items.
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        cursor.moveToPosition(position);
        // The cursor must have an _id column; getColumnIndexOrThrow throws
        // IllegalArgumentException when it is missing.
        return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    /**
     * Shows the new cursor and returns the old one, which the caller (a loader) still owns.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }
}
