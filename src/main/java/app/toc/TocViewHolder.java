/*
 * Shows one table-of-contents row from a cursor: a title, an article-range subtitle and a coloured
 * column whose colour and left indent depend on the view type, 0 to 6. bind must be called for
 * each row and applies the text, colour, click and margin in that order. applyColor must run
 * before applyMargin because it sets the indent that applyMargin converts. Tapping a row returns
 * its row number as the result of TableOfContentsActivity and closes it.
 */
package app.toc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.screens.toc.TableOfContentsActivity;

public class TocViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, subtitleView;
    private View columnView;
    private int viewType;
    private int colorRes;
    private double marginDp;


    public TocViewHolder(View itemView, int viewType) {
        super(itemView);
        findViews(itemView);
        setViewType(viewType);
    }

    private void applyColor() {

        // Types 0 to 5 indent 5dp more per level, from 5dp up to 30dp, while type 6 gets no
        // indent. Any other type throws IllegalArgumentException on the first bind.
        if (viewType == 0) {
            colorRes = R.color.content_6;
            marginDp = 5;
        } else if (viewType == 1) {
            colorRes = R.color.content_5;
            marginDp = 10;
        } else if (viewType == 2) {
            colorRes = R.color.content_4;
            marginDp = 15;
        } else if (viewType == 3) {
            colorRes = R.color.content_3;
            marginDp = 20;
        } else if (viewType == 4) {
            colorRes = R.color.content_2;
            marginDp = 25;
        } else if (viewType == 5) {
            colorRes = R.color.content_1;
            marginDp = 30;
        } else if (viewType == 6) {
            colorRes = R.color.content_7;
            marginDp = 0;
        } else {
            String msg = "viewHolder not created due different viewType " + viewType;
            throw new IllegalArgumentException(msg);
        }

        columnView.setBackgroundColor(itemView.getResources().getColor(colorRes));
    }

    private void applyMargin() {
        // dp to px
        float factor = Resources.getSystem().getDisplayMetrics().density;
        double margin = marginDp * factor;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 15dp at density 1.5 gives
        // 22.5 + 0.5 = 23px.
        int px = (int) (margin + 0.5);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) columnView.getLayoutParams();
        // Only the left margin changes; the other three keep their current values.
        layoutParams.setMargins(px, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    private void findViews(View view) {
        titleView = view.findViewById(android.R.id.text1);
        subtitleView = view.findViewById(android.R.id.text2);
        columnView = view.findViewById(R.id.column);
    }

    private void bindText(Cursor cursor) {

        String title = cursor.getString(cursor.getColumnIndex("c_text_line"));
        titleView.setText(title);

        String artFirst = cursor.getString(cursor.getColumnIndex("h_art_first"));
        artFirst = pickArtPart(artFirst, 0);

        String artLast = cursor.getString(cursor.getColumnIndex("h_art_last"));
        artLast = pickArtPart(artLast, 1);

        // First and last come from the outer ends of any ranges, e.g. "5-7" and "10-12" give "art.
        // 5 - 12", while equal values give just "art. 5". A null first value hides the subtitle
        // even when a last value exists.
        if (artFirst != null && artLast != null) {
            if (artFirst.equals(artLast)) {
                subtitleView.setText(String.format("art. %s", artFirst, artLast));
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setText(String.format("art. %s - %s", artFirst, artLast));
                subtitleView.setVisibility(View.VISIBLE);
            }
        } else if (artFirst != null && artLast == null) {
            subtitleView.setText(String.format("art. %s", artFirst, artLast));
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setText(null);
            subtitleView.setVisibility(View.GONE);
        }
    }

    private void setViewType(int viewType) {
        this.viewType = viewType;
        colorRes = 0;
        marginDp = 0;
    }

    private void bindClick(Cursor cursor) {
        // The row number is read now, while the cursor points at this row, and is captured for the
        // later click.
        final int rowNumber = cursor.getInt(cursor.getColumnIndex("c_row_number"));

        itemView.setOnClickListener(view -> {
            // The result carries the row number under row_number. The casts need the view's
            // context to be a TableOfContentsActivity, otherwise they throw ClassCastException.
            Intent intent = new Intent();
            intent.putExtra("row_number", rowNumber);
            ((TableOfContentsActivity) view.getContext()).setResult(Activity.RESULT_OK, intent);
            ((TableOfContentsActivity) view.getContext()).finish();
        });
    }


    public void bind(Cursor cursor) {

        bindText(cursor);
        applyColor();
        bindClick(cursor);
        applyMargin();
    }

    // for a range like "5-7" takes the part at the given index
    private String pickArtPart(String artPart, int index) {
        // Without a dash, or when splitting leaves one part (e.g. "5-" gives ["5"]), the value
        // comes back unchanged.
        if (artPart != null && artPart.contains("-")) {
            String[] parts = artPart.split("-");
            if (parts != null && parts.length > 1) {
                artPart = parts[index];
            }
        }
        return artPart;
    }
}
