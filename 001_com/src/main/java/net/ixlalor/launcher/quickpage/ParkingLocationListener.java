/*
 * Receives location updates for parking and saves each fix that is accurate enough. A fix counts
 * when its reported accuracy is above 0 and below ACCURACY. It then clears pending parking
 * operations, writes the coordinates and time to the parking item and to preferences, and runs the
 * located callback. Set the context, item and callback before updates arrive.
 */
package net.ixlalor.launcher.quickpage;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.quickpage.data.ParkingCardItem;

public class ParkingLocationListener implements LocationListener {
    private static final String TAG = ParkingLocationListener.class.getSimpleName();

    /**
     * Limit in meters on the reported accuracy radius; for example, a 42 m fix is accepted with
     * the 50 m limit and rejected with the 30 m limit.
     */
    private final float ACCURACY = SkuHelper.isGlobalSku() ? 30 : 50;

    private Context mContext;
    private ParkingCardItem mParkingItem;
    private Runnable mOnLocatedCallback;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setParkingCardItem(ParkingCardItem item) {
        mParkingItem = item;
    }

    public void setOnLocatedCallback(Runnable onLocatedCallback) {
        mOnLocatedCallback = onLocatedCallback;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location.getAccuracy returns 0 when the fix has no accuracy, so the lower bound rejects
        // such fixes.
        if (location != null &&
                location.getAccuracy() < ACCURACY &&
                location.getAccuracy() > 0) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            Log.i(TAG, "[Parking] Use location provide by self onLocationChanged"
                    + ", hadPopLocated=" + ParkingCardAction.hadPopLocated
                    + ", sLocationListener=" + this);

            // Runs before the new values are stored, so the cleanup does not affect the record
            // written below.
            ParkingCardAction.cleanOperation(mContext, mParkingItem);

            long timeMillis = System.currentTimeMillis();
            if (mParkingItem != null) {
                // The item stores the coordinates as one "latitude,longitude" string, while
                // preferences store them as separate numbers; both use the same timestamp.
                mParkingItem.setLocation(latitude + "," + longitude);
                mParkingItem.setLatestTime(timeMillis);
            }
            PreferencesHelper.setLatestParkingLocation(mContext, latitude, longitude);
            PreferencesHelper.setParkingLatestTimestamp(mContext, timeMillis);
            PreferencesHelper.setHasParkingRecord(mContext, true);

            // The callback is run without a null check, so setOnLocatedCallback must be called
            // before any fix that passes the accuracy check.
            mOnLocatedCallback.run();
        } else {
            if (location == null) {
                Log.i(TAG, "locateSelf(NO Record), location is null");
            } else {
                Log.i(TAG, "locateSelf(NO Record), location.getAccuracy()=" + location.getAccuracy()
                        + ", ACCURACY=" + ACCURACY);
            }
        }
    }

    /**
     * Provider status and enable or disable events are ignored, and only location updates are
     * handled.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

}
