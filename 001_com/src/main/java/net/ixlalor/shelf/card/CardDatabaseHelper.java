/*
 * Keeps the SQLite store of channels and the cards that belong to them, and removes the image
 * folders of cards and channels before their rows are deleted. onCreate builds the schema, and
 * createEmptyDB drops it and rebuilds it empty on a downgrade or on an upgrade to an unexpected
 * version. Triggers stamp created_at and updated_at in milliseconds. Card queries join each card
 * to its channel. Deleting cards can also delete channels left with no cards, which clears their
 * image folders through CardImageStorageHelper. Callers pass an Id above zero to target one row,
 * or zero or less to rely on their own selection alone.
 */
package net.ixlalor.shelf.card;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class CardDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = CardDatabaseHelper.class.getSimpleName();
    /**
     * Gates the verbose Log.d calls, including the full CREATE TABLE statements and each
     * (channelId, tag) pair whose images are removed.
     */
    private static final boolean DEBUG = true;
    /**
     * Raising this number makes onUpgrade run on existing installs. onUpgrade only migrates when
     * the target equals this value, and wipes the data for any other target.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "card.db";
    // CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER)
    // Find the Julian date of 1970-01-01 00:00:00 (UTC), use this Time Value to
    // take the difference from the Julian date of the current time and convert
    // the result to Unix time in milliseconds.
    private static final String TIMESTAMP_MILLIS = "CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER)";

    /**
     * Held so each delete can build a CardImageStorageHelper, which resolves the image root
     * directory from this context.
     */
    private final Context mContext;

    CardDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs on every open, before onCreate or onUpgrade. Enabling foreign keys is what lets ON
     * DELETE CASCADE on card.channel_id remove a channel's cards when its row is deleted.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create the channel table
        addChannelTable(db);
        // Each table's triggers are added right after the table is created, because CREATE TRIGGER
        // needs the table to exist.
        addCreationTrigger(db, "channel", "created_at");
        addUpdateTrigger(db, "channel", "updated_at");

        // create the card table
        addCardTable(db);
        addCreationTrigger(db, "card", "created_at");
        addUpdateTrigger(db, "card", "updated_at");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DEBUG) Log.d(TAG, "onUpgrade triggered from " + oldVersion + " to " + newVersion);
        // Any target other than DATABASE_VERSION drops everything. For the current version, only
        // old version 1 has a migration, which adds the channel checksum column; if that ALTER
        // fails, the database is rebuilt empty. Other old versions pass through unchanged.
        // Exceptions are logged and not rethrown.
        try {
            if (newVersion != DATABASE_VERSION) {
                Log.w(TAG, "Destroying all old data.");
                createEmptyDB(db);
            } else {
                switch (oldVersion) {
                    case 1:
                        if (!addChannelIconChecksumColumn(db)){
                            createEmptyDB(db);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "[onUpgrade] ex: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db,int oldVersion,int newVersion) {
        Log.e(TAG, "the databases version downgraded from " + oldVersion + " to " + newVersion);
        // A downgrade discards all rows instead of trying to map the schema back.
        createEmptyDB(db);
    }

    /**
     * drop all tables and reuse {@code onCreate}
     */
    private void createEmptyDB(SQLiteDatabase db) {
        // The drops and the onCreate rebuild run in one transaction. If any step throws,
        // setTransactionSuccessful is skipped and endTransaction rolls all of it back.
        db.beginTransaction();
        try {
            removeChannelTable(db);
            removeCardTable(db);

            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An Id above zero is ANDed into the WHERE clause ahead of the caller's selection. For
     * example, Id 7 with selection "type=?" queries rows where _id=7 and type=?. Strict mode has
     * the builder validate the caller's selection before running it.
     */
    Cursor getChannels(long Id, String[] projection, String selection,
                       String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("channel");
        builder.setStrict(true);

        // The Id is used to query the specific channel.
        if (Id > 0) {
            builder.appendWhere("_id" + "=" + Id);
        }

        // The caller owns the returned cursor and must close it.
        Cursor c = builder.query(getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);

        return c;
    }

    /**
     * insertOrThrow raises an SQLException instead of returning -1, for example when a row repeats
     * an existing (token, type) pair or type is not 1 or 2. On success it returns the new row id.
     */
    long addChannel(ContentValues values) {
        return getWritableDatabase().insertOrThrow("channel", null, values);
    }

    /**
     * Images are removed first because deleteChannelImages must read the channel tokens and the
     * cards' (channel_id, tag) pairs while those rows still exist. The delete then cascades to the
     * channel's cards through the foreign key. Returns the number of channel rows removed.
     */
    int deleteChannel(long Id, String selection, String[] selectionArgs) {
        if (Id > 0) {
            selection = prependIdToSelection(Id, selection);
        }
        deleteChannelImages(selection, selectionArgs);
        return getWritableDatabase().delete("channel", selection, selectionArgs);
    }

    /**
     * Takes no Id, so the caller's selection alone picks the rows. The update trigger then stamps
     * updated_at on each changed row.
     */
    int updateChannel(ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update("channel", values, selection, selectionArgs);
    }

    Cursor getCards(long Id, String[] projection, String selection,
                    String[] selectionArgs, String sortOrder) {
        // Joins channel to card on card.channel_id, so each row carries a card's columns together
        // with its channel's. Both tables have _id, created_at and updated_at, so the Id filter
        // below is qualified as card._id, and callers need to qualify these names in projections
        // and selections too.
        String table = String.format(Locale.getDefault(), "%s JOIN %s ON %s._id = %s.%s",
                "channel", "card",
                "channel",
                "card", "channel_id");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        builder.setStrict(true);

        // The Id is used to query the specific card.
        if (Id > 0) {
            builder.appendWhere("card" + "." + "_id" + "=" + Id);
        }

        Cursor c = builder.query(getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);

        return c;
    }

    long addCard(ContentValues values) {
        return getWritableDatabase().insertOrThrow("card", null, values);
    }

    /**
     * An Id above zero narrows the selection through prependIdToSelection. With an Id of zero or
     * less and a null selection, every card is updated.
     */
    int updateCard(long Id, ContentValues values, String selection, String[] selectionArgs) {
        if (Id > 0) {
            selection = prependIdToSelection(Id, selection);
        }
        return getWritableDatabase().update("card", values,
                selection, selectionArgs);
    }

    /**
     * Order matters. Image folders are removed and the affected channel ids collected while the
     * rows still exist; then the rows are deleted. Only afterwards are those channels checked for
     * remaining cards, so a channel whose last card was just deleted is deleted too, along with
     * its own images. The return value counts card rows only.
     */
    int deleteCard(long Id, String selection, String[] selectionArgs) {
        int result;
        if (Id > 0) {
            selection = prependIdToSelection(Id, selection);
        }

        Set<Long> channels = deleteCardImages(selection, selectionArgs);
        result = getWritableDatabase().delete("card", selection, selectionArgs);
        deleteChannelIfNoCardInChannel(channels);
        return result;
    }

    /**
     * Works by set difference: every id that still appears in card.channel_id is taken out of the
     * input set, and each id left is deleted through deleteChannel. For example, input {3, 5}
     * where only channel 5 still has a card leaves {3}, so channel 3 is deleted. The input set is
     * changed in place.
     */
    private void deleteChannelIfNoCardInChannel(Set<Long> channels) {
        String sql;
        Set<Long> channelsWithCard = new HashSet<>();
        // The ids are longs, so they are joined straight into the IN list as text; for example,
        // {3, 5} gives "3, 5".
        String channelIds = TextUtils.join(", ", channels);
        sql = String.format(Locale.US,
                "SELECT %s from %s WHERE %s IN (%s) ORDER BY %s",
                "channel_id",
                "card", "channel_id",
                channelIds, "channel_id");
        // try-with-resources closes the cursor even if reading it throws.
        try (Cursor cursor = getWritableDatabase().rawQuery(sql, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long channelId = cursor
                            .getLong(cursor
                                    .getColumnIndex("channel_id"));
                    channelsWithCard.add(channelId);
                } while(cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        channels.removeAll(channelsWithCard);
        // remove channels which has no cards
        for (Long channelId : channels) {
            deleteChannel(channelId,null,null);
        }
    }

    /**
     * Works in three passes. The first collects the _id and token of each channel the selection
     * matches. The second removes each of those channels' card image folders by (channel_id, tag).
     * The third removes each channel's own folder by token. The selection runs against the channel
     * table alone, so it may name only channel columns. Any exception stops the remaining passes
     * and is logged.
     */
    private void deleteChannelImages(String selection,
            String[] selectionArgs) {
        String sql;
        Cursor cursor = null;
        Set<Long> channelIds = new HashSet<>();
        List<String> tokens = new ArrayList<>();

        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("channel");
            builder.setStrict(true);
            cursor = builder.query(getWritableDatabase(), new String[] {"_id", "token"},
                    selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    channelIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
                    tokens.add(cursor.getString(cursor.getColumnIndex("token")));
                } while (cursor.moveToNext());
            }
            // Each cursor is closed as soon as it has been read, so at most one is open at a time.
            // Setting it to null keeps the finally block from closing it again.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // For example, channels {2, 9} give WHERE channel_id IN (2, 9).
            sql = String.format(Locale.US,
                    "SELECT %s, %s FROM %s WHERE %s IN (%s)",
                    "channel_id", "tag",
                    "card", "channel_id",
                    TextUtils.join(", ", channelIds));
            cursor = getWritableDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                CardImageStorageHelper cardImageStorageHelper = new CardImageStorageHelper(
                        mContext);
                do {
                    long channelId = cursor.getLong(cursor
                            .getColumnIndex("channel_id"));
                    int tag = cursor.getInt(cursor
                            .getColumnIndex("tag"));
                    if (DEBUG)
                        Log.d(TAG, "(channelId, tag)=(" + channelId + ", " + tag
                                + ")");
                    cardImageStorageHelper.removeCardImages(channelId, tag);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // Channel folders are keyed by token rather than id, which is why the first pass
            // gathered tokens.
            if (!tokens.isEmpty()) {
                CardImageStorageHelper cardImageStorageHelper = new CardImageStorageHelper(
                        mContext);
                for (String token : tokens) {
                    cardImageStorageHelper.removeChannelImages(token);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Removes the image folder of each card matching the selection and returns the set of their
     * channel ids, each id once however many of its cards matched. deleteCard uses that set to
     * find channels that may now be empty. If the query fails, the set holds only the ids read
     * before the error.
     */
    private Set<Long> deleteCardImages(String selection,
            String[] selectionArgs) {
        Set<Long> channels = new HashSet<>();
        Cursor cursor = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("card");
        builder.setStrict(true);
        try {
            cursor = builder.query(getWritableDatabase(), new String[] {"channel_id", "tag"},
                    selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                CardImageStorageHelper cardImageStorageHelper = new CardImageStorageHelper(
                        mContext);
                do {
                    long channelId = cursor.getLong(cursor
                            .getColumnIndex("channel_id"));
                    int tag = cursor.getInt(cursor
                            .getColumnIndex("tag"));
                    if (DEBUG)
                        Log.d(TAG, "(channelId, tag)=(" + channelId + ", " + tag
                                + ")");
                    cardImageStorageHelper.removeCardImages(channelId, tag);
                    channels.add(channelId);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return channels;
    }
    
    private void addChannelTable(SQLiteDatabase db) {
        // type accepts only 1 or 2 and defaults to 2. (token, type) is unique, so a token can
        // appear once per type. created_at and updated_at start at 0 until the triggers fill them.
        String sql = "CREATE TABLE channel(_id INTEGER PRIMARY KEY, token TEXT NOT NULL DEFAULT '', type INTEGER CHECK(type IN (1 , 2)) NOT NULL DEFAULT 2, icon TEXT NOT NULL DEFAULT '', checksum TEXT NOT NULL DEFAULT '', provider TEXT NOT NULL DEFAULT '', created_at INTEGER NOT NULL DEFAULT 0, updated_at INTEGER NOT NULL DEFAULT 0, UNIQUE(token, type))";
        if (DEBUG) Log.d(TAG, "addChannelTable: sql=" + sql);

        db.execSQL(sql);
    }

    private void removeChannelTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + "channel";
        if (DEBUG) Log.d(TAG, "removeChannelTable: sql=" + sql);

        db.execSQL(sql);
    }

    private void addCardTable(SQLiteDatabase db) {
        // UNIQUE(channel_id, tag) allows at most one card per tag in a channel. ON DELETE CASCADE
        // removes a channel's cards along with it, because onConfigure enables foreign keys. data
        // defaults to an empty JSON object.
        String sql = "CREATE TABLE card(_id INTEGER PRIMARY KEY, channel_id INTEGER NOT NULL, tag INTEGER NOT NULL DEFAULT 0, data TEXT NOT NULL DEFAULT '{}', created_at INTEGER NOT NULL DEFAULT 0, updated_at INTEGER NOT NULL DEFAULT 0, UNIQUE(channel_id, tag), FOREIGN KEY(channel_id) REFERENCES channel(_id) ON DELETE CASCADE)";
        if (DEBUG) Log.d(TAG, "addCardTable: sql=" + sql);

        db.execSQL(sql);
    }

    private void removeCardTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + "card";
        if (DEBUG) Log.d(TAG, "removeCardTable: sql=" + sql);

        db.execSQL(sql);
    }

    /**
     * The row is first stored with the default 0, and this AFTER INSERT trigger then sets the
     * column to the current time. For table channel, the trigger is named trigger_channel_created.
     */
    private void addCreationTrigger(SQLiteDatabase db, String table,
                                String CREATED_AT) {
        final String TRIGGER = "trigger_" + table + "_created";
        String sql = "CREATE TRIGGER " + TRIGGER +
                " AFTER INSERT ON " + table +
                " BEGIN UPDATE " + table +
                " SET " + CREATED_AT + " = " + TIMESTAMP_MILLIS +
                " WHERE _id = NEW._id; END;";

        db.execSQL(sql);
    }

    /**
     * Its own inner UPDATE does not fire this trigger again, because SQLite leaves recursive
     * triggers off by default, so it cannot loop.
     */
    private void addUpdateTrigger(SQLiteDatabase db, String table,
                                String UPDATED_AT) {
        final String TRIGGER = "trigger_" + table + "_updated";
        String sql = "CREATE TRIGGER " + TRIGGER +
                " AFTER UPDATE ON " + table +
                " BEGIN UPDATE " + table +
                " SET " + UPDATED_AT + " = " + TIMESTAMP_MILLIS +
                " WHERE _id = NEW._id; END;";

        db.execSQL(sql);
    }

    /**
     * Wraps the caller's selection in parentheses so that an OR inside it cannot escape the id
     * filter. For example, id 4 with "tag=? OR tag=?" gives _id=4 AND (tag=? OR tag=?); an empty
     * or null selection gives just _id=4.
     */
    private String prependIdToSelection(long id, String selection) {
        return new StringBuilder()
                .append("_id")
                .append("=")
                .append(id)
                .append(TextUtils.isEmpty(selection) ? "" : (" AND (" + selection + ")"))
                .toString();
    }

    /**
     * Returns false instead of throwing when the ALTER fails, so onUpgrade can fall back to
     * rebuilding the database.
     */
    private static boolean addChannelIconChecksumColumn(SQLiteDatabase db) {
        Boolean result = false;
        try {
            db.execSQL("ALTER TABLE channel ADD COLUMN checksum TEXT NOT NULL DEFAULT 1;");
            result = true;
        } catch (Exception e) {
            Log.e(TAG,"addChannelIconChecksumColumn failed: "+e.getMessage());
            result = false;
        }
        return result;
    }
}
