package com.ixlalor.searchplus.app.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

public class LocationUtils {
    private static final String TAG = "LocationUtils";

    /**
     * Two minutes in milliseconds (120000), compared directly against differences of
     * Location.getTime() values.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * One shared request, configured once in the static block and reused by every settings check;
     * changing it changes what checkLocationSettings asks for.
     */
    private static final LocationRequest BALANCED_LOCATION_REQUEST = new LocationRequest();

    static {
        // Create the location request to set the interval
        BALANCED_LOCATION_REQUEST.setInterval(10000);
        BALANCED_LOCATION_REQUEST.setFastestInterval(5000);
        BALANCED_LOCATION_REQUEST.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /** Determines whether one location reading is better than the current location fix.
     * @param location The new location that you want to evaluate.
     * @param currentBestLocation The current location enabled, to which you want to compare the new one.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        // The new location must be non-null; only the current best may be null.
        if (currentBestLocation == null) {
            // A new location is always better than no location.
            return true;
        }

        // check whether the new location fix is newer or older.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Strictly more than two minutes; a delta of exactly 120000 ms falls through to the
        // accuracy checks.
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        // compare the new location with the current best location.

        // If it's significantly newer than current location, then simply return true since it should be a better location.
        if (isSignificantlyNewer) {
            return true;
            // If it's significantly older, then return false that indicates the new location isn't a better one.
        } else if (isSignificantlyOlder) {
            return false;
        }

        // check whether the location is more accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // More than 200 m worse, e.g. 250 m against 30 m gives a delta of 220.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public interface CheckLocationSettingsCallback {
        void onSuccess();
        void onFailure(Exception e);
    }

    public static void checkLocationSettings(Context context, CheckLocationSettingsCallback callback) {
        // The listeners below call the callback unconditionally, so a null one would only fail
        // later on the task's thread.
        if (callback == null) {
            throw new IllegalArgumentException("callback should not be null");
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(BALANCED_LOCATION_REQUEST);
        // The check runs asynchronously; exactly one of the listeners reports the result.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());

        task.addOnSuccessListener(locationSettingsResponse -> {
            Log.d(TAG, "checkLocationSettings# check location settings successfully");
            callback.onSuccess();
        });

        task.addOnFailureListener(e -> {
            Log.e(TAG, "checkLocationSettings# check location settings failed, e: " + e);
            callback.onFailure(e);
        });
    }

    public static boolean isLocationInitialized(Location location) {
        if (location == null) {
            return false;
        }

        // Exactly (0.0, 0.0) is treated as an unset fix; Double.compare also distinguishes -0.0
        // from 0.0, so a negative zero coordinate passes.
        if (Double.compare(location.getLatitude(), 0) == 0
            && Double.compare(location.getLongitude(), 0) == 0) {
            Log.w(TAG, "isLocationInitialized# got an uninitialized location (0.0, 0.0)");
            return false;
        }
        return true;
    }
}
