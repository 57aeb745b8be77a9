// Stand-in for io.requery:sqlite-android's SQLiteOpenHelper (the library is not served): the
// platform's android.database.sqlite.SQLiteOpenHelper does the opening, creating and upgrading and
// hands the database on wrapped in the stand-in SQLiteDatabase.
package io.requery.android.database.sqlite;

import android.content.Context;

public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper mHelper;

    public SQLiteOpenHelper(Context context, String name,
                            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onConfigure(new SQLiteDatabase(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Each call wraps anew, unlike the library, which hands back one cached database object.
     */
    public SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(mHelper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(mHelper.getReadableDatabase());
    }

    public void close() {
        mHelper.close();
    }
}
