package net.ixlalor.launcher.apptag.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The drawer's tags as last arranged, so their order and names last across restarts.
 */
@Database(entities = {TagEntity.class}, version = 1)
public abstract class TagDatabase extends RoomDatabase {
    public abstract TagDAO TagDAO();

    // This must match the table TagDatabase_Impl creates and TagEntity's fields, or schema
    // validation fails on open. IF NOT EXISTS makes it harmless when the table already exists.
    static private void createDB(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TAG
                + " (" + Tag.COLUMN_ID + " INTEGER NOT NULL, "
                + Tag.COLUMN_SOURCE + " INTEGER NOT NULL, "
                + Tag.COLUMN_NAME + " TEXT NOT NULL, "
                + Tag.COLUMN_PAGE + " INTEGER NOT NULL, "
                + Tag.COLUMN_RANK + " INTEGER NOT NULL, "
                + "PRIMARY KEY (" + Tag.COLUMN_ID + ") );");
    }

    // Pass this to the Room builder. onCreate runs only when the database file is first created.
    static public final Callback CREATE = new Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            createDB(db);
        }
    };

    // TagEntity's @Entity uses this name, so renaming it changes the table Room expects.
    interface Tables {
        String TAG = "tag";
    }

    interface Tag {
        String COLUMN_ID = "id";
        String COLUMN_SOURCE = "source";
        String COLUMN_NAME = "name";
        String COLUMN_PAGE = "page";
        String COLUMN_RANK = "rank";
    }
}
