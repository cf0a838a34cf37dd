/*
 * Content provider over the two SQLite tables built by DatabaseHelper: URIs under one authority
 * are matched to codes, and each operation maps the code to a table plus an optional built-in
 * WHERE clause that is ANDed with the caller's selection. Queries attach the request URI to the
 * cursor, and insert and delete notify that URI, so cursors loaded here are told to refresh after
 * changes. bulkInsert wraps the per-row inserts in one transaction and uses the
 * suppressNotifications flag so only one notification goes out. Update is not supported and
 * unknown URIs throw IllegalStateException.
 */
package m.mokrzycki.prawo.common.databasev2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.util.AppLog;

public class DBProvider extends ContentProvider {


    public static final String TAG = DBProvider.class.getSimpleName();
    public static final String AUTHORITY = "m.mokrzycki.prawo.db";
    private static final int CODECS = 1; // return all
    private static final int CODEC_ID = 2; // return one by id
    private static final int CATEGORY_NAME = 5; // return all by category name
    private static final int CATEGORIES = 3; // return all categories
    private static final int HEADERS = 7; // return all headers
    private static final int HEADERS_BY_CATEGORY_NAME = 8; // return all headers for particular category
    /**
     * Maps paths to the codes above; # matches one numeric segment and * matches exactly one
     * segment of any text, so a category filename containing '/' will not match.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, DatabaseHelper.CODECS_TABLE_NAME, CODECS);
        uriMatcher.addURI(AUTHORITY, DatabaseHelper.CODECS_TABLE_NAME + "/#", CODEC_ID);
        uriMatcher.addURI(AUTHORITY, DatabaseHelper.CODECS_TABLE_NAME + "/category_name/*", CATEGORY_NAME);
        uriMatcher.addURI(AUTHORITY, "categories", CATEGORIES);
        uriMatcher.addURI(AUTHORITY, DatabaseHelper.HEADERS_TABLE_NAME, HEADERS);
        uriMatcher.addURI(AUTHORITY, DatabaseHelper.HEADERS_TABLE_NAME + "/category_name/*", HEADERS_BY_CATEGORY_NAME);
    }

    private DatabaseHelper databaseHelper;
    /**
     * Set only while bulkInsert runs, so that insert and delete called inside it skip their own
     * notifyChange.
     */
    private boolean suppressNotifications;

    public DBProvider() {
    }

    public static Uri codecsUriForCategory(final String categoryFilename) {
        return Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.CODECS_TABLE_NAME + "/category_name/" + categoryFilename);
    }

    public static Uri codecsUri() {
        return Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.CODECS_TABLE_NAME);
    }

    public static Uri headersUri() {
        return Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.HEADERS_TABLE_NAME);
    }

    /**
     * Runs the default bulk insert in a single transaction and sends one change notification at the end.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = this.databaseHelper.getWritableDatabase();

        int rowsAffected = 0;
        try {
            suppressNotifications = true;
            db.beginTransaction();

            // The default ContentProvider implementation calls insert once per value; with the
            // flag set, those calls leave notification to the finally block.
            rowsAffected = super.bulkInsert(uri, values);

            db.setTransactionSuccessful();
        } finally {
            suppressNotifications = false;
            db.endTransaction();

            // Runs after endTransaction even when an insert threw and the transaction was rolled
            // back, so observers are notified either way.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsAffected;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        String tableName;
        String whereString = null;

        final int uriType = uriMatcher.match(uri);

        switch (uriType) {
            case CODECS:
                tableName = DatabaseHelper.CODECS_TABLE_NAME;
                break;
            case CODEC_ID:
                tableName = DatabaseHelper.CODECS_TABLE_NAME;
                // The id comes from the last path segment, which the # pattern guarantees is
                // numeric, e.g. codecs/5 becomes _id=5.
                whereString = "_id=" + uri.getLastPathSegment();
                break;
            case HEADERS:
                tableName = DatabaseHelper.HEADERS_TABLE_NAME;
                break;
            default:
                throw new IllegalStateException("delete uri not recognized, it was " + uri);
        }

        // The caller's selection is parenthesised and ANDed with the URI clause, e.g. where
        // "row_number=?" on codecs/5 gives (row_number=?) AND (_id=5); selectionArgs fill only the
        // caller's placeholders. With no selection on CODECS or HEADERS, whereString stays null
        // and every row of the table is deleted.
        if (where != null) {
            if (whereString == null) {
                whereString = "(" + where + ")";
            } else {
                whereString = "(" + where + ") AND (" + whereString + ")";
            }
        }

        int deleteRowsCount = this.databaseHelper.getWritableDatabase().delete(tableName, whereString, selectionArgs);
        AppLog.debug(TAG, "delete: deleteRowsCount " + deleteRowsCount);

        // No notification when nothing was deleted, or while a bulkInsert is running.
        if (deleteRowsCount > 0 && !suppressNotifications) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return deleteRowsCount;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the same type string for every URI, including unmatched ones.
        return DatabaseHelper.CODEC_TABLE_NAME_ITEM;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName;
        int uriType = uriMatcher.match(uri);

        switch (uriType) {
            case CODECS:
            // Inserting through the categories URI writes a row into the codecs table, since
            // categories are only a grouped query over it.
            case CATEGORIES:
                tableName = DatabaseHelper.CODECS_TABLE_NAME;
                break;
            case HEADERS:
                tableName = DatabaseHelper.HEADERS_TABLE_NAME;
                break;
            default:
                throw new IllegalStateException("insert uri not recognized, it was " + uri);
        }

        SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();

        // insertWithOnConflict returns -1 when no row is written, including a conflict skipped by
        // CONFLICT_IGNORE; that becomes an SQLException. On success the new row id is appended to
        // the request URI, e.g. id 12 on codecs gives codecs/12.
        long id = sqlDB.insertWithOnConflict(tableName, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1) {
            AppLog.debug("INSERT FAILED", values.toString());
            throw new SQLException("Failed to insert row");
        }

        Uri newUri = ContentUris.withAppendedId(uri, id);

        if (!suppressNotifications) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return newUri;
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[]
            selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        Cursor c = null;
        String whereString = null;
        String groupBy = null;
        switch (uriMatcher.match(uri)) {
            case CODECS:
                queryBuilder.setTables(DatabaseHelper.CODECS_TABLE_NAME);
                break;

            case CODEC_ID:
                queryBuilder.setTables(DatabaseHelper.CODECS_TABLE_NAME);
                whereString = "_id = " + uri.getLastPathSegment();
                break;
            case CATEGORY_NAME:
                queryBuilder.setTables(DatabaseHelper.CODECS_TABLE_NAME);

                // The filename segment is quoted by sqlEscapeString and compared with LIKE, which
                // in SQLite ignores case for ASCII letters and treats % and _ in the segment as
                // wildcards.
                whereString = DatabaseHelper.CATEGORY_NAME_FILENAME_COLUMN_NAME + " like " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                break;

            case CATEGORIES:
                queryBuilder.setTables(DatabaseHelper.CODECS_TABLE_NAME);

                // Grouping by long title yields one row per distinct category title found in the
                // codecs table.
                groupBy = DatabaseHelper.CATEGORY_NAME_LONG_TITLE_COLUMN_NAME;
                break;
            case HEADERS:
                queryBuilder.setTables(DatabaseHelper.HEADERS_TABLE_NAME);
                break;
            case HEADERS_BY_CATEGORY_NAME:
                // Headers are joined to codecs rows sharing both the row number and the category
                // filename, then filtered on the codecs side's filename; columns present in both
                // tables need the c. or h. prefix in projection and selection.
                queryBuilder.setTables(DatabaseHelper.CODECS_TABLE_NAME + " c "
                        + " JOIN " + DatabaseHelper.HEADERS_TABLE_NAME + " h "
                        + " ON (c." + DatabaseHelper.ROW_NUMBER_COLUMN_NAME + " = h." + DatabaseHelper.ROW_NUMBER_COLUMN_NAME + " AND c." + DatabaseHelper.CATEGORY_NAME_FILENAME_COLUMN_NAME + " = h." + DatabaseHelper.CATEGORY_NAME_FILENAME_COLUMN_NAME + ")");

                whereString = "c." + DatabaseHelper.CATEGORY_NAME_FILENAME_COLUMN_NAME + " like " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalStateException("query uri not recognized, it was " + uri);
        }

        if (where != null) {
            if (whereString == null) {
                whereString = "(" + where + ")";
            } else {
                whereString = "(" + where + ") AND (" + whereString + ")";
            }
        }

        // A failing query is printed and swallowed, so callers receive null rather than an
        // exception.
        try {
            c = queryBuilder.query(db, projection, whereString, selectionArgs, groupBy, null, sortOrder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (c != null) {
            // Registers the request URI so this cursor's observers hear when insert, delete or
            // bulkInsert call notifyChange on a matching URI.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        throw new IllegalStateException("update method not implemented");
    }

    public static Uri codecUriById(long codecId) {
        return Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.CODECS_TABLE_NAME + "/" + codecId);
    }

    public static Uri headersUriForCategory(final String categoryFilename) {
        return Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.HEADERS_TABLE_NAME + "/category_name/" + categoryFilename);
    }

    public static Uri categoriesUri() {
        return Uri.parse("content://" + AUTHORITY + "/categories");
    }

}
