/*
 * Row for one codec category: shows a cursor row's long title and its upper-cased file name, and
 * opens that codec when tapped.
 */
package m.mokrzycki.prawo.screens.main;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.codec.CodecHelper;

import m.mokrzycki.prawo.R;

public class CodecViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView titleView;
    private final TextView initialView;

    private String categoryTitle;
    private String categoryFilename;

    /**
     * Inflates its own row layout from parent, unattached, so the adapter only has to pass the
     * parent in.
     */
    public CodecViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_of_codecs_list_item_1, parent, false));
        titleView = itemView.findViewById(android.R.id.text1);
        initialView = itemView.findViewById(R.id.codecInitial);
    }

    /**
     * Copies both columns out at bind time because the cursor moves on to other rows; the click
     * target therefore always matches the last bound row.
     */
    public void bind(Cursor cursor) {
        categoryTitle = cursor.getString(cursor.getColumnIndex("category_name_long_title"));
        categoryFilename = cursor.getString(cursor.getColumnIndex("category_name_filename"));
        titleView.setText(categoryTitle);
        initialView.setText(categoryFilename.toUpperCase());
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        CodecHelper.openCodecActivity(v.getContext(), categoryFilename, categoryTitle);
    }
}
