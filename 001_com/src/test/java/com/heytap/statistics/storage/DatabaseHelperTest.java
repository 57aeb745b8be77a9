package com.heytap.statistics.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void upgradeKeepsStoredRowsAndAddsNewColumnsAndTables() {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("NearMeSTAT.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Builds the version 11 schema by hand with one stored row, before the helper ever opens
        // the file.
        old.execSQL("CREATE TABLE table_base_event (_id INTEGER PRIMARY KEY AUTOINCREMENT,base_event_type Text,"
                + "base_event_event_time INTEGER,base_event_body Text,is_realtime INTEGER)");
        old.execSQL("INSERT INTO table_base_event (base_event_type,base_event_event_time,base_event_body,is_realtime)"
                + " VALUES ('home',5,'{}',0)");
        old.setVersion(11);
        old.close();

        // Opening through the helper runs its upgrade from version 11.
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();

        try (Cursor c = db.rawQuery("SELECT base_event_type, base_event_event_time, app_id FROM table_base_event", null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("home", c.getString(0));
            assertEquals(5, c.getLong(1));
            // The row stored before the upgrade gets Integer.MAX_VALUE in the new app_id column.
            assertEquals(Integer.MAX_VALUE, c.getInt(2));
        }
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "table_balance_of_account"));
        // In LIKE, "_" matches any one character, so this counts every table whose name ends in
        // "temp" after at least one character.
        assertEquals(0, DatabaseUtils.longForQuery(db,
                "SELECT count(*) FROM sqlite_master WHERE name LIKE '%_temp'", null));
        db.close();
    }
}
