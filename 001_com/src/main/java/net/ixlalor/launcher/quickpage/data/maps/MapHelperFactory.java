package net.ixlalor.launcher.quickpage.data.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the map helper of the parking card. No map library is part of this build, so no map
 * picture can be drawn: the callback gets none, and the card shows the place through map apps.
 * A picture saved before is kept in the app's files.
 */
public class MapHelperFactory {

    private static final String TAG = "MapHelperFactory";
    private static final String MAP_FILE = "parking_map.png";

    /**
     * Each call returns a new helper with its own activating flag. All helpers share one file in
     * the app's files dir.
     */
    public static IMapHelper newInstance() {
        return new IMapHelper() {
            private boolean mActivating;

            @Override
            public void startMapHelper(Context context) {
            }

            @Override
            public void getMapAsync(Context context, double latitude, double longitude,
                    LocationListener oneTimeListener, IMapScreenShotCallback screenShotCallback) {
                // Marks the map as activating, then answers at once with null on the calling
                // thread, before getMapAsync returns. oneTimeListener is never called.
                mActivating = true;
                if (screenShotCallback != null) {
                    screenShotCallback.onScreenShot(null);
                }
            }

            @Override
            public boolean isMapActivating() {
                return mActivating;
            }

            @Override
            public void deactivateMap(Context context) {
                mActivating = false;
            }

            @Override
            public void clearMapLocation() {
                // Forgetting the place also ends the activation.
                mActivating = false;
            }

            @Override
            public void cleanResource(Context context) {
                // The result of delete is ignored; a missing file is not an error.
                new File(context.getFilesDir(), MAP_FILE).delete();
            }

            @Override
            public void saveLoadedMap(Context context, Bitmap bitmap) {
                try (FileOutputStream out = new FileOutputStream(
                        new File(context.getFilesDir(), MAP_FILE))) {
                    // PNG is lossless, so the quality 100 has no effect. An IOException is only
                    // logged. A null bitmap throws NullPointerException, which is not caught here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Log.e(TAG, "cannot save the map", e);
                }
            }

            @Override
            public Bitmap getLoadedMap(Context context) {
                File file = new File(context.getFilesDir(), MAP_FILE);
                // decodeFile returns null for a file it cannot read, so null means either no file
                // or an unreadable one.
                return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            }
        };
    }
}
