package net.ixlalor.launcher.quickpage.data.maps;

import android.graphics.Bitmap;

/**
 * Receives the picture of the map at the parking place, or null when none could be made.
 */
public interface IMapScreenShotCallback {
    /**
     * A null bitmap means no map; check it before use.
     */
    void onScreenShot(Bitmap bitmap);
}
