/*
 * Serves one parking image file through a content provider. onCreate makes the save directory
 * under the app's files dir and an empty temp image in it, and keeps that temp image as the file
 * openFile returns for every URI, in the requested mode. delete removes the temp file, getType
 * maps .jpg and .jpeg endings to image/jpeg, and insert, query and update do nothing.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class ParkingPicsProvider extends ContentProvider {
    private static final String TAG = ParkingPicsProvider.class.getSimpleName();
    public static final String SAVE_DIR = "/parking_card_pics";
    public static final String SAVE_FILE = "parkinging_image.jpg";
    public static final String SAVE_FILE_TEMP = "parkinging_image_temp.jpg";
    public static final String MAP_SCREENSHOT_FILE = "map_screenshot.jpg";

    /**
     * The authority is the provider's fully qualified class name, and the path is /data.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://" + ParkingPicsProvider.class.getName() + "/data");

    private static final HashMap<String, String> MIME_TYPES = new HashMap<>();
    static {
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }

    private File file = null;

    @Override
    public boolean onCreate() {
        File savePath = new File(getSaveDir(getContext()));
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        File outputFile = new File(savePath, SAVE_FILE_TEMP);
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // Returning false reports that the provider failed to start and leaves file null.
                return false;
            }
        }
        file = outputFile;
        return true;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        String fullName = uri.toString();
        for (String key : MIME_TYPES.keySet()) {
            // Matching is done on the whole URI string, so any query or fragment after the file
            // name makes the check fail and null is returned.
            if (fullName.endsWith(key)) {
                return MIME_TYPES.get(key);
            }
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        File savePath = new File(getSaveDir(getContext()));
        if (savePath.exists()) {
            File file = new File(savePath, SAVE_FILE_TEMP);
            if (file.exists()) {
                file.delete();
            }
        }
        // Always reports 0 rows, even when the file was deleted; the uri and selection are
        // ignored.
        return 0;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode)
            throws FileNotFoundException {
        // The uri is not inspected. A deleted temp file is recreated empty before opening, and if
        // it cannot be created the failure surfaces as the FileNotFoundException from open.
        File f = file;
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Resolves to the files dir followed by /parking_card_pics, a path shared by onCreate and
     * delete.
     */
    public static String getSaveDir(Context context) {
        return context.getFilesDir() + SAVE_DIR;
    }
}
