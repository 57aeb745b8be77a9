/*
 * Exposes a SQLite store of daily step counts through a content provider. One table, step_data,
 * holds a step total per date, and four read-only views sum those totals per day, per Monday-based
 * week, per Sunday-based week and per month. URI_MATCHER turns each request path into a match
 * code. query picks the table or view from that code, while insert, bulkInsert, update and delete
 * all write only to step_data and then notify observers through the ContentResolver. The nested
 * DatabaseHelper builds the schema on first open and rebuilds the views on upgrade.
 */
package net.ixlalor.launcher.quickpage.pedometer.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StepProvider extends ContentProvider {

    public static final String TAG = "StepProvider";

    /**
     * Match codes returned by URI_MATCHER; query and the write paths switch on them and reject any
     * code they do not list.
     */
    private static final int STEP_DATA = 1;
    private static final int STEP_DATA_ID = 2;
    private static final int STEP_STATISTIC_DAY = 3;
    private static final int STEP_STATISTIC_WEEK_BEGIN_AT_MONDAY = 4;
    private static final int STEP_STATISTIC_WEEK_BEGIN_AT_SUNDAY = 5;
    private static final int STEP_STATISTIC_MONTH = 6;

    /**
     * The '#' in "step_data/#" matches only a numeric segment, so "step_data/12" gives
     * STEP_DATA_ID, while "step_data/abc" gives NO_MATCH and is rejected with
     * IllegalStateException.
     */
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("net.ixlalor.launcher.pedometer", "step_data", STEP_DATA);
        URI_MATCHER.addURI("net.ixlalor.launcher.pedometer", "step_data/#", STEP_DATA_ID);
        URI_MATCHER.addURI("net.ixlalor.launcher.pedometer", "day_statistic", STEP_STATISTIC_DAY);
        URI_MATCHER.addURI("net.ixlalor.launcher.pedometer", "week_begin_at_monday_statistic", STEP_STATISTIC_WEEK_BEGIN_AT_MONDAY);
        URI_MATCHER.addURI("net.ixlalor.launcher.pedometer", "week_begin_at_sunday_statistic", STEP_STATISTIC_WEEK_BEGIN_AT_SUNDAY);
        URI_MATCHER.addURI("net.ixlalor.launcher.pedometer", "month_statistic", STEP_STATISTIC_MONTH);
    }

    /**
     * Set once in onCreate; the helper opens or creates the database file only on the first
     * getReadableDatabase or getWritableDatabase call, which is when its own onCreate or onUpgrade
     * runs.
     */
    private DatabaseHelper mDatabase = null;

    @Override
    public boolean onCreate() {
        mDatabase = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Builds the argument array for a query whose WHERE text begins with the provider's own
     * clause, so the provider's arguments must come first. Returns append unchanged, possibly
     * null, when prepend is empty; a null append counts as length 0. Example: prepend ["12"] and
     * append ["0"] give ["12", "0"].
     */
    private String[] combine(List<String> prepend, String[] append) {
        int plen = prepend.size();
        if (plen == 0) {
            return append;
        }
        int alen = append != null ? append.length : 0;
        String[] newArray = new String[plen + alen];

        for (int i = 0; i < plen; i++) {
            newArray[i] = prepend.get(i);
        }

        for (int i = 0; i < alen; i++) {
            newArray[plen + i] = append[i];
        }
        return newArray;
    }

    /**
     * Inserts a copy of the values; db.insert returns -1 on failure, for example a second row for
     * a date that already exists, which breaks the UNIQUE rule. In that case the result is null;
     * otherwise it is the uri with the new row id appended, such as step_data/7.
     */
    private Uri insertSpecial(SQLiteDatabase db, Uri uri, String tableName, ContentValues initialValues) {
        ContentValues values = new ContentValues(initialValues);
        long rowId = db.insert(tableName, null, values);

        if (rowId > 0) {
            return ContentUris.withAppendedId(uri, rowId);
        }
        return null;
    }

    /**
     * Only STEP_DATA accepts inserts. This method sends no notification, so insert and bulkInsert
     * notify observers themselves after it returns.
     */
    private Uri insertInternal(Uri uri, ContentValues values) {
        final int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = mDatabase.getWritableDatabase();

        if (db == null) {
            throw new IllegalStateException("insertInternal Couldn't open database for " + uri);
        }

        switch (match) {
            case STEP_DATA:
                return insertSpecial(db, uri, "step_data", values);

            default:
                throw new IllegalStateException("insertInternal Unknown URL: " + uri.toString());
        }
    }

    /**
     * Every accepted URI, including the statistic view URIs, deletes from step_data and notifies
     * on the StepStore step data URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        String whereClause = null;
        final int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        Uri contentUri;

        if (db == null) {
            throw new IllegalStateException("delete Couldn't open database for " + uri);
        }

        switch (match) {
            case STEP_DATA:
            case STEP_STATISTIC_DAY:
            case STEP_STATISTIC_WEEK_BEGIN_AT_MONDAY:
            case STEP_STATISTIC_WEEK_BEGIN_AT_SUNDAY:
            case STEP_STATISTIC_MONTH: {
                contentUri = StepStore.StepData.getContentUri();
                break;
            }

            // The id is the matched numeric segment, so step_data/12 gives "_id=12".
            case STEP_DATA_ID: {
                whereClause = "_id=" + uri.getPathSegments().get(1);
                contentUri = StepStore.StepData.getContentUri();
                break;
            }

            default: {
                throw new IllegalStateException("Unknown URL: " + uri.toString());
            }
        }

        // Merges the id clause with the caller's selection: "_id=12" and "step=0" become "_id=12
        // AND (step=0)". Without a selection the id clause is used alone; with neither, the where
        // clause is null and SQLite deletes every row of step_data.
        if (!TextUtils.isEmpty(selection)) {
            if (!TextUtils.isEmpty(whereClause)) {
                selection = whereClause + " AND (" + selection + ")";
            }
        } else {
            selection = whereClause;
        }

        // Any error is logged and swallowed, which leaves rowsAffected at 0, so the caller sees 0
        // and no notification is sent.
        try {
            rowsAffected = db.delete("step_data", selection, selectionArgs);
        } catch (Throwable th) {
            Log.e(TAG, "delete error:" + th);
        }

        // The notification is skipped when nothing changed or when the call runs inside an open
        // transaction on this database.
        if (rowsAffected > 0 && !db.inTransaction()) {
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(contentUri, null);
            }
        }
        return rowsAffected;
    }

    /**
     * insertInternal runs first and throws for any URI except step_data, so the switch below only
     * sees STEP_DATA. Observers are notified even when the insert failed and the result is null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = insertInternal(uri, values);
        int match = URI_MATCHER.match(uri);
        Uri resultUri;

        switch (match) {
            case STEP_DATA: {
                resultUri = uri;
                break;
            }

            default: {
                throw new IllegalStateException("insert Unknown URL: " + uri.toString());
            }
        }

        if (resultUri != null) {
            Context context = getContext();

            if (context != null) {
                context.getContentResolver().notifyChange(resultUri, null);
            }
        }
        return result;
    }

    /**
     * All rows go into one transaction, so if insertInternal throws, endTransaction without
     * setTransactionSuccessful rolls back every row of the batch. The return value is
     * values.length, which counts null entries that were skipped and rows whose insert returned
     * null.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numValues = 0;
        final int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = mDatabase.getWritableDatabase();

        if (db == null) {
            throw new IllegalStateException("bulkInsert Couldn't open database for " + uri);
        }

        db.beginTransaction();

        try {
            numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                if (values[i] != null) {
                    insertInternal(uri, values[i]);
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Uri resultUri;

        switch (match) {
            case STEP_DATA: {
                resultUri = uri;
                break;
            }

            default: {
                throw new IllegalStateException("bulkInsert Unknown URL: " + uri.toString());
            }
        }

        if (resultUri != null) {
            Context context = getContext();

            if (context != null) {
                context.getContentResolver().notifyChange(resultUri, null);
                // Also notifies the "restore" child path, which this provider notifies only here,
                // after a bulk insert.
                context.getContentResolver().notifyChange(Uri.withAppendedPath(resultUri, "restore"), null);
            }
        }

        return numValues;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        // The optional "limit" query parameter, as in "?limit=7", becomes the LIMIT clause; when
        // it is absent it is null and all matching rows come back.
        String limit = uri.getQueryParameter("limit");
        Cursor cursor = null;
        List<String> whereArgs = new ArrayList<String>();
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

        switch (match) {
            case STEP_DATA: {
                qBuilder.setTables("step_data");
                break;
            }

            case STEP_DATA_ID: {
                qBuilder.setTables("step_data");
                // The builder puts appendWhere text ahead of the caller's selection, so this bound
                // id must precede the caller's arguments, which combine ensures.
                qBuilder.appendWhere("_id=?");
                whereArgs.add(uri.getPathSegments().get(1));
                break;
            }

            case STEP_STATISTIC_DAY: {
                qBuilder.setTables("day_statistic");
                break;
            }

            case STEP_STATISTIC_WEEK_BEGIN_AT_MONDAY: {
                qBuilder.setTables("week_begin_at_monday_statistic");
                break;
            }

            case STEP_STATISTIC_WEEK_BEGIN_AT_SUNDAY: {
                qBuilder.setTables("week_begin_at_sunday_statistic");
                break;
            }

            case STEP_STATISTIC_MONTH: {
                qBuilder.setTables("month_statistic");
                break;
            }

            default: {
                throw new IllegalStateException("query Unknown URL: " + uri.toString());
            }
        }

        // Only IllegalStateException is caught; the method then returns null, so callers must
        // check the cursor, as the observer does.
        try {
            cursor = qBuilder.query(db, projection, selection, combine(whereArgs, selectionArgs),
                    null, null, sortOrder, limit);
        } catch (IllegalStateException ex) {
            Log.e(TAG, "query Exception!", ex);
        }

        return cursor;
    }

    /**
     * Uses the same URI handling, clause merging, error logging and notification rule as delete;
     * statistic view URIs also update step_data.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        String whereClause = null;
        final int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        Uri contentUri;

        if (db == null) {
            throw new IllegalStateException("update Couldn't open database for " + uri);
        }

        switch (match) {
            case STEP_DATA:
            case STEP_STATISTIC_DAY:
            case STEP_STATISTIC_WEEK_BEGIN_AT_MONDAY:
            case STEP_STATISTIC_WEEK_BEGIN_AT_SUNDAY:
            case STEP_STATISTIC_MONTH: {
                contentUri = StepStore.StepData.getContentUri();
                break;
            }

            case STEP_DATA_ID: {
                whereClause = "_id=" + uri.getPathSegments().get(1);
                contentUri = StepStore.StepData.getContentUri();
                break;
            }

            default: {
                throw new IllegalStateException("update Unknown URL: " + uri.toString());
            }
        }

        if (!TextUtils.isEmpty(selection)) {
            if (!TextUtils.isEmpty(whereClause)) {
                selection = whereClause + " AND (" + selection + ")";
            }
        } else {
            selection = whereClause;
        }

        try {
            rowsAffected = db.update("step_data", values, selection, selectionArgs);
        } catch (Throwable th) {
            Log.e(TAG, "update error:" + th);
        }

        if (rowsAffected > 0 && !db.inTransaction()) {
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(contentUri, null);
            }
        }
        return rowsAffected;
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Opens assistant_step.db at version 2. Creation and every upgrade run the same
     * updateDatabase, so each statement there must tolerate objects that already exist.
     */
    public static final class DatabaseHelper extends SQLiteOpenHelper {

        public static final int DATABASE_VERSION = 2;

        private static final String DATABASE_NAME = "assistant_step.db";
        private static final int VERSION_1 = 1;

        final Context mContext;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new database is treated as an upgrade from version 0, which also passes the
            // view-dropping check.
            updateDatabase(db, mContext, 0, DATABASE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            updateDatabase(db, mContext, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Overriding this replaces SQLiteOpenHelper's default downgrade, which throws; here
            // the schema and data are left as they are.
            downDatabase(db, mContext, oldVersion, newVersion);
        }

        private void updateDatabase(SQLiteDatabase db, Context context, int fromVersion,
                int toVersion) {
            Log.d(TAG, "updateDatabase, fromVersion = " + fromVersion + ",toVersion=" + toVersion);

            // Same or lower versions do nothing; for example onUpgrade(1, 2) rebuilds the views,
            // while a call with (2, 2) returns at once.
            if (fromVersion >= toVersion) {
                return;
            }

            // Views are dropped and recreated, because CREATE VIEW IF NOT EXISTS would otherwise
            // keep the old definitions.
            if (fromVersion <= VERSION_1) {
                // Runs for a fresh database and for an upgrade from version 1; IF EXISTS makes
                // each drop harmless when the view is absent.
                db.execSQL("DROP VIEW IF EXISTS day_statistic");
                db.execSQL("DROP VIEW IF EXISTS week_begin_at_monday_statistic");
                db.execSQL("DROP VIEW IF EXISTS week_begin_at_sunday_statistic");
                db.execSQL("DROP VIEW IF EXISTS month_statistic");
            }

            // One row per calendar date. Because date is UNIQUE, a second insert for the same date
            // fails in insertSpecial, so changing a day's count needs update. step is 0 when it is
            // omitted.
            db.execSQL("CREATE TABLE IF NOT EXISTS step_data (_id INTEGER PRIMARY KEY,"
                    + "date TEXT NOT NULL UNIQUE," + "step INTEGER DEFAULT 0" + ");");
            db.execSQL("CREATE INDEX IF NOT EXISTS date_idx on step_data(date);");
            db.execSQL("CREATE INDEX IF NOT EXISTS step_idx on step_data(step);");
            // Each row is one date with its summed steps. Today always appears, past dates appear
            // only with more than 0 steps, and future dates never appear. Dates are compared as
            // text with date('now', 'localtime'), which yields YYYY-MM-DD, so stored dates need
            // that layout for the comparison and for strftime to work. first_of_year is 1 for the
            // earliest listed date in each year.
            db.execSQL("CREATE VIEW IF NOT EXISTS day_statistic" +
                    " AS SELECT _id, date, day_of_year, (CASE WHEN date IN ("
                    + "        SELECT MIN(date) FROM ("
                    // step data amount of every day
                    + "            SELECT _id AS _id, date AS date, strftime('%j', date) AS day_of_year, sum(step) AS amount " +
                    "              FROM step_data" +
                    // for today, select today only
                    "              WHERE date = date('now', 'localtime') " +
                    // for the past, exclude no step days(0 step)
                    "              OR (date < date('now', 'localtime') AND step > 0)"+
                    "              GROUP BY date "+
                    "              ORDER BY date ASC)"+
                    // group by year
                    "           GROUP BY strftime('%Y', date)"+
                    "      ) THEN 1 ELSE 0 END"+
                    "     ) AS first_of_year, amount "+
                    "FROM ("+
                    "       SELECT _id AS _id, date AS date, strftime('%j', date) AS day_of_year, sum(step) AS amount "+
                    "         FROM step_data"+
                    "         WHERE date = date('now', 'localtime') "+
                    "         OR (date < date('now', 'localtime') AND step > 0)"+
                    "         GROUP BY date"+
                    "         ORDER BY date ASC"+
                    ");"
            );
            // 'weekday 0' moves a date forward to the next Sunday, or keeps it if it already is
            // one, giving end_date; six days earlier is the Monday start_date. A Wednesday thus
            // falls in the week from the Monday two days before to the Sunday four days after.
            // Steps are summed per year and %W of that Sunday, and first_of_year flags the week
            // with the earliest end_date in its year.
            db.execSQL("CREATE VIEW IF NOT EXISTS week_begin_at_monday_statistic" +
                    " AS SELECT _id, start_date, end_date, week_of_year, (CASE WHEN end_date IN ("+
                    "     SELECT MIN(end_date) FROM ("+
                    "       SELECT _id AS _id, date(date, 'weekday 0', '-6 day') AS start_date, "+
                    "           date(date, 'weekday 0', '0 day') AS end_date, "+
                    "           strftime('%W', date) AS week_of_year, sum(step) AS amount" +
                    "           FROM step_data" +
                    "           WHERE date = date('now', 'localtime') " +
                    "           OR (date < date('now', 'localtime') AND step > 0)" +
                    "           GROUP BY strftime('%Y', end_date), strftime('%W', end_date)" +
                    "           ORDER BY start_date ASC"+
                    "       )"+
                    "       GROUP BY strftime('%Y', end_date)"+
                    ") THEN 1 ELSE 0 END)" +
                    " AS first_of_year, amount FROM (" +
                    "SELECT _id AS _id, date(date, 'weekday 0', '-6 day') AS start_date, "+
                    " date(date, 'weekday 0', '0 day') AS end_date, strftime('%W', date) AS week_of_year, sum(step) AS amount" +
                    " FROM step_data" +
                    " WHERE date = date('now', 'localtime') " +
                    " OR (date < date('now', 'localtime') AND step > 0)" +
                    " GROUP BY strftime('%Y', end_date), strftime('%W', end_date)" +
                    " ORDER BY start_date ASC);"
            );
            // Weeks run Sunday to Saturday: -7 and -1 days from the first Sunday after the date. For example,
            // 2021-03-03 gives the range 2021-02-28 to 2021-03-06.
            db.execSQL("CREATE VIEW IF NOT EXISTS week_begin_at_sunday_statistic" +
                    " AS SELECT _id, start_date, end_date, week_of_year, (CASE WHEN end_date IN ("+
                    "     SELECT MIN(end_date) FROM ("+
                    "       SELECT _id AS _id, date(date, '+1 day', 'weekday 0', '-7 day') AS start_date, "+
                    "           date(date, '+1 day', 'weekday 0', '-1 day') AS end_date, "+
                    "           strftime('%W', date) AS week_of_year, sum(step) AS amount" +
                    "           FROM step_data" +
                    "           WHERE date = date('now', 'localtime') " +
                    "           OR (date < date('now', 'localtime') AND step > 0)" +
                    "           GROUP BY strftime('%Y', end_date), strftime('%W', end_date)" +
                    "           ORDER BY start_date ASC"+
                    "       )"+
                    "       GROUP BY strftime('%Y', end_date)"+
                    ") THEN 1 ELSE 0 END)" +
                    " AS first_of_year, amount FROM (" +
                    "SELECT _id AS _id, date(date, '+1 day', 'weekday 0', '-7 day') AS start_date, "+
                    " date(date, '+1 day', 'weekday 0', '-1 day') AS end_date, strftime('%W', date) AS week_of_year, sum(step) AS amount" +
                    " FROM step_data" +
                    " WHERE date = date('now', 'localtime') " +
                    " OR (date < date('now', 'localtime') AND step > 0)" +
                    " GROUP BY strftime('%Y', end_date), strftime('%W', end_date)" +
                    " ORDER BY start_date ASC);"
            );
            // Months run from 'start of month' to one month later minus one day, so a February
            // date in a leap year ends on the 29th. Steps are summed per year-month, and
            // first_of_year flags the earliest month with data in each year.
            db.execSQL("CREATE VIEW IF NOT EXISTS month_statistic" +
                    " AS SELECT _id, start_date, end_date, month_of_year, (CASE WHEN end_date IN ("+
                    "     SELECT MIN(end_date) FROM ("+
                    "       SELECT _id AS _id, date(date, 'start of month') AS start_date, "+
                    "           date(date, 'start of month', '+1 month', '-1 day') AS end_date, "+
                    "           strftime('%m', date) AS month_of_year, sum(step) AS amount" +
                    "           FROM step_data" +
                    "           WHERE date = date('now', 'localtime') " +
                    "           OR (date < date('now', 'localtime') AND step > 0)" +
                    "           GROUP BY strftime('%Y-%m', date)" +
                    "           ORDER BY start_date ASC"+
                    "       )"+
                    "       GROUP BY strftime('%Y', end_date)"+
                    ") THEN 1 ELSE 0 END)" +
                    " AS first_of_year, amount FROM (" +
                    "SELECT _id AS _id, date(date, 'start of month') AS start_date, "+
                    " date(date, 'start of month', '+1 month', '-1 day') AS end_date, "+
                    " strftime('%m', date) AS month_of_year, sum(step) AS amount" +
                    " FROM step_data" +
                    " WHERE date = date('now', 'localtime') " +
                    " OR (date < date('now', 'localtime') AND step > 0)" +
                    " GROUP BY strftime('%Y-%m', date)" +
                    " ORDER BY start_date ASC);"
            );
        }

        /**
         * Only logs the versions; no schema change is made on a downgrade.
         */
        private void downDatabase(SQLiteDatabase db, Context context, int fromVersion,
                int toVersion) {
            Log.d(TAG, "downDatabase, fromVersion = " + fromVersion + "toVersion=" + toVersion);
        }
    }

}
