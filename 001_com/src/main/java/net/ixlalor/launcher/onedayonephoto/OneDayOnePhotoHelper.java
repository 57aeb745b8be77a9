/*
 * Checks whether any activity handles the pick-wallpaper action, and reads a thumbnail bitmap from
 * a fixed content URI; both methods are static and keep no state, so a caller can check
 * availability first and decode the thumbnail only when that check passes.
 */
package net.ixlalor.launcher.onedayonephoto;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OneDayOnePhotoHelper {

  public static final String TAG = OneDayOnePhotoHelper.class.getSimpleName();

  private static final Uri ONE_DAY_ONE_PHOTO_THUMB_CONTENT_URI =
      Uri.parse("content://cn.oneplus.photos.contentprovider/today");

  public static final String ACTION_PICK_WALLPAPER =
      "oneplus.intent.action.PICK_WALLPAPER";

  /**
   * Returns true when the package manager resolves at least one activity for an intent that
   * carries only the pick-wallpaper action; flags 0 asks for no extra match filtering.
   */
  public static boolean oneDayOnePhotoAppExists(Context context) {
    List<ResolveInfo> activityList = context.getPackageManager()
        .queryIntentActivities(new Intent(OneDayOnePhotoHelper.ACTION_PICK_WALLPAPER), 0);
    return !activityList.isEmpty();
  }

  /**
   * load the latest thumbnail from the one day one photo wallpaper content provider
   */
  public static Bitmap loadLatestThumbnail(Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    // Stays null when the provider cannot be opened or the stream does not decode, because every
    // exception is logged here instead of being thrown to the caller.
    Bitmap bitmap = null;
    InputStream inputStream = null;
    try {
      inputStream = contentResolver.openInputStream(ONE_DAY_ONE_PHOTO_THUMB_CONTENT_URI);
      bitmap = BitmapFactory.decodeStream(inputStream);
    } catch (Exception e) {
      Log.e(TAG, "Failed to get latest wallpaper thumbnail from Shot on OnePlus, error: " + e);
    } finally {
      // Closing in finally releases the stream whether or not decoding threw; the stream is null
      // only when openInputStream itself failed.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          Log.e(TAG, "Failed to close input stream, error: " + e);
        }
      }
    }
    return bitmap;
  }
}
