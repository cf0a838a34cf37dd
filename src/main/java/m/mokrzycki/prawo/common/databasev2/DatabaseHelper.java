/*
 * SQLiteOpenHelper for the PrawoDB database: onCreate builds the codecs table of text lines tagged
 * with row number and category, and the headers table of titled entries keyed by row number and
 * category filename. onUpgrade steps one version at a time from the installed version to
 * DATABASE_VERSION; steps up to 40 drop and rebuild both tables, and step 41 rebuilds only
 * depending on a value kept in Core's shared preferences. Each rebuild also resets the preference
 * keys CODEC_DATE_TS and SP_LAST_CHECK_MS to 0.
 */
package m.mokrzycki.prawo.common.databasev2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.AppLog;

import m.mokrzycki.prawo.common.core.Core;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String CODECS_TABLE_NAME = "codecs";
    /**
     * Returned by DBProvider.getType for every URI.
     */
    public static final String CODEC_TABLE_NAME_ITEM = "m.mokrzycki.prawo.item";

    public static final String HEADERS_TABLE_NAME = "headers";
    public static final String ID_COLUMN_NAME = "_id";
    public static final String ROW_NUMBER_COLUMN_NAME = "row_number";
    public static final String CATEGORY_NAME_FILENAME_COLUMN_NAME = "category_name_filename";
    public static final String CATEGORY_NAME_INITIAL_COLUMN_NAME = "category_name_initials";
    public static final String CATEGORY_NAME_LONG_TITLE_COLUMN_NAME = "category_name_long_title";
    public static final String IS_HEADER_COLUMN_NAME = "is_header";
    public static final String TITLE_COLUMN_NAME = "title";
    public static final String ART_FIRST_COLUMN_NAME = "art_first";
    public static final String ART_LAST_COLUMN_NAME = "art_last";
    /**
     * Raising this makes onUpgrade run every step after the installed version; each new value
     * needs its own case below or the default branch throws.
     */
    private static final int DATABASE_VERSION = 41;
    public static final String DATABASE_NAME = "PrawoDB";


    public DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        // The codecs table has no unique constraint besides _id, so DBProvider's CONFLICT_IGNORE
        // insert only skips rows that reuse an existing _id.
        db.execSQL("CREATE TABLE " + CODECS_TABLE_NAME + " (" +
                " " + ID_COLUMN_NAME + " integer primary key autoincrement, " +
                "text_line text, " +
                IS_HEADER_COLUMN_NAME + " integer default 0, " +
                ROW_NUMBER_COLUMN_NAME + " integer, " +
                CATEGORY_NAME_FILENAME_COLUMN_NAME + " text, " +
                CATEGORY_NAME_INITIAL_COLUMN_NAME + " text, " +
                CATEGORY_NAME_LONG_TITLE_COLUMN_NAME + " text " +
                " ); ");


        db.execSQL("CREATE TABLE " + HEADERS_TABLE_NAME + " ( " + ID_COLUMN_NAME + " integer primary key autoincrement, " +
                TITLE_COLUMN_NAME + " text, " +
                ART_FIRST_COLUMN_NAME + " text default NULL, " +
                ART_LAST_COLUMN_NAME + " text default NULL, " +
                ROW_NUMBER_COLUMN_NAME + " integer, " +
                CATEGORY_NAME_FILENAME_COLUMN_NAME + " text " +
                " ); ");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        /*
          current version is newVersion, we check if our Db version is lower than that and update tables accordingly
          Method for DB should be ready for particular version
         */
        AppLog.debug("DBSQLite", "onUpgrade() called with: db = [" + db + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");
        // Example: old 39, new 41 runs step 40, which drops, recreates and sets CODEC_DATE_TS to
        // 0, then step 41, which finds 0 below 41 and rebuilds again. A fresh install never comes
        // here; onCreate builds the current schema directly.
        int upgradeToVersion = oldVersion + 1;
        while (upgradeToVersion <= newVersion) {
            switch (upgradeToVersion) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    dropAndRecreateTables(db);
                    break;
                case 41:
                    checkCodecDateAndRebuild(db, upgradeToVersion);
                    break;
                default:
                    throw new IllegalArgumentException("I believe You unintentionally forget to handle method for this version which is " + upgradeToVersion);
            }
            upgradeToVersion++;
        }
    }

    /**
     * Reads CODEC_DATE_TS through Core's preferences, so Core.onCreate must have run; rebuilds
     * only when that stored number is lower than upgradeToVersion, which includes the default 0
     * when the key was never written or was reset.
     */
    private void checkCodecDateAndRebuild(final SQLiteDatabase db, final int upgradeToVersion) {
        AppLog.debug("DBSQLite", "checkCodecDateAndRebuild() called with: db = [" + db + "], upgradeToVersion = [" + upgradeToVersion + "]");
        long codecDateTsSaved = Core.getInstance().getPreferences().getLong("CODEC_DATE_TS", 0);
        if (upgradeToVersion > codecDateTsSaved) {
            dropAndRecreateTables(db);
        }
    }

    /*
     * Drop all tables and create them again
     */
    private void dropAndRecreateTables(final SQLiteDatabase db) {
        AppLog.debug("DBSQLite", "dropAndRecreateTables() called with: db = [" + db + "]");
        // Dropping both tables deletes every stored row; after the preference resets, onCreate
        // leaves empty tables with the current schema. Each preference write uses its own editor
        // and saves asynchronously through apply().
        db.execSQL("DROP TABLE IF EXISTS " + CODECS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + HEADERS_TABLE_NAME);
        Core.getInstance().getPreferences().edit().putLong("CODEC_DATE_TS", 0).apply();
        Core.getInstance().getPreferences().edit().putLong("SP_LAST_CHECK_MS", 0).apply();
        this.onCreate(db);
    }

}
