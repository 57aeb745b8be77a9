package com.ixlalor.searchplus.app.location;

import android.app.Activity;
import android.location.Location;

import com.ixlalor.searchplus.app.AppThread;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PermissionUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton that keeps the most recent fix in mLocation; after the first location
 * callback, updates stop until startLocationUpdates is called again.
 */
public class LocationHelper {
    private static final String LOG_TAG = LocationHelper.class.getSimpleName();
    private static LocationHelper sLocationHelper = null;
    private static final int START_STATE = 1;
    private static final int STOP_STATE = 2;
    private static final int LOCATION_FOUND_STATE = 3;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private int mState = STOP_STATE;
    /**
     * Volatile because the callback writes it on the AppThread looper while getCurrLocation may be
     * read from other threads.
     */
    private volatile Location mLocation;
    private LocationRequest mLocationRequest;

    private LocationHelper() {
        mLocationRequest = new LocationRequest();
        // The 15-minute interval hardly matters, since the callback removes itself after the first
        // result.
        mLocationRequest.setInterval(TimeUnit.MINUTES.toMillis(15));
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static synchronized LocationHelper getInstance() {
        if (sLocationHelper == null) {
            sLocationHelper = new LocationHelper();
        }
        return sLocationHelper;
    }

    public void startLocationUpdates(Activity activity) {
        // Without fine location permission nothing is set up, and a later call retries the whole
        // initialisation.
        if (!PermissionUtil.isPermissionGranted(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            return;
        }
        // The client and callback are created once and reused, so removeLocationUpdates always
        // gets the same callback instance that was registered.
        if (mFusedLocationClient == null) {
            LogUtil.d("lifecycle", LOG_TAG,
                    "location client init");
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    LogUtil.d(LOG_TAG, "onLocationResult");
                    if (locationResult == null) {
                        return;
                    }
                    Location location;
                    List<Location> locationList = locationResult.getLocations();
                    // The first entry in the batch is taken; getLastLocation is used only when the
                    // batch is empty, and it may itself be null.
                    if (!locationList.isEmpty()) {
                        location = locationList.get(0);
                    } else {
                        location = locationResult.getLastLocation();
                    }
                    mLocation = location;
                    mState = LOCATION_FOUND_STATE;
                    LogUtil.d("lifecycle", LOG_TAG,
                            "Found Location, Stopping location updates");
                    // One-shot behaviour: after this the state is LOCATION_FOUND_STATE, so
                    // onResume will not restart updates.
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                }
            };
            // When GPS is off the cached last location is the only source; this runs only on first
            // initialisation, not on later calls.
            if (!OPSystemUtil.isGPSEnabled(activity)) {
                LogUtil.d(LOG_TAG, "trying to fetch last know location");
                mFusedLocationClient.getLastLocation().
                        addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A null last location leaves any earlier value untouched.
                        if (location != null) {
                            LocationHelper.this.mLocation = location;
                        }
                    }
                });
            }
        }
        // GPS is checked again on every call, so a client created while GPS was off can start
        // updates on a later call.
        if (!OPSystemUtil.isGPSEnabled(activity)) {
            LogUtil.d("lifecycle", LOG_TAG, "GPS is off");
            return;
        }
        LogUtil.d("lifecycle", LOG_TAG, "starting location updates");
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                AppThread.getInstance(activity.getApplicationContext()).getLooper());
        // State is set only after the request is issued, so an early return leaves the previous
        // state unchanged.
        mState = START_STATE;
    }

    public void stopLocationUpdates() {
        if (mFusedLocationClient == null || mLocationCallback == null) {
            return;
        }
        LogUtil.d("lifecycle", LOG_TAG, "Stopping location updates");
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        mState = STOP_STATE;
    }

    public Location getCurrLocation() {
        return mLocation;
    }

    /**
     * With permission revoked the cached location is dropped, so getCurrLocation returns null.
     * Updates restart only from STOP_STATE, never after a location has been found.
     */
    public void onResume(Activity activity, boolean startUpdates) {
        LogUtil.d("lifecycle", LOG_TAG, "onResume : state = " + mState);
        if (!PermissionUtil.isPermissionGranted(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            LogUtil.d("lifecycle", LOG_TAG, "Clearing location data");
            stopLocationUpdates();
            mLocation = null;
        } else if (mState == STOP_STATE && startUpdates) {
            LogUtil.d("lifecycle", LOG_TAG, "onResume - startLocationUpdates");
            startLocationUpdates(activity);
        }
    }
}
