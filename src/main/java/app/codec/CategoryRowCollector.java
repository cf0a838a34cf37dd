/*
 * Collects the text lines of one category as an ordered array of ContentValues rows. Each row is
 * tagged with the category filename and with the initials and long title that LegalCodes holds for
 * it. Callers add rows in order with addRow and then take all of them at once from getRows.
 */
package app.codec;

import android.content.ContentValues;

import java.util.ArrayList;

import app.util.LegalCodes;

public class CategoryRowCollector {

    private ArrayList<ContentValues> rows;
    private String categoryFilename;

    public CategoryRowCollector(String categoryFilename) {
        this.categoryFilename = categoryFilename;
        rows = new ArrayList<>();
    }

    public void addRow(String textLine, int isHeader, int rowNumber) {
        ContentValues cv = new ContentValues();
        cv.put("text_line", textLine);
        cv.put("is_header", isHeader);
        cv.put("row_number", rowNumber);

        cv.put("category_name_filename", categoryFilename);

        // When the filename has no entry, get returns null and the initials and long-title columns
        // hold null.
        String initials = LegalCodes.ABBREVIATIONS.get(categoryFilename);
        cv.put("category_name_initials", initials);

        String longTitle = LegalCodes.FULL_NAMES.get(categoryFilename);
        cv.put("category_name_long_title", longTitle);

        rows.add(cv);
    }

    public ContentValues[] getRows() {
        return rows.toArray(new ContentValues[rows.size()]);
    }
}
