/*
 * A picker tile that opens the Canvas preview activity in another package instead of showing a
 * wallpaper itself, so it has no thumbnail and no cache key. It also defines the extra keys,
 * action codes, package names and file provider authority shared with that package. Two helpers
 * support the exchange: one writes a bitmap as PNG into the app's files directory, and one grants
 * another package read access to a content Uri.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.custom.utils.OpCustomizeSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.SkuHelper;

public class CanvasSelectWallpaperTileInfo extends WallpaperTileInfo {

    private static final String TAG = "CanvasSelectWallpaperTileInfo";
    public static final String SCREENSHOT_FILENAME = "screenshot.png";
    public static final String OP_CANVAS_RESOURCES_PACKAGE_NAME = "com.ixlalor.canvasresources";
    public static final String OP_LIVE_WALLPAPER_PACKAGE_NAME = "com.ixlalor.wallpaper";
    public static final String OP_SYSTEM_UI_PACKAGE_NAME = "com.android.systemui";
    public static final String OP_CANVAS_RESOURCES_PREVIEW_ACTIVITY = "com.ixlalor.canvasresources.canvaswallpaper.CanvasPreviewActivity";
    public static final String OP_CANVAS_RESOURCES_AOD_MESSAGE_DIALOG = "com.ixlalor.canvasresources.canvaswallpaper.CanvasAodMessageDialog";
    public static final String OP_FEATURE_CANVAS_AOD_ENABLED = "OP_FEATURE_CANVAS_AOD_ENABLED";
    public static final String FILE_PROVIDER_AUTHORITY = "net.ixlalor.launcher.canvas.fileproviderhost";

    public static final int ACTION_DISABLE_CANVAS_AOD = 0;
    public static final int ACTION_ENABLE_CANVAS_AOD = 1;
    
    public static final String KEY_SCREENSHOT = "get_screenshot_image_file";
    public static final String KEY_ACTION_CODE = "action_code";
    public static final String KEY_IS_CHINA_SKU = "is_china_sku";
    public static final String KEY_SET_CANVAS_FROM_SETTINGS = "set_canvas_from_settings";

    public CanvasSelectWallpaperTileInfo() {
        mType = Type.CANVASSELECT;
    }

    @Override
    public void onClick(Context context, int which, boolean viewedOnly) {
        launchCanvas(context);
    }

    public static void launchCanvas(Context context) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(OP_CANVAS_RESOURCES_PACKAGE_NAME, OP_CANVAS_RESOURCES_PREVIEW_ACTIVITY));
        // The extra is true only when SkuHelper.SW_TYPE_2 equals OpCustomizeSettings.SW_TYPE.H2.
        intent.putExtra(KEY_IS_CHINA_SKU, SkuHelper.SW_TYPE_2.equals(OpCustomizeSettings.SW_TYPE.H2));
        final BaseActivity activity = BaseActivity.fromContext(context);
        // The outcome returns to the activity under REQUEST_PICK_CANVAS_WALLPAPER.
        Utilities.startActivityForResultSafely(activity, intent, REQUEST_PICK_CANVAS_WALLPAPER);
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        return null;
    }

    /**
     * Writes to filesDir/fileName, replacing any existing file of that name, and returns null if
     * opening or writing fails. PNG is lossless, so the quality value of 100 does not change the
     * output.
     */
    public File writeBitmapToFile(Context context, Bitmap bitmap, String fileName) {
        File bitmapFile = null;
        FileOutputStream filOutputStream = null;
        try {
            // Placing the file under the files directory keeps it private to the app until a Uri
            // for it is granted to another package.
            bitmapFile = new File(context.getFilesDir().getPath(), fileName);
            Log.i(TAG, "writeBitmapToFile# filePath: " + bitmapFile.getPath());
            Log.i(TAG, "writeBitmapToFile# bitmap: " + bitmap.getWidth() + ", " + bitmap.getHeight() + ", ratio = " + (float) bitmap.getWidth() / bitmap.getHeight());

            filOutputStream = new FileOutputStream(bitmapFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, filOutputStream);
            filOutputStream.flush();
            filOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the stream on the early-return paths. Closing a
            // FileOutputStream that is already closed has no effect.
            try {
                if (filOutputStream != null) {
                    filOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmapFile;
    }

    @Override
    public String getThumbnailCacheKey() {
        return null;
    }

    public static void setUriPermission(Context context, String pkgName, Uri uri) {
        // A missing context, Uri or package name is logged and ignored rather than thrown.
        if (context == null || uri == null || TextUtils.isEmpty(pkgName)) {
            Log.w(TAG, "setUriPermission, pkgName=" + pkgName + ", uri=" + uri + ", context=" + context);
            return;
        }
        // Combines read access with the persistable flag in one grant mode for the receiving
        // package.
        int mode = (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        Log.i(TAG, "setUriPermission, pkgName=" + pkgName + ", uri=" + uri + ", flags=" + mode);
        context.grantUriPermission(pkgName, uri, mode);
    }
}
