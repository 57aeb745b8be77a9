package net.ixlalor.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import net.ixlalor.launcher.icons.ColorExtractor;

public class CustomIconDBHelper extends SQLiteOpenHelper {

    private static final String TAG = CustomIconDBHelper.class.getSimpleName();

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. onCreate must already
     * produce the newest schema, because a new file skips onUpgrade entirely.
     */
    private static final int DB_VERSION = 3;

    /**
     * CustomIconProvider uses these table names when it dispatches inserts, queries, updates and
     * deletes.
     */
    public interface Tables {
        public String ICON = "icons";
        public String LABEL = "label";
        public String DYNAMIC_ICON = "dynamicIcon";
    }

    public CustomIconDBHelper(Context context) {
        super(context, "custom_icons.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key includes assetPackName and iconType, so one component and profile can hold a
        // separate row for each asset pack and icon type.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.ICON + " ("
                + "componentName TEXT NOT NULL, "
                + "profileId INTEGER NOT NULL, "
                + "lastUpdated INTEGER NOT NULL DEFAULT 0, "
                + "version INTEGER NOT NULL DEFAULT 0, "
                + "icon BLOB, "
                + "icon_low_res BLOB, "
                + "label TEXT, "
                + "system_state TEXT, "
                + "assetPackName TEXT, "
                + "iconType INTEGER DEFAULT 0, "
                + "icon_color INTEGER NOT NULL DEFAULT 0, "
                + "PRIMARY KEY (componentName, profileId, assetPackName, iconType) );");


        // Labels are keyed by locale as well, so each language keeps its own row for a component
        // and profile.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.LABEL + " ("
                + "profileId INTEGER NOT NULL, "
                + "componentName TEXT NOT NULL, "
                + "locale TEXT, "
                + "version INTEGER NOT NULL DEFAULT 0, "
                + "lastUpdated INTEGER NOT NULL DEFAULT 0, "
                + "label TEXT, "
                + "content_description TEXT, "
                + "PRIMARY KEY (profileId, componentName, locale) );");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.DYNAMIC_ICON + " ("
                + "componentName TEXT NOT NULL, "
                + "profileId INTEGER NOT NULL, "
                + "assetPackName TEXT, "
                + "config BLOB, "
                + "PRIMARY KEY (componentName, profileId, assetPackName) );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through on purpose. From version 1, both the table creation and the
        // version 3 steps run; from version 2, only the version 3 steps run. Any other old version
        // does nothing.
        switch (oldVersion) {
            case 1:
                createDynamicIconTable(db);
            case 2:
                alterTableToVersion3(db);
                migrateIconColor(db);
            default:
                return;
        }
    }

    /**
     * This empty body replaces SQLiteOpenHelper's default, which throws on a downgrade, so the
     * file opens with its tables unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){

    }

    private void createDynamicIconTable(SQLiteDatabase db){
        // Same statement as in onCreate. IF NOT EXISTS makes it harmless when the table is already
        // present.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.DYNAMIC_ICON + " ("
                + "componentName TEXT NOT NULL, "
                + "profileId INTEGER NOT NULL, "
                + "assetPackName TEXT, "
                + "config BLOB, "
                + "PRIMARY KEY (componentName, profileId, assetPackName) );");
    }

    private void alterTableToVersion3(SQLiteDatabase db){
        // A failure here, such as the column already existing, is only logged, so migrateIconColor
        // still runs afterwards.
        try {
            String alterString = "ALTER TABLE "
                    + Tables.ICON + " ADD COLUMN icon_color INTEGER NOT NULL DEFAULT 0";
            db.execSQL(alterString);
        } catch (Exception e){
            Log.w(TAG, "alert table warning = " + e.getMessage());
        }
    }

    private void migrateIconColor(SQLiteDatabase db){

        // Reads every column of every icon row. Each row's colour is then written back with an
        // update that matches the whole primary key.
        Cursor cursor = db.query(Tables.ICON, null, null, null, null, null, null);
        ColorExtractor paletteBuilder = new ColorExtractor();
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            // One ContentValues is reused for all rows. Only icon_color is put into it, so each
            // put overwrites the previous row's colour.
            ContentValues values = new ContentValues();
            int iconIndex = cursor.getColumnIndex("icon");
            int componentIndex = cursor.getColumnIndex("componentName");
            int userIndex = cursor.getColumnIndex("profileId");
            int assetPackNameIndex = cursor.getColumnIndex("assetPackName");
            int iconTypeIndex = cursor.getColumnIndex("iconType");
            do {
                byte[] iconByte = cursor.getBlob(iconIndex);
                Bitmap homeIcon = null;
                try {
                    // A null blob makes iconByte.length throw, which is caught. That row keeps the
                    // column default of 0, and continue jumps to the moveToNext condition.
                    homeIcon = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length, null);
                } catch (Exception e){
                    Log.e(TAG, "migrate icon occor error, assetPack = "
                            + cursor.getString(assetPackNameIndex)
                            + ", user = " + cursor.getInt(userIndex)
                            + ", iconType = " + cursor.getInt(iconTypeIndex)
                            + ", component = " + cursor.getString(componentIndex)
                            + ", error = " + e.getMessage());
                    continue;
                }
                // The hue-based dominant colour is what gets stored in icon_color.
                int color = paletteBuilder.findDominantColorByHue(homeIcon);
                values.put("icon_color", color);
                // Rows whose assetPackName is null are matched with IS NULL, since "= ?" never
                // matches null.
                String assetPackName = cursor.getString(assetPackNameIndex);
                if (assetPackName == null) {
                    db.update(Tables.ICON, values,
                            "componentName = ? AND profileId = ? AND assetPackName IS NULL AND iconType = ? ",
                            new String[] {cursor.getString(componentIndex), String.valueOf(cursor.getInt(userIndex)),
                                    String.valueOf(cursor.getInt(iconTypeIndex)) });
                } else {
                    db.update(Tables.ICON, values,
                            "componentName = ? AND profileId = ? AND assetPackName = ? AND iconType = ? ",
                            new String[] {cursor.getString(componentIndex), String.valueOf(cursor.getInt(userIndex)),
                                    assetPackName, String.valueOf(cursor.getInt(iconTypeIndex)) });
                }
            } while (cursor.moveToNext());
        }
        // Closes the cursor whether the table had rows or was empty.
        if (cursor != null) {
            cursor.close();
        }
    }
}
