package m.mokrzycki.prawo.screens.main;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseCursorAdapter;

public class CodecsAdapter extends BaseCursorAdapter {

    public CodecsAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.d0 holder, Cursor cursor) {
        if (holder.h() == -100) {
            ((RateViewHolder) holder).refresh();
        } else {
            ((CodecViewHolder) holder).bind(cursor);
        }
    }

    @Override
    public RecyclerView.d0 b(ViewGroup parent, int viewType) {
        RecyclerView.d0 holder = null;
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
    public int b(int position) {
        getCursor().moveToPosition(position);
        // the row's _id is its view type; -100 marks the special row
        return getCursor().getInt(getCursor().getColumnIndex("_id"));
    }
}
