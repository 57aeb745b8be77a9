package net.ixlalor.launcher.wallpaper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the wallpapers the user applied (history tiles) and of the Canvas wallpapers. File
 * columns hold bare names inside the app's files directory.
 */
class SavedWallpaperDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "saved_wallpaper_images.db";
    private static final int DB_VERSION = 1;

    private static SavedWallpaperDatabaseHelper sInstance;

    /**
     * One helper per process, built on the application context so it holds no activity.
     */
    static synchronized SavedWallpaperDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SavedWallpaperDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private SavedWallpaperDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a rerun on an existing file from failing. screen defaults to 1
        // (Screen.HOME). File columns hold bare names inside the files directory.
        db.execSQL("CREATE TABLE IF NOT EXISTS saved_wallpaper_images ("
                + "id INTEGER NOT NULL, "
                + "image_thumbnail TEXT NOT NULL, "
                + "image TEXT NOT NULL, "
                + "screen INTEGER NOT NULL DEFAULT 1, "
                + "mask_color INTEGER NOT NULL DEFAULT 0, "
                + "orientation INTEGER NOT NULL DEFAULT 0, "
                + "source_uri TEXT, "
                + "PRIMARY KEY (id ASC));");
        // Same columns as saved_wallpaper_images, plus the AOD, blurred and JSON files, each with
        // its own source uri.
        db.execSQL("CREATE TABLE IF NOT EXISTS canvas_wallpaper_images ("
                + "id INTEGER NOT NULL, "
                + "image_thumbnail TEXT NOT NULL, "
                + "image TEXT NOT NULL, "
                + "image_aod TEXT, "
                + "image_blur TEXT, "
                + "json_aod TEXT, "
                + "screen INTEGER NOT NULL DEFAULT 1, "
                + "mask_color INTEGER NOT NULL DEFAULT 0, "
                + "orientation INTEGER NOT NULL DEFAULT 0, "
                + "source_uri TEXT, "
                + "aod_image_uri TEXT, "
                + "blur_image_uri TEXT, "
                + "json_uri TEXT, "
                + "PRIMARY KEY (id ASC));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
