/*
 * Turns the ordered line stream of one category into table-of-contents rows. Each header line
 * opens a section, and the first and last following lines that start with "Art. " give the article
 * range, stored as numbers in art_first and art_last. A row is emitted when a different header
 * arrives. flush must be called after the last line to emit the pending section.
 */
package app.codec;

import android.content.ContentValues;
import android.text.TextUtils;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeaderBuilder {

    private ArrayList<ContentValues> rows;
    private String categoryFilename;
    private int rowNumber;

    private String currentHeader;
    private String firstArt;
    private String lastArt;

    public HeaderBuilder(String categoryFilename) {
        this.categoryFilename = categoryFilename;
        currentHeader = null;
        rows = new ArrayList<>();
        firstArt = null;
        lastArt = null;
        rowNumber = 0;
    }

    private ContentValues buildRow() {
        ContentValues cv = new ContentValues();
        cv.put("title", currentHeader);
        cv.put("row_number", rowNumber);
        cv.put("category_name_filename", categoryFilename);
        putNullable(cv, "art_first", parseArtNumber(firstArt));
        putNullable(cv, "art_last", parseArtNumber(lastArt));
        return cv;
    }

    public void processLine(boolean isHeader, String textLine, int rowNumber) {

        if (isHeader) {
            // A header with the same text as the current one emits nothing, yet startHeader still
            // resets the articles and takes the new row number.
            if (currentHeader != null && !textLine.equals(currentHeader)) {
                ContentValues row = buildRow();
                rows.add(row);
            }

            startHeader(textLine, rowNumber);
        } else {
            if (currentHeader != null) {
                if (textLine.startsWith("Art. ")) {
                    if (firstArt == null) {
                        firstArt = textLine;
                    } else {
                        // When a header has only one article, lastArt stays null and that row
                        // stores art_last as null.
                        lastArt = textLine;
                    }
                }
            }
        }
    }

    public void flush() {
        rows.add(buildRow());
    }

    private void startHeader(String textLine, int rowNumber) {
        currentHeader = textLine;
        firstArt = null;
        lastArt = null;
        this.rowNumber = rowNumber;
    }

    private String putNullable(ContentValues outCv, String key, String value) {

        if (TextUtils.isEmpty(value))
            outCv.putNull(key);
        else
            outCv.put(key, value);

        return value;
    }


    public ContentValues[] getRows() {
        return rows.toArray(new ContentValues[rows.size()]);
    }


    private String parseArtNumber(String str) {
        if (str == null) return null;
        AppLog.debug("HeaderBuilder", "parseArtNumber() called with: art = [" + str + "]");
        // the number following a leading "Art. ", up to the first dot
        String numberRegex = "(\\d.*?)";
        // Group 1 is the lookbehind's "Art. " prefix and group 2 is the number, so "Art. 12. Text"
        // yields "12" and "Art. 5-7. Text" yields "5-7". A line with no dot after the number gives
        // null.
        Pattern p = Pattern.compile("(?<=^(Art\\.\\s))" + numberRegex + "\\.");
        Matcher m = p.matcher(str);

        if (m.find() && m.groupCount() > 1) {
            String found = m.group(2);
            return found != null ? found.trim() : found;
        }

        return null;
    }
}
