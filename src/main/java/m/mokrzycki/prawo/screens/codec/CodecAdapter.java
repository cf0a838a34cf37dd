/*
 * Shows each cursor row's text_line in a list. Rows are styled by search hits and one selected
 * row, and chosen positions are marked as pinned section headers. bindView sets the text and then
 * calls bindRowStyle, which picks theme attributes. applyStyle turns those attributes into a text
 * appearance, a full-length background span and the preferred font. Positions given to setHeaders
 * drive the pinned style, the extra view type and isPinned. The selected row and search rows come
 * from outside and show only at the next bind.
 */
package m.mokrzycki.prawo.screens.codec;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import app.util.CodecFontSizes;
import app.util.FontUtils;
import app.util.TextViewUtils;
import app.util.ThemeAttrs;

import java.util.ArrayList;
import java.util.TreeMap;

import m.mokrzycki.prawo.R;
import m.mokrzycki.widgets.astickyheader.PinnedSectionListView;

public class CodecAdapter extends CursorAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Keys are compared against adapter and cursor positions; the string values are never read
     * here.
     */
    private TreeMap<Integer, String> headers = new TreeMap<>();
    private ArrayList<Integer> selectedRows = new ArrayList<>();
    private int selectedRow;

    public CodecAdapter(Context context, Cursor cursor) {
        // The true flag makes CursorAdapter requery on its own when the cursor's content changes.
        super(context, cursor, true);
    }

    public void setSelectedRows(ArrayList<Integer> selectedRows) {
        // Keeps the caller's list itself, so later changes to that list show at the next bind.
        this.selectedRows = selectedRows;
    }

    public boolean isHeader(int position) {
        return headers.containsKey(position);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(cursor.getString(cursor.getColumnIndex("text_line")));
        bindRowStyle(selectedRow, selectedRows, context, cursor, textView);
        // Set after bindRowStyle because the applied text appearance may carry its own size, and
        // this size must win; the value is read as pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CodecFontSizes.getCodecFontSize());
    }

    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get one extra type equal to the base count. For example, a base count of 1 gives
        // headers type 1 and other rows type 0.
        return headers.containsKey(position) ? super.getViewTypeCount() : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        int viewTypeCount = super.getViewTypeCount();
        return viewTypeCount + 1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.codec_list_item_1, parent, false);
    }

    public void bindRowStyle(int selectedRow, ArrayList<Integer> searchRows, Context context, Cursor cursor, TextView textView) {
        boolean isThisSearchRow = searchRows.contains(cursor.getInt(cursor.getColumnIndex("row_number")));
        // A row counts as selected only while search rows exist, and both flags must hold for the
        // selected style. For example, selectedRow 5 with searchRows [5, 9] styles row 5 as
        // selected and row 9 with the default look.
        boolean isThisSelectedRow = searchRows.size() > 0 && selectedRow == cursor.getInt(cursor.getColumnIndex("row_number"));
        if (isThisSearchRow && isThisSelectedRow) {
            applyStyle(context, textView, R.attr.text_appearance_selected, R.attr.text_highlight_selected);
        } else {
            // header rows get the pinned appearance, other rows the default one
            boolean isHeader = isHeader(cursor.getPosition());
            applyStyle(context, textView, isHeader ? R.attr.text_pinned : R.attr.text_appearance_default, R.attr.text_highlight_default);
        }
    }

    private void applyStyle(Context context, TextView textView, int attrResTextAppearance, int attrResColorBackground) {
        int resourceIdAttr = ThemeAttrs.getResourceIdAttr(context, attrResTextAppearance);
        // Gives a fallback typeface before the appearance is applied, so applyPreferredFont has a
        // typeface to start from.
        if (textView.getTypeface() == null) {
            textView.setTypeface(FontUtils.loadTypeface(FontUtils.getDefaultFontFamily(), FontUtils.getDefaultFontStyle()));
        }
        TextViewUtils.setTextAppearanceCompat(textView, resourceIdAttr);
        applyHighlight(ThemeAttrs.getColorAttr(context, attrResColorBackground), textView);
        textView.setTypeface(FontUtils.applyPreferredFont(textView.getTypeface()));
    }

    private void applyHighlight(int highlightColor, TextView textView) {
        // Empty text is skipped because SpannableStringBuilder rejects a zero-length
        // SPAN_EXCLUSIVE_EXCLUSIVE span.
        if (textView.getText().length() > 0) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(textView.getText());
            spannableString.setSpan(new BackgroundColorSpan(highlightColor), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    @Override
    public boolean isPinned(int position) {
        return isHeader(position);
    }

    public void setHeaders(TreeMap<Integer, String> categoryByRowNumber) {
        // Copies into the adapter's own map, so a null argument just leaves no headers; the notify
        // call makes the list rebind.
        headers.clear();
        if (categoryByRowNumber != null) {
            headers.putAll(categoryByRowNumber);
        }
        notifyDataSetChanged();
    }
}
