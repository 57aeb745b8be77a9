package net.ixlalor.launcher.crop.callback;

import android.graphics.Bitmap;

/**
 * Callback invoked when a bitmap load completes or fails.
 */
public interface BitmapLoadCallback {

  void onBitmapLoaded(Bitmap bitmap);

  /**
   * Called instead of onBitmapLoaded when the load fails; e holds the cause.
   */
  void onFailure(Exception e);
}
