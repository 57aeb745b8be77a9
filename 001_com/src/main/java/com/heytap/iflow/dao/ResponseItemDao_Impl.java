/*
 * Stores and reads ResponseItem rows for the ResponseItemDao contract on top of Room. The
 * constructor builds one insertion adapter whose bind() fills the seven placeholders of its INSERT
 * OR REPLACE statement. saveResonseItem runs that adapter inside a transaction on the shared
 * RoomDatabase. getResponseItem maps the first row matching a fromId back into a new ResponseItem,
 * or returns null. Each class here runs checkPkg when it loads.
 */
package com.heytap.iflow.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.iflow.business.ResponseItem;

public class ResponseItemDao_Impl extends ResponseItemDao {
    static {
        checkPkg();
    }

    private final RoomDatabase db;
    /**
     * Built once in the constructor and reused by every saveResonseItem call; Room keeps the
     * compiled statement for later inserts.
     */
    private final EntityInsertionAdapter insertionAdapterOfResponseItem;

    public ResponseItemDao_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfResponseItem = new EntityInsertionAdapter<ResponseItem>(database) {
            static {
                checkPkg();
            }

            // Placeholder positions 1 to 7 follow the column order in createQuery, so adding a
            // column means changing both together.
            public void bind(SupportSQLiteStatement sqLiteStatement, ResponseItem item) {
                sqLiteStatement.bindLong(1, item.id);
                sqLiteStatement.bindLong(2, item.timeLine);
                sqLiteStatement.bindLong(3, (long) item.offset);
                if (item.channel == null) {
                    sqLiteStatement.bindNull(4);
                } else {
                    sqLiteStatement.bindString(4, item.channel);
                }

                if (item.fromId == null) {
                    sqLiteStatement.bindNull(5);
                } else {
                    sqLiteStatement.bindString(5, item.fromId);
                }

                if (item.transparent == null) {
                    sqLiteStatement.bindNull(6);
                } else {
                    sqLiteStatement.bindString(6, item.transparent);
                }

                // The boolean is stored as 1 or 0; getResponseItem reads any nonzero value back as
                // true.
                sqLiteStatement.bindLong(7, item.clear ? 1L : 0L);
            }

            // Exits the process if this class cannot be found by its expected name.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . d a o . R e s p o n s e I t e m D a o _ I m p l $ 1"
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an unset id does not collide on 0, and OR
                // REPLACE makes a row with a clashing key overwrite the old one.
                return "INSERT OR REPLACE INTO `ResponseItem`(`_id`,`timeLine`,`offset`,`channel`,`fromId`,`transparent`,`clear`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
    }

    /**
     * A null fromId binds NULL, and in SQL "fromId = NULL" matches no row, so the result is then
     * null.
     */
    public ResponseItem getResponseItem(String fromId) {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("select * from  ResponseItem where fromId = ?", 1);
        if (fromId == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, fromId);
        }

        // The cursor and the pooled query are both freed in the finally block below, so neither
        // may be used after this method returns.
        Cursor cursor = this.db.query(roomSQLiteQuery);

        ResponseItem item;
        try {
            // getColumnIndexOrThrow throws if a column is missing, and the finally block still
            // closes the cursor.
            int _cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfTimeLine = cursor.getColumnIndexOrThrow("timeLine");
            int _cursorIndexOfOffset = cursor.getColumnIndexOrThrow("offset");
            int _cursorIndexOfChannel = cursor.getColumnIndexOrThrow("channel");
            int _cursorIndexOfFromId = cursor.getColumnIndexOrThrow("fromId");
            int _cursorIndexOfTransparent = cursor.getColumnIndexOrThrow("transparent");
            int _cursorIndexOfClear = cursor.getColumnIndexOrThrow("clear");
            // Only the first matching row is read; if several rows share the fromId, the rest are
            // ignored, and no row gives null.
            if (cursor.moveToFirst()) {
                item = new ResponseItem();
                item.id = cursor.getLong(_cursorIndexOfId);
                item.timeLine = cursor.getLong(_cursorIndexOfTimeLine);
                item.offset = cursor.getInt(_cursorIndexOfOffset);
                item.channel = cursor.getString(_cursorIndexOfChannel);
                item.fromId = cursor.getString(_cursorIndexOfFromId);
                item.transparent = cursor.getString(_cursorIndexOfTransparent);
                boolean isClear;
                if (cursor.getInt(_cursorIndexOfClear) != 0) {
                    isClear = true;
                } else {
                    isClear = false;
                }

                item.clear = isClear;
            } else {
                item = null;
            }
        } finally {
            cursor.close();
            roomSQLiteQuery.release();
        }

        return item;
    }

    /**
     * If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
     * back.
     */
    public void saveResonseItem(ResponseItem item) {
        this.db.beginTransaction();

        try {
            this.insertionAdapterOfResponseItem.insert(item);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    // Exits the process if this class cannot be found by its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d a o . R e s p o n s e I t e m D a o _ I m p l".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
