/*
 * Takes a work intent carrying a source image URI and a screen extra, centre-crops the image into
 * a fixed-name JPEG in the app's files directory, saves it as the wallpaper for that screen, and
 * then clears the cached image for that screen. As an IntentService, it handles intents one at a
 * time on a worker thread. A null intent, missing data or a screen other than 0 or 1 ends handling
 * before any file is touched. A failed crop ends it before anything is saved.
 */
package net.ixlalor.launcher.onedayonephoto;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import net.ixlalor.launcher.wallpaper.WallpaperImageCache;
import net.ixlalor.launcher.wallpaper.tileinfo.UriWallpaperInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class OneDayOnePhotoService extends IntentService {

  private static final String TAG = OneDayOnePhotoService.class.getSimpleName();

  public OneDayOnePhotoService() {
    super("OneDayOnePhotoService");
  }

  private static final String EXTRA_SCREEN = "screen";
  private static final String ONE_DAY_ONE_PHOTO_WALLPAPER_NAME_SUFFIX_HOME = "home";
  private static final String ONE_DAY_ONE_PHOTO_WALLPAPER_NAME_SUFFIX_LOCK = "lock";
  private static final String ONE_DAY_ONE_PHOTO_WALLPAPER_NAME_PREFIX = "odop_wallpaper_";

  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null) {
      Log.e(TAG, "invalid intent");
      return;
    }

    Uri sourceUri = intent.getData();
    if (sourceUri == null) {
      Log.e(TAG, "invalid data");
      return;
    }

    // A missing extra yields -1, which isValidScreen rejects, so senders have to supply the
    // screen.
    int screen = intent.getIntExtra(EXTRA_SCREEN, -1);
    if (!isValidScreen(screen)) {
      Log.e(TAG, "invalid screen: " + screen);
      return;
    }

    Log.i(TAG, "source=" + sourceUri + ", screen=" + screen);

    Uri croppedUri = performAutoCrop(sourceUri, screen);
    if (croppedUri == null) {
      Log.e(TAG, "invalid cropped uri");
      return;
    }

    // apply wallpaper
    UriWallpaperInfo result = new UriWallpaperInfo(sourceUri, croppedUri, screen, false);
    result.onSave(this, screen);
    WallpaperImageCache.clearImage(screen);
  }

  private Uri performAutoCrop(Uri source, int screen) {
    // One file is kept per screen and reused on every run, and openOutputStream below writes over
    // its previous contents instead of adding new files.
    File croppedFile = getOrCreateOneDayOnePhotoWallpaperFile(screen);
    if (croppedFile == null) {
      Log.e(TAG, "failed to get or create one day one photo wallpaper file");
      return null;
    }
    Uri croppedUri = Uri.fromFile(croppedFile);
    Log.d(TAG, "cropped uri: " + croppedUri);

    // crop source image to internal files
    WallpaperUtils.CreateParams createParams = new WallpaperUtils.CreateParams(source, screen, false);
    createParams.setCropMode(WallpaperUtils.CreateParams.CropMode.CENTER);

    Bitmap bitmap;
    // The crop is written as a JPEG at quality 100. If either createBackground or the write fails,
    // null is returned, and onHandleIntent then stops before applying anything.
    if ((bitmap = WallpaperUtils.createBackground(this, createParams)) != null) {
      try (OutputStream outputStream = getContentResolver().openOutputStream(croppedUri)) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
      } catch (final IOException e) {
        Log.e(TAG, "failed to create temp crop file(s), error: %s", e);
        return null;
      }
    } else {
      Log.d(TAG, "failed to crop source image");
      return null;
    }

    return croppedUri;
  }

  /**
   * Example: screen 1 gives "odop_wallpaper_home" and screen 0 gives "odop_wallpaper_lock"; any
   * other value would map to lock, but only validated screens reach here.
   */
  private File getOrCreateOneDayOnePhotoWallpaperFile(int screen) {
    // screen 1 is the home screen, 0 the lock screen
    String wallpaperFilename = ONE_DAY_ONE_PHOTO_WALLPAPER_NAME_PREFIX + (screen == 1 ?
        ONE_DAY_ONE_PHOTO_WALLPAPER_NAME_SUFFIX_HOME :
        ONE_DAY_ONE_PHOTO_WALLPAPER_NAME_SUFFIX_LOCK);
    File croppedFile = new File(getFilesDir(), wallpaperFilename);
    if (croppedFile.exists()) {
      return croppedFile;
    } else {
      try {
        boolean result = croppedFile.createNewFile();
        if (!result) {
          Log.e(TAG, "failed to create one day one photo wallpaper file.");
          return null;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return croppedFile;
  }

  private boolean isValidScreen(int screen) {
    return screen == 0 || screen == 1;
  }
}
