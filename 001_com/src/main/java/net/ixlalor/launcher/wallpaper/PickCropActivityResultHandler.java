/*
 * Dispatches onActivityResult codes from the wallpaper picker flows. A picked home or lock image
 * is sent to a UCrop crop screen using the screen's aspect ratio, and its result comes back here
 * under a crop request code. A finished crop is reported with a screen number: 1 for home, 0 for
 * lock. A picked canvas wallpaper has its four URIs stored in a CanvasWallpaperTileInfo, its
 * bitmap prepared, and the result reported as home. The remaining codes forward third-party
 * results and AOD dialog confirmations to the Callback.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.crop.UCrop;
import net.ixlalor.launcher.wallpaper.picker.WallpaperPickerActivity;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

public class PickCropActivityResultHandler {
    private static final String TAG = "PickCropActivityResultHandler";

    private static final String KEY_PICK_CANVAS_WALLPAPER = "PICK_CANVAS_WALLPAPER";
    private static final String KEY_CANVAS_WALLPAPER_AOD = "CANVAS_WALLPAPER_AOD";
    private static final String KEY_CANVAS_WALLPAPER_LOCK_SCREEN = "CANVAS_WALLPAPER_LOCKSCREEN";
    private static final String KEY_CANVAS_WALLPAPER_AOD_JSON_OBJECT = "CANVAS_WALLPAPER_AOD_JSON_OBJECT";

    private final Callback mCallback;

    public PickCropActivityResultHandler(Callback callback) {
        mCallback = callback;
    }

    /**
     * Some branches check mCallback for null and others call it directly. When a canvas pick
     * returns without success, the activity is cast to WallpaperPickerActivity and must be one.
     */
    public void onActivityResult(final BaseActivity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "[CANVAS] onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
        File dstFile;
        switch (requestCode) {
            // This is reported whatever the resultCode and data are.
            case WallpaperTileInfo.REQUEST_PICK_THIRD_PARTY_WALLPAPER: // third-party wallpaper activity
                if (mCallback != null) {
                    mCallback.onThirdPartyWallpaperActivityResult();
                }
                break;
            case WallpaperTileInfo.REQUEST_PICK_WALLPAPER: // picked home wallpaper
            case WallpaperTileInfo.REQUEST_PICK_LOCK_WALLPAPER: // picked lock screen wallpaper
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        // The crop output goes to a new file in the app's private files directory,
                        // named with a "crop_" prefix and the default ".tmp" suffix. If it cannot
                        // be created, no crop starts.
                        dstFile = File.createTempFile("crop_", null, activity.getFilesDir());
                    } catch (IOException e) {
                        Log.e(TAG, "failed to create temp crop file(s)");
                        break;
                    }
                    Uri srcUri = data.getData();
                    if (srcUri == null) {
                        Log.e(TAG, "failed to create temp crop file(s)");
                        return;
                    }
                    // The picked image is the crop source and the temp file is its destination.
                    UCrop uCrop = UCrop.of(srcUri, Uri.fromFile(dstFile));
                    Point size = Utilities.getScreenDimensions(activity, true);
                    // The crop box takes the screen's proportions; for example, screen dimensions
                    // of 1080 by 2340 lock the box to a 1080:2340 ratio.
                    uCrop.withAspectRatio(size.x, size.y);
                    UCrop.Options opt = new UCrop.Options();
                    opt.setShowCropGrid(false);
                    uCrop.withOptions(opt);
                    // 102: crop for home, 104: crop for lock screen
                    int request = WallpaperTileInfo.REQUEST_CROP_LOCK_WALLPAPER;
                    if(requestCode == WallpaperTileInfo.REQUEST_PICK_WALLPAPER){
                        request = WallpaperTileInfo.REQUEST_CROP_WALLPAPER;
                    }
                    // The crop screen's result returns to this method under one of the crop cases
                    // below.
                    activity.startActivityForResult(uCrop.getIntent(activity), request);
                }
                break;

            case WallpaperTileInfo.REQUEST_CROP_WALLPAPER:
            case WallpaperTileInfo.REQUEST_CROP_LOCK_WALLPAPER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The input is the picked image and the output is the cropped temp file.
                    Uri src = UCrop.getInput(data);
                    Uri dest = UCrop.getOutput(data);
                    // The screen number uses 0 for lock and 1 for home, the same convention as
                    // WallpaperImageCache.clearImage(int).
                    int screen = 0;
                    if(requestCode != WallpaperTileInfo.REQUEST_CROP_LOCK_WALLPAPER){
                        screen = 1;
                    }

                    if (mCallback != null) {
                        mCallback.onCropActivityResult(screen, src, dest);
                    }
                }
                break;

            case WallpaperTileInfo.REQUEST_PICK_CANVAS_WALLPAPER: // picked canvas wallpaper
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Each extra is null when the returned intent does not carry it.
                    String HomeUri = data.getStringExtra(KEY_PICK_CANVAS_WALLPAPER);
                    String AODUri = data.getStringExtra(KEY_CANVAS_WALLPAPER_AOD);
                    String LockScreenUri = data.getStringExtra(KEY_CANVAS_WALLPAPER_LOCK_SCREEN);
                    String JSONObjectUri = data.getStringExtra(KEY_CANVAS_WALLPAPER_AOD_JSON_OBJECT);
                    Log.d(TAG, "[CANVAS] REQUEST_PICK_CANVAS_WALLPAPER homeUri: " + HomeUri
                            + ", \nblurUri: " + LockScreenUri
                            + ", \naodUri: " + AODUri
                            + ", \nJSONObjectUri: " +JSONObjectUri);
                    CanvasWallpaperTileInfo canvasWallpaperTileInfo = new CanvasWallpaperTileInfo();
                    // The arguments go in the order home, lock screen, AOD, JSON object.
                    canvasWallpaperTileInfo.saveUri(HomeUri,LockScreenUri,AODUri,JSONObjectUri);

                    // Prepare the WallpaperBitmap for setting and pass it to the callback.
                    canvasWallpaperTileInfo.getWallpaperBitmap(activity, 1);
                    // Screen 1 marks the canvas result as the home wallpaper.
                    mCallback.onCanvasSaved(1, canvasWallpaperTileInfo);
                } else {
                    // This branch is reached on cancel or missing data; the picker is finished
                    // only when it was opened to set a canvas from settings.
                    final WallpaperPickerActivity wpa = (WallpaperPickerActivity) activity;
                    // Finish the picker when canceled while setting canvas from settings.
                    if (wpa.isSetCanvasFromSettings()) {
                        Log.d(TAG, "Cancel... set canvas from settings");
                        activity.finish();
                    }
                }
                break;
            case WallpaperTileInfo.REQUEST_CANVAS_WALLPAPER_DISABLE_AOD_MESSAGE_DIALOG:
                if (resultCode == Activity.RESULT_OK) {
                    // The disable-dialog confirmation passes false for isOnlyOnce, and the
                    // enable-dialog one below passes true.
                    mCallback.onAODMessageDialogConfirm(activity, false);
                }
                break;
            case WallpaperTileInfo.REQUEST_CANVAS_WALLPAPER_ENABLE_AOD_MESSAGE_DIALOG:
                if (resultCode == Activity.RESULT_OK) {
                    mCallback.onAODMessageDialogConfirm(activity, true);
                }
                break;
            // Unknown request codes are ignored.
            default:
                break;
        }
    }

    public interface Callback {
        void onCropActivityResult(int screen, Uri src, Uri dest);
        void onThirdPartyWallpaperActivityResult();
        void onCanvasSaved(int screen, WallpaperTileInfo tileInfo);
        void onAODMessageDialogConfirm(Context context, boolean isOnlyOnce);
    }
}
