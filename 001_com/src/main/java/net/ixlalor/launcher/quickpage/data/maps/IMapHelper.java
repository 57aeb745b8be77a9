package net.ixlalor.launcher.quickpage.data.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationListener;

/**
 * Makes and keeps the picture of the map where the car was parked.
 */
public interface IMapHelper {
    void startMapHelper(Context context);

    /** Makes the map picture at the place; the picture comes to the callback. */
    void getMapAsync(Context context, double latitude, double longitude,
            LocationListener oneTimeListener, IMapScreenShotCallback screenShotCallback);

    /**
     * Whether a map request is under way and not yet deactivated or cleared.
     */
    boolean isMapActivating();

    void deactivateMap(Context context);

    /** Forgets the place the map was asked for. */
    void clearMapLocation();

    /** Deletes the saved map picture. */
    void cleanResource(Context context);

    /**
     * Keeps the bitmap so that getLoadedMap can return it later, even from a new helper.
     */
    void saveLoadedMap(Context context, Bitmap bitmap);

    /** The saved map picture, or null. */
    Bitmap getLoadedMap(Context context);
}
