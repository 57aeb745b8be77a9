/*
 * Stores wallpapers as image files in the app's private files directory and keeps a database row
 * per screen that points at them. There are two families: plain saved wallpapers, and canvas
 * wallpapers, which add always-on-display and blur images plus a file recorded in json_aod. The
 * bitmaps are written first with saveImage or saveCanvasImage, and the returned files are then
 * passed to saveImageRecord or saveCanvasImageRecord, which insert or replace the row for that
 * screen. The load methods turn rows back into tiles with paths resolved under the files
 * directory. Deletion removes both files and then the row, and cleanUpWallpaperFiles sweeps
 * leftover files by name prefix.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.ixlalor.launcher.wallpaper.tileinfo.CanvasWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.SavedWallpaperTile;

/**
 * Manager of Saved wallpaper
 */

public class SavedWallpaperManager {
    private static final String TAG = SavedWallpaperManager.class.getSimpleName();

    /**
     * Sentinel returned by getImageId and getCanvasImageId when no row matches; the record methods
     * compare against it to choose between insert and update.
     */
    private static final int INVALID_IMAGE_ID = -1;

    /**
     * Prefix for plain full-image temp files; createTempFile appends random digits to it. The
     * thumbnail prefix also starts with it, so isSavedWallpaperImageFile treats both as plain
     * wallpaper files.
     */
    private static final String WALLPAPER_IMAGE_FILE_PREFIX = "wallpaper";

    /**
     * The canvas variants of this and the image prefix are built in saveImage by prepending
     * "canvas_", giving the same strings as the canvas constants below.
     */
    private static final String WALLPAPER_THUMB_FILE_PREFIX = "wallpaperthumb";
    /**
     * Reads every row of saved_wallpaper_images, newest id first, into tiles whose paths are
     * resolved under the files directory. On SQLiteException the warning is logged and the list
     * keeps only the rows read before the failure, so an empty list can mean either no rows or a
     * failed read.
     */
    public static List<SavedWallpaperTile> loadThumbnailsAndImageIdList(Context context) {
        List<SavedWallpaperTile> thumbnails = new ArrayList<>();
        SavedWallpaperDatabaseHelper dbHelper = SavedWallpaperDatabaseHelper.getInstance(context);
        try {
            Cursor c = dbHelper.getReadableDatabase().query(
                    "saved_wallpaper_images",
                    new String[]{
                            "id",
                            "image_thumbnail",
                            "image",
                            "mask_color",
                            "orientation",
                            "source_uri",
                    }, null, null, null, null, "id DESC", null);

            while (c.moveToNext()) {
                // Column indexes follow the projection order above (0 id, 1 image_thumbnail, 2
                // image, 5 source_uri), so reordering the projection would shift these reads.
                int id = c.getInt(0);

                String thumb = c.getString(1);
                String image = c.getString(2);
                String uri = c.getString(5);

                // Rows store bare file names, so they are joined to getFilesDir here, the same
                // directory saveImage writes into.
                File imageFileName = new File(context.getFilesDir(), image);
                File thumbFileName = new File(context.getFilesDir(), thumb);
                SavedWallpaperTile tile = new SavedWallpaperTile(id, imageFileName, thumbFileName, uri);
                thumbnails.add(tile);
            }

            c.close();
        } catch (SQLiteException e) {
            Log.w(TAG, "cannot load Thumbnails and ImageIdList:" + e);
        }

        return thumbnails;
    }

    /**
     * Deletes the specified saved wallpaper.
     */
    public static void deleteSavedWallpaper(Context context, int screen, int orientation) {

        Log.d(TAG, "deleteSavedWallpaper# screen=" + screen + ", orientation=" + orientation);

        // If no row matches, imageId is -1; deleteImage then finds no file names, logs a warning
        // and returns without touching the table.
        int imageId = getImageId(context, screen, orientation);
        deleteImage(context, imageId);
    }

    /** do not support landscape */
    private static int getImageId(Context context, int screen) {
        // Always uses orientation 0, the value saveImageRecord writes, so this lookup finds the
        // rows that method inserted.
        return getImageId(context, screen, 0);
    }

    /**
     * Get the ID of the image shown on the specified screen and orientation.
     *
     * @param context the context that caused the activity to be created.
     * @param screen @Screen the screen containing the image.
     * @param orientation @Orientation the orientation the image was set in.
     * @return the image ID to fetch from, -1 if no image was saved in the given screen/orientation.
     */
    private static int getImageId(Context context, int screen, int orientation) {
        int imageId = INVALID_IMAGE_ID;
        SQLiteDatabase database = SavedWallpaperDatabaseHelper.getInstance(context)
                .getReadableDatabase();

        // Screen and orientation are passed as bound arguments. When several rows match, only the
        // first row the cursor returns is used, and no order is requested.
        Cursor cursor = database.query("saved_wallpaper_images",
                new String[]{"id"},
                String.format(Locale.US, "%s = ? AND %s = ?",
                        "screen",
                        "orientation"), new String[]{
                        String.valueOf(screen),
                        String.valueOf(orientation)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                imageId = cursor.getInt(0);
            }
            cursor.close();
        }

        return imageId;
    }

    /**
     * Deletes the image with the given id, if it exists.
     */
    public static void deleteImage(Context context, int imageId) {

        Log.d(TAG, "deleteImage# id=" + imageId);
        Pair<String, String> fileNames = getImageFilenames(context, imageId);

        // Null means no row has this id; returning here also leaves the table untouched.
        if (fileNames == null) {
            Log.w(TAG, "No files found for image id: " + imageId);
            return;
        }

        // A failure to delete either file is only logged, so the row below is removed even if a
        // file stays on disk; cleanUpWallpaperFiles can later remove such files by prefix.
        File imageFile = new File(context.getFilesDir(), fileNames.first);
        if (!imageFile.delete()) {
            Log.d(TAG, "Failed to delete file: " + imageFile);
        } else {
            Log.d(TAG, "image file [" + imageFile + "] successfully deleted");
        }

        File thumbFile = new File(context.getFilesDir(), fileNames.second);
        if (!thumbFile.delete()) {
            Log.d(TAG, "Failed to delete file: " + thumbFile);
        } else {
            Log.d(TAG, "thumb file [" + thumbFile + "] successfully deleted");
        }

        SQLiteDatabase db = SavedWallpaperDatabaseHelper.getInstance(context)
                .getWritableDatabase();

        // The row is deleted after both file attempts, by bound id; an id with no row deletes
        // nothing.
        db.delete("saved_wallpaper_images",
                "id = ?",
                new String[] { Integer.toString(imageId) });
    }

    /**
     * Get the filenames of the stored image and thumbnails represented by the given image id.
     *
     * @param context the context that caused the activity to be created.
     * @param imageId the id of the image to find.
     * @return the filenames if the image exists {@link Pair#first} is the thumbnail filename,
     * {@link Pair#second} is the image filename.
     */
    private static Pair<String, String> getImageFilenames(Context context, int imageId) {

        SavedWallpaperDatabaseHelper dbHelper = SavedWallpaperDatabaseHelper.getInstance(context);

        // try-with-resources closes the cursor on every path, including the return from inside the
        // block.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(
                    "saved_wallpaper_images",
                    new String[]{ "image_thumbnail",
                                "image" },
                    "id = ?",
                    new String[]{ Integer.toString(imageId) }, null /* groupBy */,
                    null /* having */, null /* orderBy */, null /* limit */)
        ) {

            // An id matching no row gives an empty cursor and falls through to the null return.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return new Pair<>(cursor.getString(0), cursor.getString(1));
            }
        }

        return null;
    }

    /**
     * Saves the given image and thumbnail to disk.
     */
    public static Pair<File, File> saveImage(Context context, Bitmap smallImage, Bitmap bigImage, boolean canvas) {
        File filesDir = context.getFilesDir();

        File thumbFile;
        File imageFile;
        try {
            // createTempFile both reserves a unique name and creates an empty file in the files
            // directory. The name is the prefix plus random digits, with no extension because the
            // suffix is empty. With canvas true, names begin with "canvas_wallpaper" and cleanup
            // matches them as canvas files.
            imageFile = File.createTempFile(canvas ? "canvas_"+WALLPAPER_IMAGE_FILE_PREFIX : WALLPAPER_IMAGE_FILE_PREFIX, "", filesDir);
            thumbFile = File.createTempFile(canvas ? "canvas_"+WALLPAPER_THUMB_FILE_PREFIX : WALLPAPER_THUMB_FILE_PREFIX, "", filesDir);
        } catch (IOException e) {
            Log.e(TAG, "Cannot create wallpaper files");
            return null;
        }

        // openFileOutput resolves the bare name against the same files directory createTempFile
        // used, so these streams overwrite the empty files just created.
        try (FileOutputStream imageFileOs = context.openFileOutput(imageFile.getName(),
                Context.MODE_PRIVATE);
             FileOutputStream thumbFileOs = context.openFileOutput(thumbFile.getName(),
                     Context.MODE_PRIVATE)) {
            // The full image is written as JPEG at quality 100 and the thumbnail at 95; the
            // boolean result of compress is not checked.
            bigImage.compress(Bitmap.CompressFormat.JPEG, 100 /* quality */, imageFileOs);
            smallImage.compress(Bitmap.CompressFormat.JPEG, 95 /* quality */, thumbFileOs);
        } catch (IOException e) {
            Log.e(TAG, "Failed writing images to storage " + e);
            return null;
        } catch (NullPointerException e) {
            Log.e(TAG, "[saveImage] invalid bitmap: thumbnail=" + smallImage + ", image=" + bigImage + ", " + e);
            return null;
        }

        Log.d(TAG, "[saveImage] thumb=" + thumbFile + ", image=" + imageFile);
        // The pair holds the thumbnail first and the full image second.
        return new Pair<>(thumbFile, imageFile);
    }

    /**
     * Writes the four canvas bitmaps to new files in the files directory. It returns them in the
     * fixed order image, thumbnail, aod, blur, or null if any file cannot be created or written or
     * any bitmap is null. Note the argument order is big before small, the reverse of saveImage.
     */
    public static ArrayList<File> saveCanvasImage(Context context, Bitmap bigImage, Bitmap smallImage, Bitmap aodImage, Bitmap blurImage) {
        File filesDir = context.getFilesDir();

        File imageFile;
        File thumbFile;
        File aodImageFile;
        File blurImageFile;
        try {
            imageFile = File.createTempFile("canvas_"+WALLPAPER_IMAGE_FILE_PREFIX, "", filesDir);
            thumbFile = File.createTempFile("canvas_"+WALLPAPER_THUMB_FILE_PREFIX, "", filesDir);
            // The aod and blur prefixes also begin with "canvas_wallpaper", so cleanup recognises
            // these files through isCanvasWallpaperImageFile.
            aodImageFile = File.createTempFile(CANVAS_WALLPAPER_AOD_FILE_PREFIX, "", filesDir);
            blurImageFile = File.createTempFile(CANVAS_WALLPAPER_BLUR_FILE_PREFIX, "", filesDir);
        } catch (IOException e) {
            Log.e(TAG, "Cannot create wallpaper files");
            return null;
        }

        try (FileOutputStream imageFileOs = context.openFileOutput(imageFile.getName(),
                Context.MODE_PRIVATE);
             FileOutputStream thumbFileOs = context.openFileOutput(thumbFile.getName(),
                     Context.MODE_PRIVATE);
             FileOutputStream aodImageOs = context.openFileOutput(aodImageFile.getName(),
                     Context.MODE_PRIVATE);
             FileOutputStream blurImageOs = context.openFileOutput(blurImageFile.getName(),
                     Context.MODE_PRIVATE)) {
            bigImage.compress(Bitmap.CompressFormat.JPEG, 100 /* quality */, imageFileOs);
            smallImage.compress(Bitmap.CompressFormat.JPEG, 95 /* quality */, thumbFileOs);
            // The always-on-display and blur images are PNG, which is lossless and ignores the
            // quality argument; the other two are JPEG, as in saveImage.
            aodImage.compress(Bitmap.CompressFormat.PNG, 100 /* quality */, aodImageOs);
            blurImage.compress(Bitmap.CompressFormat.PNG, 100 /* quality */, blurImageOs);
        } catch (IOException e) {
            Log.e(TAG, "Failed writing images to storage " + e);
            return null;
        } catch (NullPointerException e) {
            Log.e(TAG, "[saveImage] invalid bitmap: image=" + bigImage + ", thumbnail=" + smallImage + ", aod=" + aodImage+ ", blurBitmap=" + blurImage+ ", " + e);
            return null;
        }

        Log.d(TAG, "[saveImage] image=" + imageFile  + ", thumb=" + thumbFile  + ", aod=" + aodImageFile + ", blur=" + blurImageFile);
        // Position is the only way a caller can tell these files apart, so the order image,
        // thumbnail, aod, blur must stay fixed.
        ArrayList<File> list = new ArrayList<>();
        list.add(imageFile);
        list.add(thumbFile);
        list.add(aodImageFile);
        list.add(blurImageFile);
        return list;
    }

    /**
     * Saves the image records to the database.
     *
     * @param context the context that caused the activity to be created.
     * @param imageFile the file whose name is stored as the thumbnail.
     * @param thumbFile the file whose name is stored as the image.
     * @param screen the screen the image was set in.
     * @param uriString the uri string of the original wallpaper
     */
    public static void saveImageRecord(Context context, File imageFile, File thumbFile, int screen, String uriString) {
        // Inserts a row or replaces the existing one for this screen at orientation 0, so repeated
        // saves to one screen keep the same id. mask_color and orientation are always written as
        // 0.
        SQLiteDatabase db = SavedWallpaperDatabaseHelper.getInstance(context)
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("image_thumbnail", imageFile.getName());
        values.put("image", thumbFile.getName());
        values.put("screen", screen);
        values.put("mask_color", 0);
        values.put("orientation", 0);
        values.put("source_uri", uriString);

        // The lookup runs before the write and is not atomic with it; the row found decides
        // between insert and update.
        int oldId = getImageId(context, screen);
        if(INVALID_IMAGE_ID == oldId) {
            db.insert("saved_wallpaper_images", null /* null column hack */, values);
        } else {
            // The id is concatenated into the where clause rather than bound; it is an int read
            // from the cursor, so only digits and a possible minus sign appear.
            db.update("saved_wallpaper_images", values, "id"
                    + " = " + oldId, null);
        }
    }

    /**
     * The thumb, aod and blur prefixes all start with this one, so the last clause of
     * isCanvasWallpaperImageFile alone matches every canvas file name.
     */
    private static final String CANVAS_WALLPAPER_IMAGE_FILE_PREFIX = "canvas_wallpaper";

    private static final String CANVAS_WALLPAPER_THUMB_FILE_PREFIX = "canvas_wallpaperthumb";

    private static final String CANVAS_WALLPAPER_AOD_FILE_PREFIX = "canvas_wallpaper_aod";

    private static final String CANVAS_WALLPAPER_BLUR_FILE_PREFIX = "canvas_wallpaper_blur";

    /** do not support landscape */
    private static int getCanvasImageId(Context context, int screen) {
        // Uses the same orientation-0 convention as getImageId, but against
        // canvas_wallpaper_images.
        return getCanvasImageId(context, screen, 0);
    }

    /**
     * Get the ID of the image shown on the specified screen and orientation.
     *
     * @param context the context that caused the activity to be created.
     * @param screen @Screen the screen containing the image.
     * @param orientation @Orientation the orientation the image was set in.
     * @return the image ID to fetch from, -1 if no image was saved in the given screen/orientation.
     */
    private static int getCanvasImageId(Context context, int screen, int orientation) {
        int imageId = INVALID_IMAGE_ID;
        SQLiteDatabase database = SavedWallpaperDatabaseHelper.getInstance(context)
                .getReadableDatabase();

        // The same screen-and-orientation lookup as getImageId, on the canvas table; the first
        // matching row wins.
        Cursor cursor = database.query("canvas_wallpaper_images",
                new String[]{"id"},
                String.format(Locale.US, "%s = ? AND %s = ?",
                        "screen",
                        "orientation"), new String[]{
                        String.valueOf(screen),
                        String.valueOf(orientation)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                imageId = cursor.getInt(0);
            }
            cursor.close();
        }

        return imageId;
    }

    /**
     * Inserts or updates the canvas row for a screen, keyed on screen with orientation 0. It
     * stores the bare names of the four image files and the json_aod file, plus their URI strings.
     * jsonFile is not produced by saveCanvasImage, so the caller must supply it.
     */
    public static void saveCanvasImageRecord(Context context, File imageFile, File thumbFile, File canvasAodImageFile, File canvasBlurImageFile, File jsonFile, int screen, String uriString, String aodUriString, String blurUriString, String jsonUriString) {
        SQLiteDatabase db = SavedWallpaperDatabaseHelper.getInstance(context)
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("image", imageFile.getName());
        values.put("image_thumbnail", thumbFile.getName());
        values.put("image_aod", canvasAodImageFile.getName());
        values.put("image_blur", canvasBlurImageFile.getName());
        values.put("json_aod", jsonFile.getName());
        values.put("screen", screen);
        values.put("mask_color", 0);
        values.put("orientation", 0);
        values.put("source_uri", uriString);
        values.put("aod_image_uri", aodUriString);
        values.put("blur_image_uri", blurUriString);
        values.put("json_uri", jsonUriString);

        // Same decision as saveImageRecord: -1 inserts a new row, and any other id updates that
        // row in place.
        int oldId = getCanvasImageId(context, screen);
        if(INVALID_IMAGE_ID == oldId) {
            db.insert("canvas_wallpaper_images", null /* null column hack */, values);
        } else {
            db.update("canvas_wallpaper_images", values, "id"
                    + " = " + oldId, null);
        }
    }

    /**
     * Returns a list of all canvas wallpaper tile infos found in the database.
     */
    public static List<CanvasWallpaperTileInfo> loadCanvasThumbnailsAndImageIdList(Context context) {
        // Follows the same read pattern as loadThumbnailsAndImageIdList on the canvas table,
        // newest first. A SQLiteException leaves the rows read so far, and the tile info carries
        // no row id.
        List<CanvasWallpaperTileInfo> thumbnails = new ArrayList<>();
        SavedWallpaperDatabaseHelper dbHelper = SavedWallpaperDatabaseHelper.getInstance(context);
        try {
            Cursor c = dbHelper.getReadableDatabase().query(
                    "canvas_wallpaper_images",
                    new String[]{
                            "id",
                            "image_thumbnail",
                            "image",
                            "image_aod",
                            "image_blur",
                            "json_aod",
                            "mask_color",
                            "orientation",
                            "source_uri",
                            "blur_image_uri",
                            "aod_image_uri",
                            "json_uri"
                    }, null, null, null, null, "id DESC", null);

            while (c.moveToNext()) {
                c.getInt(0);
                String thumb = c.getString(1);
                String image = c.getString(2);
                String aodImage = c.getString(3);
                String blurImage = c.getString(4);
                String jsonAod = c.getString(5);
                // Indexes 8 to 11 are source_uri, blur_image_uri, aod_image_uri and json_uri; the
                // constructor takes blur before aod, matching these locals.
                String uri = c.getString(8);
                String blurUri = c.getString(9);
                String aodUri = c.getString(10);
                String jsonUri = c.getString(11);
                File imageFileName = new File(context.getFilesDir(), image);
                File thumbFileName = new File(context.getFilesDir(), thumb);
                File aodImageFileName = new File(context.getFilesDir(), aodImage);
                File blurImageFileName = new File(context.getFilesDir(), blurImage);
                // Every stored name, including json_aod, is resolved under the files directory.
                File jsonAodFileName = new File(context.getFilesDir(), jsonAod);
                CanvasWallpaperTileInfo tileInfo
                        = new CanvasWallpaperTileInfo(imageFileName, thumbFileName, aodImageFileName, blurImageFileName, jsonAodFileName, uri, blurUri, aodUri, jsonUri);
                thumbnails.add(tileInfo);
            }

            c.close();
        } catch (SQLiteException e) {
            Log.w(TAG, "cannot load Thumbnails and ImageIdList:" + e);
        }

        return thumbnails;
    }

    /**
     * Remove the thumbnail and image files in the app's data directory that are unused.
     *
     * @param context the context that caused the activity to be created.
     * @param doNotDelete a set of thumbnail and image files that should not be deleted even if they
     *                    are not currently reflected in the database.
     */
    public static void cleanUpWallpaperFiles(Context context, Set<File> doNotDelete) {
        // Only the top level of the files directory is swept; subdirectories are skipped, not
        // entered.
        for (File file : context.getFilesDir().listFiles()) {
            String fileName = file.getName();

            // doNotDelete is checked with File.equals, which compares paths, so entries must have
            // the same form listFiles returns: the files directory joined with the bare name.
            if (file.isDirectory() || doNotDelete.contains(file) || TextUtils.isEmpty(fileName)
                    || (!isSavedWallpaperImageFile(fileName) && !isCanvasWallpaperImageFile(fileName))) {
                continue;
            }

            Log.d(TAG, "[cleanUpWallpaperFiles] Ready to delete file: " + file);
            if (!file.delete()) {
                Log.w(TAG, "[cleanUpWallpaperFiles] Failed to delete file: " + file);
            }
        }
    }

    /**
     * Returns true for "wallpaperthumb..." and for any name starting with "wallpaper" other than
     * exactly "wallpaper". For example, "wallpaper123" is true and "wallpaper" is false. Canvas
     * names start with "canvas_" and never match here.
     */
    private static boolean isSavedWallpaperImageFile(String fileName) {
        return fileName.startsWith(WALLPAPER_THUMB_FILE_PREFIX) || (fileName.startsWith(WALLPAPER_IMAGE_FILE_PREFIX)
                && !WALLPAPER_IMAGE_FILE_PREFIX.equals(fileName));
    }

    private static boolean isCanvasWallpaperImageFile(String fileName) {
        // For example, "canvas_wallpaper_aod42" matches the aod clause and "canvas_wallpaper987"
        // matches the last clause; plain names like "wallpaper123" match none.
        return fileName.startsWith(CANVAS_WALLPAPER_THUMB_FILE_PREFIX)
                || fileName.startsWith(CANVAS_WALLPAPER_AOD_FILE_PREFIX)
                || fileName.startsWith(CANVAS_WALLPAPER_BLUR_FILE_PREFIX)
                || (fileName.startsWith(CANVAS_WALLPAPER_IMAGE_FILE_PREFIX)
                && !WALLPAPER_IMAGE_FILE_PREFIX.equals(fileName));
    }
}
