/*
 * Creates and upgrades the SQLite file "app_icons.db", which caches app icons, dynamic-icon
 * configs, sounds, per-locale labels and asset-pack bookkeeping. Rows are keyed by component name
 * and user profile serial, and most tables add the asset pack to the key. The nested column
 * classes supply the names used both in the CREATE and ALTER statements here and in the projection
 * maps other code queries with. onCreate builds missing tables, onUpgrade walks the stored version
 * forward one step at a time, and onDowngrade drops and rebuilds only the icon table. Upgrades
 * from before version 8 also move labels and custom icons kept in shared preferences into tables.
 */
package net.ixlalor.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.icons.ColorExtractor;

public class IconDBHelper extends SQLiteOpenHelper {
    private static final String TAG = IconDBHelper.class.getSimpleName();
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file to choose onCreate,
     * onUpgrade or onDowngrade, so raising it needs a matching step at the end of onUpgrade.
     */
    private static final int DB_VERSION = 18;

    /**
     * Read only by migrateCustomInfo, to reach the LauncherAppState context.
     */
    private Context mContext;

    /**
     * CUSTOM_LABEL is not created by onCreate, only by migrateCustomInfo during an upgrade from
     * below version 8, so a fresh database never has it.
     */
    public interface Tables {
        String ICON = "icons";
        String DYNAMIC_ICON = "dynamicIcon";
        String SOUND = "sound";
        String LABEL = "label";
        String CUSTOM_LABEL = "customLabel";
        String ASSET_PACK = "assetPack";
    }

    /**
     * Shared by the icon, dynamic-icon and sound column classes; Label, CustomLabel and AssetPack
     * repeat the same strings as their own constants instead.
     */
    public interface CommonColumn {
        String COLUMN_COMPONENT = "componentName";
        String COLUMN_USER = "profileId";
        String COLUMN_ASSET_PACK = "assetPackName";
        /**
         * SQLite's implicit row id: no table declares it, but none is created WITHOUT ROWID, so it
         * can still be selected through the projections.
         */
        String COLUMN_ROWID = "rowid";
    }

    public static class Icon implements CommonColumn {
        public static final String COLUMN_LAST_UPDATED = "lastUpdated";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_ICON_LOW_RES = "icon_low_res";
        public static final String COLUMN_LABEL = "label";
        public static final String COLUMN_SYSTEM_STATE = "system_state";
        public static final String COLUMN_ICON_TYPE = "iconType";
        public static final String COLUMN_ICON_COLOR = "icon_color";
        public static final String COLUMN_ADAPTIVE_ICON_EXIST = "adaptive_icon_exist";
        public static final String COLUMN_ADAPTIVE_ICON_FOREGROUND = "adaptive_icon_foreground";
        public static final String COLUMN_ADAPTIVE_ICON_BACKGROUND = "adaptive_icon_background";
        public static final String COLUMN_ICON_FROM_PACKAGE_MANAGER = "icon_from_package_manager";

        /**
         * Stored in COLUMN_ICON_TYPE, which is part of the icons primary key, so one component can
         * hold one row per type for each user and asset pack.
         */
        public static final int ICON_TYPE_DEFAULT = 0;
        public static final int ICON_TYPE_DYNAMIC = 1;
        public static final int ICON_TYPE_ICONPACK = 2;
        public static final int ICON_TYPE_CUSTOM = 3;
        public static final int ICON_TYPE_DYNAMIC_ICON_CACHE = 4;

        /**
         * Every column of the icons table plus rowid, registered so queries can project them.
         */
        public static final LauncherSettings.ProjectionMap<String> PROJECTION_MAP = new LauncherSettings.ProjectionMap<>();
        static {
            PROJECTION_MAP.add(COLUMN_ROWID);
            PROJECTION_MAP.add(COLUMN_ASSET_PACK);
            PROJECTION_MAP.add(COLUMN_COMPONENT);
            PROJECTION_MAP.add(COLUMN_USER);
            PROJECTION_MAP.add(COLUMN_LAST_UPDATED);
            PROJECTION_MAP.add(COLUMN_VERSION);
            PROJECTION_MAP.add(COLUMN_ICON);
            PROJECTION_MAP.add(COLUMN_ICON_LOW_RES);
            PROJECTION_MAP.add(COLUMN_LABEL);
            PROJECTION_MAP.add(COLUMN_SYSTEM_STATE);
            PROJECTION_MAP.add(COLUMN_ICON_TYPE);
            PROJECTION_MAP.add(COLUMN_ICON_COLOR);
            PROJECTION_MAP.add(COLUMN_ADAPTIVE_ICON_EXIST);
            PROJECTION_MAP.add(COLUMN_ADAPTIVE_ICON_FOREGROUND);
            PROJECTION_MAP.add(COLUMN_ADAPTIVE_ICON_BACKGROUND);
            PROJECTION_MAP.add(COLUMN_ICON_FROM_PACKAGE_MANAGER);
        }
    }

    public static class DynamicIcon implements CommonColumn {
        public static final String COLUMN_CONFIG = "config";

        public static final LauncherSettings.ProjectionMap<String> PROJECTION_MAP = new LauncherSettings.ProjectionMap<>();
        static {
            PROJECTION_MAP.add(COLUMN_ROWID);
            PROJECTION_MAP.add(COLUMN_ASSET_PACK);
            PROJECTION_MAP.add(COLUMN_COMPONENT);
            PROJECTION_MAP.add(COLUMN_USER);
            PROJECTION_MAP.add(COLUMN_CONFIG);
        }
    }

    public static class Sound implements CommonColumn {
        public static final String COLUMN_SOUND = "sound";

        public static final LauncherSettings.ProjectionMap<String> PROJECTION_MAP = new LauncherSettings.ProjectionMap<>();
        static {
            PROJECTION_MAP.add(COLUMN_ROWID);
            PROJECTION_MAP.add(COLUMN_ASSET_PACK);
            PROJECTION_MAP.add(COLUMN_COMPONENT);
            PROJECTION_MAP.add(COLUMN_USER);
            PROJECTION_MAP.add(COLUMN_SOUND);
        }
    }

    /**
     * Label rows are keyed per locale; user-entered labels copied from the legacy customLabel
     * table use LOCALE_CUSTOM as their locale.
     */
    public static class Label {
        public static final String COLUMN_COMPONENT = "componentName";
        public static final String COLUMN_USER = "profileId";
        public static final String COLUMN_LAST_UPDATED = "lastUpdated";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_LOCALE = "locale";
        public static final String COLUMN_LABEL = "label";
        public static final String COLUMN_CONTENT_DESCRIPTION = "content_description";
        public static final String COLUMN_ROWID = "rowid";
        public static final String LOCALE_CUSTOM = "custom";

        public static final LauncherSettings.ProjectionMap<String> PROJECTION_MAP = new LauncherSettings.ProjectionMap<>();
        static {
            PROJECTION_MAP.add(COLUMN_LABEL);
            PROJECTION_MAP.add(COLUMN_ROWID);
            PROJECTION_MAP.add(COLUMN_COMPONENT);
            PROJECTION_MAP.add(COLUMN_USER);
            PROJECTION_MAP.add(COLUMN_LAST_UPDATED);
            PROJECTION_MAP.add(COLUMN_VERSION);
            PROJECTION_MAP.add(COLUMN_LOCALE);
            PROJECTION_MAP.add(COLUMN_CONTENT_DESCRIPTION);
        }
    }

    /**
     * Legacy table with one label per component and user; migrateCustomLabel reads it, and only
     * migrateCustomInfo creates it.
     */
    public static class CustomLabel {
        public static final String COLUMN_COMPONENT = "componentName";
        public static final String COLUMN_USER = "profileId";
        public static final String COLUMN_LABEL = "label";
        public static final String COLUMN_ROWID = "rowid";

        public static final LauncherSettings.ProjectionMap<String> PROJECTION_MAP = new LauncherSettings.ProjectionMap<>();
        static {
            PROJECTION_MAP.add(COLUMN_ROWID);
            PROJECTION_MAP.add(COLUMN_COMPONENT);
            PROJECTION_MAP.add(COLUMN_USER);
            PROJECTION_MAP.add(COLUMN_LABEL);
        }
    }

    /**
     * One row per user and asset pack, holding its version and last-update time.
     */
    public static class AssetPack {
        public static final String COLUMN_ASSET_PACK = "assetPackName";
        public static final String COLUMN_USER = "profileId";
        public static final String COLUMN_LAST_UPDATED = "lastUpdated";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_ROWID = "rowid";

        public static final LauncherSettings.ProjectionMap<String> PROJECTION_MAP = new LauncherSettings.ProjectionMap<>();
        static {
            PROJECTION_MAP.add(COLUMN_ROWID);
            PROJECTION_MAP.add(COLUMN_ASSET_PACK);
            PROJECTION_MAP.add(COLUMN_USER);
            PROJECTION_MAP.add(COLUMN_LAST_UPDATED);
            PROJECTION_MAP.add(COLUMN_VERSION);
        }
    }

    public IconDBHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, "app_icons.db", null, DB_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS on every table lets clearDB call this after dropping only the icons table,
        // leaving the other tables and their rows as they were.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.ICON + " ("
                + CommonColumn.COLUMN_COMPONENT + " TEXT NOT NULL, "
                + CommonColumn.COLUMN_USER + " INTEGER NOT NULL, "
                + Icon.COLUMN_LAST_UPDATED + " INTEGER NOT NULL DEFAULT 0, "
                + Icon.COLUMN_VERSION + " INTEGER NOT NULL DEFAULT 0, "
                + Icon.COLUMN_ICON + " BLOB, "
                + Icon.COLUMN_ICON_LOW_RES + " BLOB, "
                + Icon.COLUMN_LABEL + " TEXT, "
                + Icon.COLUMN_SYSTEM_STATE + " TEXT, "
                + CommonColumn.COLUMN_ASSET_PACK + " TEXT, "
                + Icon.COLUMN_ICON_TYPE + " INTEGER DEFAULT 0, "
                + Icon.COLUMN_ICON_COLOR + " INTEGER NOT NULL DEFAULT 0, "
                + Icon.COLUMN_ADAPTIVE_ICON_EXIST + " INTEGER DEFAULT 0, "
                + Icon.COLUMN_ICON_FROM_PACKAGE_MANAGER + " INTEGER DEFAULT 0, "
                + Icon.COLUMN_ADAPTIVE_ICON_FOREGROUND + " BLOB, "
                + Icon.COLUMN_ADAPTIVE_ICON_BACKGROUND + " BLOB, "
                + "PRIMARY KEY (" + CommonColumn.COLUMN_COMPONENT + ", "
                + CommonColumn.COLUMN_USER + ", "
                + CommonColumn.COLUMN_ASSET_PACK + ", "
                + Icon.COLUMN_ICON_TYPE + ")"
                + " );");
        // One config blob per component, user and asset pack.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.DYNAMIC_ICON + " ("
                + CommonColumn.COLUMN_COMPONENT + " TEXT NOT NULL, "
                + CommonColumn.COLUMN_USER + " INTEGER NOT NULL, "
                + CommonColumn.COLUMN_ASSET_PACK + " TEXT, "
                + DynamicIcon.COLUMN_CONFIG + " BLOB, "
                + "PRIMARY KEY (" + CommonColumn.COLUMN_COMPONENT + ", "
                + CommonColumn.COLUMN_USER + ", "
                + CommonColumn.COLUMN_ASSET_PACK + ")"
                + " );");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.SOUND + " ("
                + CommonColumn.COLUMN_COMPONENT + " TEXT NOT NULL, "
                + CommonColumn.COLUMN_USER + " INTEGER NOT NULL, "
                + CommonColumn.COLUMN_ASSET_PACK + " TEXT, "
                + Sound.COLUMN_SOUND + " BLOB, "
                + "PRIMARY KEY (" + CommonColumn.COLUMN_COMPONENT + ", "
                + CommonColumn.COLUMN_USER + ", "
                + CommonColumn.COLUMN_ASSET_PACK + ")"
                + " );");
        // The locale is part of the key, so a component can have one label per locale plus one
        // "custom" row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.LABEL + " ("
                + CommonColumn.COLUMN_USER + " INTEGER NOT NULL, "
                + CommonColumn.COLUMN_COMPONENT + " TEXT NOT NULL, "
                + Label.COLUMN_LOCALE + " TEXT, "
                + Label.COLUMN_VERSION + " INTEGER NOT NULL DEFAULT 0, "
                + Label.COLUMN_LAST_UPDATED + " INTEGER NOT NULL DEFAULT 0, "
                + Label.COLUMN_LABEL + " TEXT, "
                + Label.COLUMN_CONTENT_DESCRIPTION + " TEXT, "
                + "PRIMARY KEY (" + CommonColumn.COLUMN_USER + ", "
                + CommonColumn.COLUMN_COMPONENT + ", "
                + Label.COLUMN_LOCALE + ")"
                + " );");
        // Written here with lastUpdated already present, which is why the version 9 ALTER below
        // may find the column already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.ASSET_PACK + " ("
                + CommonColumn.COLUMN_USER + " INTEGER NOT NULL, "
                + CommonColumn.COLUMN_ASSET_PACK + " TEXT, "
                + AssetPack.COLUMN_VERSION + " INTEGER NOT NULL DEFAULT 0, "
                + AssetPack.COLUMN_LAST_UPDATED + " INTEGER NOT NULL DEFAULT 0, "
                + "PRIMARY KEY (" + CommonColumn.COLUMN_USER + ", "
                + CommonColumn.COLUMN_ASSET_PACK + ")"
                + " );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade: oldVersion= " + oldVersion + ", newVersion= " + newVersion);
        // Each block sets oldVersion to the next value, so the blocks run in sequence; for
        // example, a file at version 15 gets the color column and colors, then the cache clear and
        // adaptive columns at 16, then the clear again at 17.
        if (oldVersion < 8) {
            // clearDB runs onCreate, so the icon table comes back with every current column; the
            // later ALTER steps then meet existing columns and rely on their own try/catch.
            clearDB(db);
            migrateCustomInfo(db);
            oldVersion = 8;
        }

        if (oldVersion == 8) {
            // 8 to 9 adds lastUpdated to the asset-pack table.
            alterTableToVersion9(db);
            oldVersion = 9;
        }

        if (oldVersion == 9) {
            // 9 to 10 copies customLabel rows into the label table under the "custom" locale.
            migrateCustomLabel(db);
            oldVersion = 10;
        }

        if (oldVersion == 10) {
            // 10 to 11 drops every dynamic-icon config and every cached icon row of the dynamic
            // type.
            clearDynamicIconConfig(db);
            oldVersion = 11;
        }

        if (oldVersion == 11) {
            Log.d(TAG, "onUpgrade: clearDefaultIconType");
            // 11 to 12 removes cached rows of the default icon type (0).
            clearDefaultIconType(db);
            oldVersion = 12;
        }

        if (oldVersion == 12) {
            // The 9 to 10 step already created the label table, so the copy repeats only when that
            // table is missing.
            if (!checkTableExist(db, Tables.LABEL)) {
                migrateCustomLabel(db);
            }
            oldVersion = 13;
        }

        if (oldVersion == 13) {
            // 13 to 14 and 14 to 15 repeat the default-type deletion.
            clearDefaultIconType(db);
            oldVersion = 14;
        }

        if (oldVersion == 14) {
            clearDefaultIconType(db);
            oldVersion = 15;
        }

        if (oldVersion == 15) {
            // The column must exist before migrateIconColor writes to it.
            alterTableAddIconColor(db);
            migrateIconColor(db);
            oldVersion = 16;
        }

        if (oldVersion == 16) {
            // Non-custom icons and all asset-pack rows are deleted before the adaptive-icon
            // columns are added, so no remaining cached row lacks them except custom ones.
            clearIconCacheExcludeCustomIcon(db);
            alterTableForAdaptiveIcon(db);
            oldVersion = 17;
        }

        if (oldVersion == 17) {
            // Last step; oldVersion is not reassigned because no block follows.
            clearIconCacheExcludeCustomIcon(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            // Only the icons table is dropped; other tables stay as they are because onCreate
            // skips tables that exist.
            clearDB(db);
        }
    }

    /**
     * Creates the legacy customLabel table, copies both preference maps into the database, and
     * clears each preference file after its loop.
     */
    private void migrateCustomInfo(SQLiteDatabase db) {
        // create the custom label table
        db.execSQL("CREATE TABLE IF NOT EXISTS customLabel ("
                + CommonColumn.COLUMN_COMPONENT + " TEXT NOT NULL, "
                + CommonColumn.COLUMN_USER + " INTEGER NOT NULL, "
                + CustomLabel.COLUMN_LABEL + " TEXT, "
                + "PRIMARY KEY (" + CommonColumn.COLUMN_COMPONENT + ", "
                + CommonColumn.COLUMN_USER + ")"
                + " );");

        // transfer custom label to db
        final Context context = LauncherAppState.getInstance(mContext).getContext();
        // Each entry maps a component string to a label string; the value is cast to String.
        SharedPreferences labelPrefs = context.getSharedPreferences("custom_labels_shared_preferences", Context.MODE_PRIVATE);
        Map<String, ?> labelMap = labelPrefs.getAll();
        ContentValues values = new ContentValues();
        // The preferences hold no user, so every migrated row is assigned the serial number of the
        // user this process runs as.
        UserHandle user = android.os.Process.myUserHandle();
        long serialNumber = UserManagerCompat.getInstance(context).getSerialNumberForUser(user);
        for (String key : labelMap.keySet()) {
            String label = (String) labelMap.get(key);
            // The same ContentValues is reused for every insert, so it is cleared first.
            values.clear();
            values.put(CustomLabel.COLUMN_LABEL, label);
            values.put(CommonColumn.COLUMN_COMPONENT, key);
            values.put(CommonColumn.COLUMN_USER, serialNumber);
            db.insert("customLabel", null, values);
        }
        // commit writes synchronously, so the labels are gone from preferences before the icon
        // copy starts.
        labelPrefs.edit().clear().commit();

        // transfer custom icon to db
        SharedPreferences iconPrefs = context.getSharedPreferences("custom_icons_shared_preferences", Context.MODE_PRIVATE);
        Map<String, ?> iconMap = iconPrefs.getAll();
        for (String key : iconMap.keySet()) {
            String iconPath = (String) iconMap.get(key);
            if (iconPath != null) {
                try {
                    // Values have the form "package:resource"; index 0 is the package and index 1
                    // the resource name, and a value with no ':' throws inside this try and is
                    // only logged.
                    String[] packageAndResource = iconPath.split(":");
                    Drawable dr = CustomInfoHelper.getCustomIcon(context, packageAndResource[0], packageAndResource[1]);
                    if (dr == null) {
                        continue;
                    }
                    // The LauncherIcons instance is recycled right after the one bitmap call.
                    final LauncherIcons li = LauncherIcons.obtain(context);
                    BitmapInfo info = li.createBadgedIconBitmap(dr, user, true, false);
                    li.recycle();
                    if (info == null) {
                        continue;
                    }
                    Bitmap icon = info.icon;
                    int iconColor = info.color;
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // The bitmap is stored as PNG bytes; an empty result is skipped below.
                    icon.compress(Bitmap.CompressFormat.PNG, 100, os);
                    final byte[] iconData = os.toByteArray();
                    if (iconData != null && iconData.length != 0) {
                        values.clear();
                        values.put(Icon.COLUMN_ICON, iconData);
                        values.put(CommonColumn.COLUMN_COMPONENT, key);
                        values.put(CommonColumn.COLUMN_USER, serialNumber);
                        // Custom icons go under asset pack "custom" with the CUSTOM type, which is
                        // the asset pack clearIconCacheExcludeCustomIcon keeps.
                        values.put(CommonColumn.COLUMN_ASSET_PACK, "custom");
                        values.put(Icon.COLUMN_ICON_TYPE, Icon.ICON_TYPE_CUSTOM);
                        values.put(Icon.COLUMN_ICON_COLOR, iconColor);
                        db.insert("icons", null, values);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "migrate custom icon error, component = " + key + ", resource path = " + iconPath);
                }
            }
        }
        // Cleared whatever the loop managed, so entries that failed are not kept in preferences.
        iconPrefs.edit().clear().commit();
    }

    private void alterTableToVersion9(SQLiteDatabase db) {
        // Adding a column that already exists throws; the error is logged and the upgrade carries
        // on.
        try {
            db.execSQL("ALTER TABLE " + Tables.ASSET_PACK + " ADD COLUMN " + AssetPack.COLUMN_LAST_UPDATED + " INTEGER NOT NULL DEFAULT 0");
        } catch (Exception e) {
            Log.w(TAG, "alert table warning = " + e.getMessage());
        }
    }

    private void clearDB(SQLiteDatabase db) {
        // Only the icons table is dropped; onCreate then recreates it and any other table that is
        // missing.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.ICON);
        onCreate(db);
    }

    /**
     * Public so other code can run it; it creates the label table with the same layout as onCreate
     * before copying into it.
     */
    public void migrateCustomLabel(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.LABEL + " ("
                + CommonColumn.COLUMN_USER + " INTEGER NOT NULL, "
                + CommonColumn.COLUMN_COMPONENT + " TEXT NOT NULL, "
                + Label.COLUMN_LOCALE + " TEXT, "
                + Label.COLUMN_VERSION + " INTEGER NOT NULL DEFAULT 0, "
                + Label.COLUMN_LAST_UPDATED + " INTEGER NOT NULL DEFAULT 0, "
                + Label.COLUMN_LABEL + " TEXT, "
                + Label.COLUMN_CONTENT_DESCRIPTION + " TEXT, "
                + "PRIMARY KEY (" + CommonColumn.COLUMN_USER + ", "
                + CommonColumn.COLUMN_COMPONENT + ", "
                + Label.COLUMN_LOCALE + ")"
                + " );");

        // A fresh database has no customLabel table, so there is nothing to copy.
        if (!checkTableExist(db, Tables.CUSTOM_LABEL)) {
            return;
        }

        Cursor cursor = db.query(Tables.CUSTOM_LABEL, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ContentValues values = new ContentValues();
            int labelIndex = cursor.getColumnIndex(CustomLabel.COLUMN_LABEL);
            int profileIndex = cursor.getColumnIndex(CommonColumn.COLUMN_USER);
            int componentIndex = cursor.getColumnIndex(CommonColumn.COLUMN_COMPONENT);
            // The same ContentValues is reused without clearing; every key is overwritten on each
            // pass, so no value leaks from the previous row.
            do {
                values.put(CommonColumn.COLUMN_COMPONENT, cursor.getString(componentIndex));
                // The custom label text also serves as the content description.
                values.put(Label.COLUMN_CONTENT_DESCRIPTION, cursor.getString(labelIndex));
                values.put(Label.COLUMN_LABEL, cursor.getString(labelIndex));
                values.put(Label.COLUMN_LOCALE, Label.LOCALE_CUSTOM);
                values.put(CommonColumn.COLUMN_USER, cursor.getInt(profileIndex));
                db.insert(Tables.LABEL, null, values);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void alterTableAddIconColor(SQLiteDatabase db) {
        // Logged and ignored if the column already exists, as after clearDB.
        try {
            db.execSQL("ALTER TABLE " + Tables.ICON + " ADD COLUMN " + Icon.COLUMN_ICON_COLOR + " INTEGER NOT NULL DEFAULT 0");
        } catch (Exception e) {
            Log.w(TAG, "alert table warning = " + e.getMessage());
        }
    }

    /**
     * Decodes each stored icon and writes its dominant hue color back to the same row, matched on
     * all four primary-key columns.
     */
    private void migrateIconColor(SQLiteDatabase db) {
        Cursor cursor = db.query(Tables.ICON, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ContentValues values = new ContentValues();
            int iconIndex = cursor.getColumnIndex(Icon.COLUMN_ICON);
            int componentIndex = cursor.getColumnIndex(CommonColumn.COLUMN_COMPONENT);
            int profileIndex = cursor.getColumnIndex(CommonColumn.COLUMN_USER);
            int assetPackIndex = cursor.getColumnIndex(CommonColumn.COLUMN_ASSET_PACK);
            int iconTypeIndex = cursor.getColumnIndex(Icon.COLUMN_ICON_TYPE);
            ColorExtractor extractor = new ColorExtractor();
            do {
                byte[] iconData = cursor.getBlob(iconIndex);
                Bitmap icon = null;

                try {
                    // A null blob makes iconData.length throw inside this try, so that row is
                    // logged and skipped.
                    icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length, null);
                } catch (Exception e) {
                    Log.e(TAG, "migrate icon occor error, assetPack = " + cursor.getString(assetPackIndex)
                            + ", user = " + cursor.getInt(profileIndex)
                            + ", iconType = " + cursor.getInt(iconTypeIndex)
                            + ", component = " + cursor.getString(componentIndex)
                            + ", error = " + e.getMessage());
                    // In a do-while, continue jumps to the moveToNext condition, so the loop still
                    // advances.
                    continue;
                }

                values.put(Icon.COLUMN_ICON_COLOR, extractor.findDominantColorByHue(icon));
                // User and icon type are bound as strings; the INTEGER affinity of those columns
                // makes SQLite compare them as numbers.
                db.update(Tables.ICON, values,
                        CommonColumn.COLUMN_COMPONENT + " = ? AND " + CommonColumn.COLUMN_USER + " = ?" +
                                " AND " + CommonColumn.COLUMN_ASSET_PACK + " = ? AND " + Icon.COLUMN_ICON_TYPE + " = ? ",
                        new String[] {cursor.getString(componentIndex),
                                String.valueOf(cursor.getInt(profileIndex)),
                                cursor.getString(assetPackIndex),
                                String.valueOf(cursor.getInt(iconTypeIndex))
                        });
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void alterTableForAdaptiveIcon(SQLiteDatabase db) {
        // All four ALTERs share one try, so once one fails, for example on a column that already
        // exists, the rest are skipped.
        try {
            db.execSQL("ALTER TABLE " + Tables.ICON + " ADD COLUMN " + Icon.COLUMN_ADAPTIVE_ICON_EXIST + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + Tables.ICON + " ADD COLUMN " + Icon.COLUMN_ICON_FROM_PACKAGE_MANAGER + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + Tables.ICON + " ADD COLUMN " + Icon.COLUMN_ADAPTIVE_ICON_FOREGROUND + " BLOB");
            db.execSQL("ALTER TABLE " + Tables.ICON + " ADD COLUMN " + Icon.COLUMN_ADAPTIVE_ICON_BACKGROUND + " BLOB");
        } catch (Exception e) {
            Log.w(TAG, "alert table warning = " + e.getMessage());
        }
    }

    private void clearIconCacheExcludeCustomIcon(SQLiteDatabase db) {
        // Rows under asset pack 'custom' survive; other cached icons are deleted.
        db.execSQL("delete from " + Tables.ICON + " where "
                + CommonColumn.COLUMN_ASSET_PACK + " != 'custom';");
        // "where 1" matches every row, emptying the table.
        db.execSQL("delete from " + Tables.ASSET_PACK + " where 1;");
    }

    public void clearDynamicIconConfig(SQLiteDatabase db) {
        // Only type ICON_TYPE_DYNAMIC (1) is removed from icons; rows of type 4 stay.
        db.execSQL("delete from " + Tables.DYNAMIC_ICON + " where 1;");
        db.execSQL("delete from " + Tables.ICON + " where " + Icon.COLUMN_ICON_TYPE + " = " + Icon.ICON_TYPE_DYNAMIC  + ";");
    }

    private void clearDefaultIconType(SQLiteDatabase db) {
        // 0 is ICON_TYPE_DEFAULT; icon-pack, custom and dynamic rows stay.
        db.execSQL("delete from " + Tables.ICON + " where " + Icon.COLUMN_ICON_TYPE + " = 0;");
    }

    private boolean checkTableExist(SQLiteDatabase db, String tableName) {
        // A null name, a null database or a closed database counts as "no table".
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // Counts entries of type "table" in sqlite_master with that exact name; COUNT(*) always
        // yields one row, so a count of 0 means absent.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type =? AND name =?",
                new String[] { "table", tableName });
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            int count = cursor.getInt(0);
            return count > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
