package net.ixlalor.launcher.crop.callback;

/**
 * Callback invoked when a bitmap crop completes or fails.
 */
public interface BitmapCropCallback {

  void onBitmapCropped();

  /**
   * Called instead of onBitmapCropped when the crop fails; e holds the cause.
   */
  void onCropFailure(Exception e);
}
