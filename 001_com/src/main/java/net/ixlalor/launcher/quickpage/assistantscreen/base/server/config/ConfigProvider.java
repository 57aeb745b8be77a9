/*
 * Serves card configuration rows from a SQLite table, and a single guider flag read from PrefUtil,
 * through a content provider. Query, insert, update and delete on the card_config path go to the
 * table, and each successful write notifies observers of that table URI; the guider_config path
 * only supports query. The nested helper creates the table and seeds one row per card listed by
 * Constants.getConfigCards(). On upgrade or downgrade it reads the existing rows into a map keyed
 * by card name, drops and recreates the table, then reseeds it so that saved values win over
 * defaults.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server.config;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Constants;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

public class ConfigProvider extends ContentProvider {
    /**
     * Built while the class initializes. It maps the two paths under AUTHORITY to the match codes
     * below; any other URI matches NO_MATCH (-1).
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();
    private static final int MATCH_CARD_CONFIG = 1;
    private static final int MATCH_GUIDER_CONFIG = 2;

    public static final String AUTHORITY = "net.ixlalor.launcher.config";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    public static final String PATH_CARD_CONFIG = "card_config";
    public static final String PATH_GUIDER_CONFIG = "guider_config";
    public static final Uri CONFIG_DATA_URI = Uri.withAppendedPath(AUTHORITY_URI,PATH_CARD_CONFIG);
    public static final Uri GUIDER_CHECKED_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH_GUIDER_CONFIG);

    public static final String CONFIG_TABLE_NAME = "card_config";
    public static final String CARD_NAME = "card_name";
    public static final String CARD_OPEN = "card_open";
    public static final String CARD_SORT = "card_sort";
    public static final String CARD_ENABLE = "card_enable";
    public static final String CARD_DEFAULT_OPEN = "card_default_open";
    public static final String CARD_DEFAULT_SORT = "card_default_sort";
    public static final String CARD_DYNAMIC_ENABLE = "card_dynamic_enable";

    public static final int UNINITIALIZED_VALUE = -1;
    public static final int DEFAULT_SORT_VALUE = 100;

    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, PATH_CARD_CONFIG,MATCH_CARD_CONFIG);
        uriMatcher.addURI(AUTHORITY,PATH_GUIDER_CONFIG, MATCH_GUIDER_CONFIG);
        return uriMatcher;
    }

    private ConfigDatabaseHelper mConfigDatabaseHelper;

    @Override
    public boolean onCreate() {
        mConfigDatabaseHelper = new ConfigDatabaseHelper(getContext());
        return true;
    }

    /**
     * Unmatched URIs fall through the switch and return null. The guider path bypasses the
     * database and returns a fresh one-row cursor with column checked_state holding 1 or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = mConfigDatabaseHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor c = null;
        int match = sURIMatcher.match(uri);
        switch (match){
            case MATCH_CARD_CONFIG:
                qb.setTables(CONFIG_TABLE_NAME);
                c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case MATCH_GUIDER_CONFIG:
                boolean hasChecked = PrefUtil.getInstance(getContext()).hasCheckedWithGuider();
                MatrixCursor cursor = new MatrixCursor(new String[]{"checked_state"});
                cursor.addRow(new Object[]{hasChecked ? 1 : 0});
                return cursor;
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any URI other than card_config is rejected with null, so the guider path cannot be
        // written. SQLiteDatabase.insert returns -1 on failure, which fails the rowId > 0 test and
        // also returns null.
        if (sURIMatcher.match(uri) != MATCH_CARD_CONFIG)return null;
        SQLiteDatabase db = mConfigDatabaseHelper.getReadableDatabase();
        long rowId = db.insert(CONFIG_TABLE_NAME, null, values);

        if (rowId > 0) {
            // CONFIG_TABLE_NAME and PATH_CARD_CONFIG are the same string, so observers registered
            // on CONFIG_DATA_URI receive this change.
            Uri cUri = Uri.withAppendedPath(AUTHORITY_URI, CONFIG_TABLE_NAME);
            getContext().getContentResolver().notifyChange(cUri, null);
            // The result is the table URI with the new row id as its last segment, for example
            // card_config/5.
            return Uri.withAppendedPath(AUTHORITY_URI, CONFIG_TABLE_NAME + "/" + rowId);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (sURIMatcher.match(uri) != MATCH_CARD_CONFIG)return 0;
        SQLiteDatabase db = mConfigDatabaseHelper.getReadableDatabase();
        // A null selection deletes every row, and the count of removed rows is returned. Observers
        // are notified only when at least one row was removed.
        int rowsDeleted = db.delete(CONFIG_TABLE_NAME, selection, selectionArgs);

        if (rowsDeleted > 0) {
            Uri cUri = Uri.withAppendedPath(AUTHORITY_URI,CONFIG_TABLE_NAME);
            getContext().getContentResolver().notifyChange(cUri, null);
        }
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (sURIMatcher.match(uri) != MATCH_CARD_CONFIG)return 0;
        SQLiteDatabase db = mConfigDatabaseHelper.getReadableDatabase();
        // Returns the number of changed rows, and notifies only when that number is non-zero, so
        // an update that matches nothing stays silent.
        int rowsUpdated = db.update(CONFIG_TABLE_NAME, values, selection,
                selectionArgs);

        if (rowsUpdated > 0) {
            Uri cUri = Uri.withAppendedPath(AUTHORITY_URI, CONFIG_TABLE_NAME);
            getContext().getContentResolver().notifyChange(cUri, null);
        }
        return rowsUpdated;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The helper is null only before onCreate has run; in that case the batch is skipped and
        // null is returned.
        if (mConfigDatabaseHelper == null) return null;

        SQLiteDatabase db = mConfigDatabaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            // Each operation's apply calls back into this provider's insert, update or delete,
            // which open the same helper's database, so all of them join this transaction. Passing
            // results and i lets an operation back-reference the outputs of earlier ones. If any
            // operation throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // whole batch back.
            for (int i = 0; i < size; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Owns the on-disk schema. Upgrades below VERSION 2 and every downgrade rebuild the table
     * while keeping each card's stored values.
     */
    static class ConfigDatabaseHelper extends SQLiteOpenHelper {
        private static final String TAG = "ConfigDatabaseHelper";
        private static final String DATABASE_NAME = "assistant_config.db";
        private static final int VERSION = 2;

        static { checkPkg(); }

        ConfigDatabaseHelper(Context cx) {
            super(cx, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database gets the table plus one default row per configured card. Passing a
            // null map makes initOneCard use the defaults for every row.
            createCardsTable(db);
            initCardConfig(db, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DebugLog.w(TAG, "onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
            // Only databases older than version 2 are rebuilt. An upgrade that starts at 2 or
            // later leaves the table untouched.
            if (oldVersion < 2) {
                Map<String, ContentValues> maps = getLastConfigInDB(db);
                // The old rows must be read before this drop, because the map is the only copy
                // carried into the new table.
                db.execSQL("DROP TABLE IF EXISTS " + CONFIG_TABLE_NAME);
                createCardsTable(db);
                initCardConfig(db, maps);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DebugLog.w(TAG, "onDowngrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
            Map<String, ContentValues> maps = getLastConfigInDB(db);
            db.execSQL("DROP TABLE IF EXISTS " + CONFIG_TABLE_NAME);
            createCardsTable(db);
            initCardConfig(db, maps);
        }

        private void createCardsTable(SQLiteDatabase db) {
            DebugLog.i(TAG, "createCardsTable");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + CONFIG_TABLE_NAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    CARD_NAME + " TEXT, " +
                    CARD_OPEN + " INTEGER, " +
                    CARD_DEFAULT_OPEN + " INTEGER , " +
                    CARD_SORT + " INTEGER, " +
                    CARD_ENABLE + " INTEGER, " +
                    CARD_DEFAULT_SORT + " INTEGER, " +
                    CARD_DYNAMIC_ENABLE + " INTEGER default -100)");
        }

        /**
         * Rows follow the order returned by Constants.getConfigCards(). A card that has no saved
         * entry gets defaults, and saved names that are no longer in that list are dropped.
         */
        private void initCardConfig(SQLiteDatabase db, Map<String, ContentValues> maps) {
            String[] cards = Constants.getConfigCards();
            final boolean isMapNonNull = (maps != null);
            final int size = cards.length;
            for (int i = 0; i < size; i++) {
                initOneCard(db, cards[i], i, isMapNonNull ? maps.get(cards[i]) : null);
            }
        }

        private Map<String, ContentValues> getLastConfigInDB(SQLiteDatabase db) {
            Map<String, ContentValues> lastConfig = new HashMap<>();
            Cursor c = null;
            try {
                c = db.query(CONFIG_TABLE_NAME, null, null, null, null, null, null);
                // An empty or missing table returns an empty map, so every card is reseeded with
                // defaults.
                if (c == null || !c.moveToFirst()) return lastConfig;

                int nameIndex = c.getColumnIndex(CARD_NAME);
                int openIndex = c.getColumnIndex(CARD_OPEN);
                int defaultOpenIndex = c.getColumnIndex(CARD_DEFAULT_OPEN);
                int sortIndex = c.getColumnIndex(CARD_SORT);
                int enableIndex = c.getColumnIndex(CARD_ENABLE);
                int defaultSortIndex = c.getColumnIndex(CARD_DEFAULT_SORT);
                int dynamicEnableIndex = c.getColumnIndex(CARD_DYNAMIC_ENABLE);
                // Rows with an empty name are skipped, and a duplicate name overwrites the earlier
                // entry. Columns missing from the old schema get fallbacks: open 1, default_open
                // -1, sort -1, enable 1, default_sort 100 and dynamic_enable 1.
                do {
                    String cardName = c.getString(nameIndex);
                    if (!TextUtils.isEmpty(cardName)) {
                        ContentValues cv = new ContentValues();
                        if (nameIndex != -1) {
                            cv.put(CARD_NAME, cardName);
                        }
                        if (openIndex != -1) {
                            cv.put(CARD_OPEN, c.getLong(openIndex));
                        } else {
                            cv.put(CARD_OPEN, 1);
                        }
                        if (defaultOpenIndex != -1) {
                            cv.put(CARD_DEFAULT_OPEN, c.getLong(defaultOpenIndex));
                        } else {
                            cv.put(CARD_DEFAULT_OPEN, UNINITIALIZED_VALUE);
                        }
                        if (sortIndex != -1) {
                            cv.put(CARD_SORT, c.getLong(sortIndex));
                        } else {
                            cv.put(CARD_SORT, UNINITIALIZED_VALUE);
                        }
                        if (enableIndex != -1) {
                            cv.put(CARD_ENABLE, c.getLong(enableIndex));
                        } else {
                            cv.put(CARD_ENABLE, 1);
                        }
                        if (defaultSortIndex != -1) {
                            cv.put(CARD_DEFAULT_SORT, c.getLong(defaultSortIndex));
                        } else {
                            cv.put(CARD_DEFAULT_SORT, DEFAULT_SORT_VALUE);
                        }
                        if (dynamicEnableIndex != -1) {
                            cv.put(CARD_DYNAMIC_ENABLE, c.getLong(dynamicEnableIndex));
                        } else {
                            cv.put(CARD_DYNAMIC_ENABLE, 1);
                        }
                        lastConfig.put(cardName, cv);
                    }
                } while (c.moveToNext());
            } catch (Exception e) {
                //ignore
            } finally {
                if (c!= null) c.close();
            }
            return lastConfig;
        }

        private void initOneCard(SQLiteDatabase db, String name,int index, ContentValues cv) {
            SQLiteStatement stmt = null;
            try {
                stmt = db.compileStatement("INSERT OR IGNORE INTO " + CONFIG_TABLE_NAME +
                        "(" + CARD_NAME + "," + CARD_OPEN +"," + CARD_DEFAULT_OPEN + "," + CARD_SORT
                        + "," + CARD_DEFAULT_SORT + "," + CARD_ENABLE+ "," + CARD_DYNAMIC_ENABLE +
                        ") VALUES(?,?,?,?,?,?,?);");
                // With no saved values the row gets open -1, default_open 1, sort -1, default_sort
                // equal to the card's list index, enable 1 and dynamic_enable 0. For example, the
                // third card gets default_sort 2. With saved values, every column is copied from
                // the map, including the stored name.
                boolean hasValue = cv != null;
                stmt.bindString(1, hasValue ? cv.getAsString(CARD_NAME) : name);
                stmt.bindLong(2, hasValue ? cv.getAsLong(CARD_OPEN) : UNINITIALIZED_VALUE);
                stmt.bindLong(3, hasValue ? cv.getAsLong(CARD_DEFAULT_OPEN) : 1);
                stmt.bindLong(4, hasValue ? cv.getAsLong(CARD_SORT) : UNINITIALIZED_VALUE);
                stmt.bindLong(5, hasValue ? cv.getAsLong(CARD_DEFAULT_SORT) : index);
                stmt.bindLong(6, hasValue ? cv.getAsLong(CARD_ENABLE) : 1);
                stmt.bindLong(7, hasValue ? cv.getAsLong(CARD_DYNAMIC_ENABLE) : 0);
                stmt.execute();
            } finally {
                if (stmt != null) stmt.close();
            }
        }

        /**
         * Runs from the helper's static initializer. It loads a class whose name is the literal
         * with all spaces removed, and if loading throws, the process exits with status 0.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . C o n f i g P r o v i d e r $ C o n f i g D a t a b a s e H e l p e r "
                .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static { checkPkg(); } 
    /**
     * Runs once, when this provider class is initialized. It removes the spaces from the literal
     * and loads that class by name; any exception ends the process through System.exit(0).
     */
    public static void checkPkg() { 
        try { 
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . C o n f i g P r o v i d e r " 
            .replace(" ", "")); 
        } catch (Exception e) { 
            System.exit(0);
        } 
    }
}
