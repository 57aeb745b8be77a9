/*
 * Callbacks for returning from an external picker and for a finished crop with its URIs.
 */
package net.ixlalor.launcher.wallpaper;

import android.net.Uri;

public interface OnWallpaperEventListener {
    void onResumedFromExternalWallpaperPicker();
    void onWallpaperCropped(int id, Uri wallpaperUri, Uri thumbnailUri);
}
