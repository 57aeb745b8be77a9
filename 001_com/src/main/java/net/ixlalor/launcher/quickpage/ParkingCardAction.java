/*
 * Drives a parking card on the launcher's quick page: it records where the user parked, shows a
 * photo of the spot, and opens an external map app at that spot or with directions to it.
 * triggerLocate checks the card setting, consent, location permission and connectivity, posts a
 * pair of five-second timers, then calls locateSelf to request a fix; onLocatedCallback reads the
 * stored position back and passes it through moveToLocation to the card's map helper for a
 * screenshot. State lives in public static flags shared by these methods and the view holder:
 * sStartLocating guards an attempt and resetStartLocating ends it. Photos and map screenshots live
 * in ParkingPicsProvider's save directory and are removed by cleanOperation.
 */
package net.ixlalor.launcher.quickpage;

import android.Manifest;
import android.app.ActivityOptions;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.data.ParkingCardItem;
import net.ixlalor.launcher.quickpage.data.ParkingPicsProvider;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.data.maps.IMapHelper;
import net.ixlalor.launcher.quickpage.data.maps.IMapScreenShotCallback;
import net.ixlalor.launcher.quickpage.util.ShelfUtils;
import net.ixlalor.launcher.quickpage.view.viewholder.ParkingCardViewHolder;
import net.ixlalor.launcher.util.ChinaLocationUtils;
import net.ixlalor.launcher.util.PermissionUtils;
import net.ixlalor.launcher.util.RoundedBitmapDrawable;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.wallpaper.util.BitmapUtils;

public class ParkingCardAction {

    private static final String TAG = ParkingCardAction.class.getSimpleName();

    /**
     * Key under which takePicture registers the card item with the quick page as pending before
     * the camera opens.
     */
    public static final int PARKING_KEY_QUICKPAGE_ITEM = 101;
    /**
     * 60000 ms. The passive fallback in triggerLocate accepts a last known fix only if it is
     * younger than this. For example, a 45-second-old fix is used and a 90-second-old one is not.
     */
    public static final long MAX_LIMITATION_LATEST_KNOWN_LOCATION = 1 * 60 * 1000;
    /**
     * In seconds. triggerLocate multiplies it by 1000, giving the 5000 ms delay for both the
     * weak-signal fallback and the stop of location updates.
     */
    public static final int WAITING_TIME = 5;

    /**
     * Cleared at the start of triggerLocate and set by dismissSearch once the map is cleared.
     * gpsWeak and onLocatedCallback return early when it is true, so a dismissed search ignores
     * late results.
     */
    public static boolean isParkingLocationFinished = false;
    /**
     * Set only when locateSelf actually requests a location. While it is true, both map-opening
     * methods do nothing, and gpsWeak runs its fallback only while it is true.
     */
    public static boolean sIsLocating = false;
    /**
     * Re-entry guard for locateSelf. It is set on entry, including attempts that stop for
     * permissions or checks, and is cleared only by resetStartLocating.
     */
    public static boolean sStartLocating = false;
    /**
     * Makes the "got location" snackbar in moveToLocation appear once per attempt. Once true, it
     * also makes gpsWeak skip its fallback.
     */
    public static boolean hadPopLocated = false;

    /**
     * applyImage divides the width and height by 1, 2 or 4 for these three scales.
     */
    public static final int PIC_SCALE_LARGE = 0;
    public static final int PIC_SCALE_MIDDLE = 1;
    public static final int PIC_SCALE_SMALL = 2;

    /**
     * Request code sent with the location-settings resolution dialog, so its result can be told
     * apart from other activity results.
     */
    public static final int REQUEST_CHECK_SETTINGS = 200;
    /**
     * Non-null exactly while toggleBTReceiver has a receiver registered on the launcher, which
     * prevents a second registration.
     */
    private static ParkingCardBTReceiver sBTReceiver = null;
    /**
     * When true, locateSelf requests a fresh fix even if a record exists, and dismissSearch leaves
     * the map helper alone. moveToLocation and dismissSearch reset it to false.
     */
    public static boolean sIsFromBT = false;
    /**
     * Callback that triggerLocate uses for network, GPS and weak-signal reports. It may be null,
     * in which case those reports are only logged.
     */
    public static ParkingCardViewHolder.ParkingPreChecking sParkingPreChecking;

    public static boolean sInBTErrorDelay = false;
    /**
     * Set when the camera permission is requested; while it is true, takePicture returns
     * immediately. Nothing in this class clears it.
     */
    public static boolean sIsCameraPermissionRequesting = false;

    /**
     * Asks Play services whether the device's location settings meet a high-accuracy request (10 s
     * interval, 5 s fastest). When the settings can be fixed, it shows the system dialog over the
     * launcher. The check is asynchronous: the callback runs later, and locateSelf goes on without
     * waiting for it.
     */
    private static void displayLocationSettingsRequest(final Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        com.google.android.gms.location.LocationRequest locationRequest =
                com.google.android.gms.location.LocationRequest.create();
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest
                .PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
                        builder.build());
        // Only the resolution case acts. Success and unfixable settings are only logged.
        result.setResultCallback(locationSettingsResult -> {
            final Status status = locationSettingsResult.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    // All location settings are satisfied.
                    Log.i(TAG, "All location settings are satisfied.");
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied.
                    // But could be fixed by showing the user a dialog.
                    Log.i(TAG, "Location settings are not satisfied. Show " +
                            "user a dialog to upgrade location settings.");
                    // A thrown SendIntentException means no dialog appears. It is only logged, and
                    // the locate flow is not affected.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        status.startResolutionForResult(
                                Launcher.getLauncher(context),
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        Log.i(TAG, "PendingIntent unable to execute request.");
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Location settings are not satisfied.
                    // However, we have no way
                    // to fix the settings so we won't show the dialog.
                    Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. " +
                            "Dialog not created.");
                    break;
            }
        });
    }

    /**
     * Starts a location fix through Utilities.requestLocation when one is needed. If fine or
     * coarse permission is missing, it requests all missing ones in one call and reports
     * onAbnormal. Network and provider failures are reported through doNetworkAndGpsChecking. On
     * these early returns sStartLocating stays true until resetStartLocating runs, which
     * triggerLocate's stop timer does after 5 s.
     */
    private static void locateSelf(final Context context, ParkingCardViewHolder.ParkingPreChecking callback, ParkingLocationListener parkingLocationListener) {
        // A second call during an attempt is dropped here, so a double trigger does not register
        // two listeners.
        if (sStartLocating) {
            Log.i(TAG, "[Parking] locateSelf, sStartLocating=" + sStartLocating + ", SKIP");
            return;
        }
        sStartLocating = true;
        Log.i(TAG, "[Parking] +++locateSelf");
        final ArrayList<String> permissionsRequired = new ArrayList<>(0);
        if (!PermissionUtils.hasGrantedPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsRequired.add(Manifest.permission.ACCESS_FINE_LOCATION);
            Log.i(TAG, "No permission ACCESS_FINE_LOCATION");
        }
        if (!PermissionUtils.hasGrantedPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsRequired.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            Log.i(TAG, "No permission ACCESS_COARSE_LOCATION");
        }
        if (permissionsRequired.size() > 0) {
            // Request code 205 marks the location-permission request; triggerLocate uses the same
            // code.
            PermissionUtils.requestPermissions(Launcher.getLauncher(context),
                    permissionsRequired.toArray(new String[0]), 205);
            if (callback != null) {
                callback.onAbnormal();
            } else {
                Log.i(TAG, "locateSelf, onAbnormal -> callback == null");
            }
            Log.i(TAG, "[Parking] To get permission");
            return;
        }

        // On global builds, this prompts for better location settings in parallel. The fix below
        // is requested whatever the prompt's outcome.
        if (SkuHelper.isGlobalSku()) {
            displayLocationSettingsRequest(context);
        }
        boolean hasRecord = PreferencesHelper.hasParkingRecord(context);
        boolean hasLocationNow = hasLocation(context);
        // A fix is requested when Bluetooth triggered the locate, or when there is neither a
        // parking record nor a usable stored position. For example, with hasRecord true and
        // sIsFromBT false nothing is requested, sIsLocating stays false, and gpsWeak later exits
        // early.
        if (sIsFromBT || !(hasRecord || hasLocationNow)) {
            if (!doNetworkAndGpsChecking(context, callback)) return;
            // Set before requestLocation so the map buttons are blocked from the moment the fix is
            // requested.
            sIsLocating = true;
            Utilities.requestLocation(context, parkingLocationListener);
            Log.i(TAG, "[Parking] Start locate");
        }
    }

    /**
     * Returns true only when a network is connected and at least one location provider is enabled.
     * The network is checked first, so with both missing only onNoNetwork is reported. A null
     * callback just logs.
     */
    public static boolean doNetworkAndGpsChecking(Context context, ParkingCardViewHolder.ParkingPreChecking callback) {
        if (!Utilities.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onNoNetwork();
            } else {
                Log.w(TAG, "doNetworkAndGpsChecking, but callback is null");
            }
            Log.i(TAG, "[Parking] No network");
            return false;
        }
        if (!isGPSAvailable(context)) {
            Log.i(TAG, "[Parking] No GPS");
            if (callback != null) {
                callback.onNoGps();
            } else {
                Log.w(TAG, "doNetworkAndGpsChecking, but callback is null");
            }
            return false;
        }
        return true;
    }

    /**
     * Ends a locate attempt: it reopens locateSelf, re-arms the one-time snackbar and unblocks the
     * map buttons. Called by the 5 s stop timer in triggerLocate and by dismissSearch.
     */
    public static void resetStartLocating() {
        sStartLocating = false;
        hadPopLocated = false;
        sIsLocating = false;
        Log.i(TAG, "[Parking] resetStartLocating");
    }

    /**
     * Reports sStartLocating, not sIsLocating. It is therefore true from the start of an attempt,
     * before any fix is requested, and stays true after an attempt halted for permissions until
     * the flags are reset.
     */
    public static boolean getIsLocating() {
        return sStartLocating;
    }

    /**
     * take picture action.
     */
    public static void takePicture(final Context context, final QuickPageItem pageItem) {
        // Without parking consent, the consent prompt is shown and neither the permission request
        // nor the camera runs.
        if (!PreferencesHelper.getUserDataConsent(context, "user_data_consent_key_parking")) {
            Launcher.getLauncher(context).getQuickPage().showUserConsentImmediately();
            return;
        }
        // Blocks repeated permission dialogs while one camera request is outstanding.
        if (sIsCameraPermissionRequesting) {
            Log.i(TAG, "Camera permission is requesting");
            return;
        }
        // Returns after requesting; the camera is not opened by this call even if the permission
        // is then granted.
        if (!PermissionUtils.hasGrantedPermission(context, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermissions(Launcher.getLauncher(context),
                    new String[]{Manifest.permission.CAMERA},
                    206);
            sIsCameraPermissionRequesting = true;
            Log.i(TAG, "No permission CAMERA");
            return;
        }

        Log.d(TAG, "[Parking] takePicture");
        // The item is registered under key 101 before the camera starts, so the quick page holds
        // it while the camera activity runs.
        Launcher.getLauncher(context).getQuickPage().putPendingItem(PARKING_KEY_QUICKPAGE_ITEM, pageItem);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags together with the ClipData let the camera app write to the provider URI
        // given in EXTRA_OUTPUT. The picture goes to that URI, not into the result intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ParkingPicsProvider.CONTENT_URI);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT,
                ParkingPicsProvider.CONTENT_URI));

        // When no camera activity exists, nothing is launched, but the pending item registered
        // above stays in place.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Bundle options = ActivityOptions.makeCustomAnimation(context, R.anim.enter_scale_fade_in, R.anim.no_anim).toBundle();
            // Request code 25 identifies the camera result.
            Utilities.startActivityForResultSafely(Launcher.getLauncher(context), intent, 25, options);
        }
    }

    /**
     * Opens the last stored parking position in a map app as a marker labelled
     * parking_marker_label. Global builds prefer the maps package named below, and other builds
     * try two packages from resources in order. Otherwise a generic geo intent is used. Does
     * nothing while a fix is being requested or when no two-element position is stored.
     */
    public static void openOutMap2Location(final Context context) {
        if (sIsLocating) return;
        double[] latLng = PreferencesHelper.getLatestParkingLocation(context);
        if (latLng == null) return;
        if (latLng.length != 2) return;
        double latitude = latLng[0];
        double longitude = latLng[1];
        ChinaLocationUtils.Position position;
        // correctLocationForChina may replace the coordinates; a null result keeps the stored
        // ones.
        if ((position = ChinaLocationUtils.correctLocationForChina(
                context, latitude, longitude)) != null) {
            latitude = position.latitude;
            longitude = position.longitude;
        }
        String parkingMarkerLabel = context.getString(R.string.parking_marker_label);

        Intent intent = null;
        if (SkuHelper.isGlobalSku()) {//global sku
            UserHandle currentUserHandle = Process.myUserHandle();
            if (Utilities.isValidPackage(context, "com.google.android.apps.maps", currentUserHandle)) {
                // Locale.US keeps a dot as the decimal separator, and %f prints six decimals. For
                // example, 31.2304, 121.4737 gives
                // geo:31.230400,121.473700?q=31.230400,121.473700(label).
                Uri uri = Uri.parse(String.format(Locale.US,
                        "geo:%f,%f?q=%f,%f(%s)",
                        latitude, longitude, latitude, longitude, parkingMarkerLabel));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.google.android.apps.maps");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {//cn sku
            UserHandle currentUserHandle = Process.myUserHandle();
            if (Utilities.isValidPackage(context, context.getString(R.string.parking_card_location_package_name_1), currentUserHandle)) {
                // The deep-link formats come from string resources. The first format receives
                // latitude, longitude and label; the second also receives the launcher's package
                // name.
                Uri uri = Uri.parse(String.format(Locale.US,
                        context.getString(R.string.parking_card_location_deeplink_1),
                        latitude, longitude, parkingMarkerLabel));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(context.getString(R.string.parking_card_location_package_name_1));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (Utilities.isValidPackage(context, context.getString(R.string.parking_card_location_package_name_2), currentUserHandle)) {
                Uri uri = Uri.parse(String.format(Locale.US,
                        context.getString(R.string.parking_card_location_deeplink_2),
                        latitude, longitude, parkingMarkerLabel, context.getPackageName()));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(context.getString(R.string.parking_card_location_package_name_2));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        // Fallback when no preferred app is installed: an implicit geo intent with no package,
        // left for any installed map app to resolve.
        if (intent == null) {
            Uri uri = Uri.parse(String.format(Locale.US,
                    "geo:%f,%f?q=%f,%f(%s)",
                    latitude, longitude, latitude, longitude, parkingMarkerLabel));
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // If nothing resolves, a snackbar says no map app was found. On a launch, the callback
        // sends an analytics event.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(
                    context, R.anim.enter_scale_fade_in, R.anim.no_anim);
            Utilities.startActivitySafely(context, intent, R.string.alert_msg_no_map_app, () -> AnalyticHelper.get().
                    putAnalytics("launcher.actions", "park_use", "na"), options.toBundle());
        } else {
            Log.d(TAG, "[Parking] Map intent not found.");
            ShelfUtils.showOnePlusSnackBar(
                    Launcher.getLauncher(context).getQuickPage().getQuickPageView().getRootView(),
                    R.string.alert_msg_no_map_app, 0);
        }
    }

    /**
     * Starts navigation to the stored parking position, choosing apps the same way as
     * openOutMap2Location. When none of the preferred packages is installed, it falls back to
     * openOutMap2Location. The same guards apply: nothing happens while locating or without a
     * stored two-element position.
     */
    public static void openOutMap2Navigate(final Context context) {
        if (sIsLocating) return;
        double[] latLng = PreferencesHelper.getLatestParkingLocation(context);
        if (latLng == null) return;
        if (latLng.length != 2) return;
        double latitude = latLng[0];
        double longitude = latLng[1];
        ChinaLocationUtils.Position position;
        if ((position = ChinaLocationUtils.correctLocationForChina(
                context, latitude, longitude)) != null) {
            latitude = position.latitude;
            longitude = position.longitude;
        }

        Intent intent = null;
        UserHandle currentUserHandle = Process.myUserHandle();
        if (SkuHelper.isGlobalSku()) {//global sku
            if (Utilities.isValidPackage(context, "com.google.android.apps.maps", currentUserHandle)) {
                // Built by string concatenation, so coordinates appear in Double.toString form,
                // for example 31.2304 rather than 31.230400.
                Uri location = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=w");
                intent = new Intent(Intent.ACTION_VIEW, location);
                intent.setPackage("com.google.android.apps.maps");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {//cn sku
            if (Utilities.isValidPackage(context, context.getString(R.string.parking_card_location_package_name_1), currentUserHandle)) {
                Uri uri = Uri.parse(String.format(Locale.US,
                        context.getString(R.string.parking_card_navigation_deeplink_1),
                        latitude, longitude,
                        context.getString(R.string.parking_marker_label),
                        context.getPackageName()));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(context.getString(R.string.parking_card_location_package_name_1));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            } else if (Utilities.isValidPackage(context, context.getString(R.string.parking_card_location_package_name_2), currentUserHandle)) {
                Uri uri = Uri.parse(String.format(Locale.US,
                        context.getString(R.string.parking_card_navigation_deeplink_2),
                        latitude, longitude, context.getPackageName()));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(context.getString(R.string.parking_card_location_package_name_2));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // No preferred app was found; showing the spot through openOutMap2Location still lets a
        // generic geo handler open it.
        if (intent == null) {
            openOutMap2Location(context);
        } else {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(
                    context, R.anim.enter_scale_fade_in, R.anim.no_anim);
            // Unlike openOutMap2Location, there is no resolveActivity check before launching here.
            Utilities.startActivitySafely(context, intent, options.toBundle());
        }
    }

    /**
     * Clears the item's own state, the stored latest position and three image files in the save
     * directory: the temporary photo, the photo and the map screenshot. A file that cannot be
     * deleted is only logged, and a missing directory skips the file step.
     */
    public static void cleanOperation(final Context context, ParkingCardItem item) {
        Log.d(TAG, "[Parking] cleanOperation");
        if (item != null) {
            item.cleanOperation();
        }
        PreferencesHelper.clearParkingLatestPosition(context);
        File dir = new File(ParkingPicsProvider.getSaveDir(context));
        if (dir.exists()) {
            File tempFile = new File(dir, "parkinging_image_temp.jpg");
            if (tempFile.exists() && !tempFile.delete()) {
                Log.w(TAG, "parking images were not removed: " + tempFile.getAbsolutePath());
            }
            File oldFile = new File(dir, "parkinging_image.jpg");
            if (oldFile.exists() && !oldFile.delete()) {
                Log.w(TAG, "parking images were not removed: " + oldFile.getAbsolutePath());
            }
            File mapScreenShot = new File(dir, "map_screenshot.jpg");
            if(mapScreenShot.exists() && !mapScreenShot.delete()) {
                Log.w(TAG, "parking images were not removed: ".concat(mapScreenShot.getAbsolutePath()));
            }
        }
    }

    /**
     * True only for a stored two-element position with both coordinates non-zero. A point with
     * either coordinate exactly 0.0, for example (0.0, 10.5), counts as no location.
     */
    public static boolean hasLocation(final Context context) {
        double[] latLng = PreferencesHelper.getLatestParkingLocation(context);
        if (latLng == null) return false;
        if (latLng.length != 2) return false;
        double latitude = latLng[0];
        double longitude = latLng[1];
        if (latitude != 0 && longitude != 0) {
            return true;
        }
        return false;
    }

    /**
     * Named for GPS, but it is true if either the GPS or the network provider is enabled, so the
     * "No GPS" report means both are off.
     */
    private static boolean isGPSAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Rotates and/or flips the bitmap according to the given EXIF orientation.
     */
    public static Bitmap rotateBitmap(final Bitmap src, final int exifOrientation) {
        if (src == null) return null;
        // -90 is the starting value, so TRANSVERSE (flip with -90) and ROTATE_270 both end up with
        // it. For example, ROTATE_90 yields 90 with no flip, and FLIP_HORIZONTAL yields 0 with a
        // flip.
        int degrees = -90;
        boolean flip = false;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                degrees = 0;
                flip = true;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                degrees = 180;
                flip = true;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                degrees = 90;
                flip = true;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                flip = true;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                break;
            default:
                // NORMAL, UNDEFINED or any unlisted value returns the same bitmap unchanged.
                return src;
        }
        return BitmapUtils.rotateBitmap(src, degrees, flip);
    }

    /**
     * Picks a power-of-two sample size, doubling it while both half-dimensions divided by it still
     * reach the request. For example, with 3000x4000 and 500x500 requested, the halves are 1500
     * and 2000; 1 and 2 pass, and at 4 the width gives 375 < 500, so 4 is returned. An image no
     * larger than the request gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = height / 2;
            int widthRatio = width / 2;
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while ((heightRatio / inSampleSize) >= reqHeight && (widthRatio / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Shows the stored parking photo in the given view, decoding and scaling it on the shelf
     * worker thread and setting it back through view.post. As soon as a non-empty photo file
     * exists, it makes the view visible and returns true, before the decode runs; otherwise it
     * hides the view and returns false. A file that fails to decode leaves the view visible with
     * its previous content.
     */
    public static boolean applyImage(final Context context, final ImageView view, boolean isCircular, int picScale) {
        boolean hasImageApplied = false;
        final File temp = getPicStoredFile(context);
        if (hasStoredImage(context) && temp != null && temp.exists()) {
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                Bitmap decoded = BitmapFactory.decodeFile(temp.getAbsolutePath());
                if (decoded == null) return;
                Log.d(TAG, "Not Scaled:w-" + decoded.getWidth() + "\th-" + decoded.getHeight());
                // Integer division brings the width down toward 1080 px. A 4000-px-wide photo gets
                // ratio 3 and width 1333, while anything under 2160 px gets ratio 1 and keeps its
                // size.
                int ratio = decoded.getWidth() / 1080;
                if (ratio < 1) {
                    ratio = 1;
                }
                int w = decoded.getWidth() / ratio;
                int h = decoded.getHeight() / ratio;
                int proportion = 1;
                // For example, with PIC_SCALE_SMALL the 1333 x 1000 result above becomes 333 x
                // 250.
                if (picScale == PIC_SCALE_MIDDLE) {
                    proportion = 2;
                } else if (picScale == PIC_SCALE_SMALL) {
                    proportion = 4;
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(decoded, w / proportion, h / proportion, false);
                // createScaledBitmap may return the same object when the size is unchanged, and
                // recycling it then would destroy the bitmap about to be shown.
                if (scaledBitmap != decoded && !decoded.isRecycled()) {
                    decoded.recycle();
                }
                Log.d(TAG, "Scaled:w-" + scaledBitmap.getWidth() + "\th-" + scaledBitmap.getHeight() + "\tproportion=" + proportion);
                // The drawable is built on the worker thread; only the setImage call is posted to
                // the view's thread.
                if (isCircular) {
                    RoundedBitmapDrawable roundDrawable = new RoundedBitmapDrawable(context.getResources(), scaledBitmap);
                    roundDrawable.setCircular(true);
                    roundDrawable.setAddBackground(true);
                    view.post(() -> view.setImageDrawable(roundDrawable));
                } else {
                    view.post(() -> view.setImageBitmap(scaledBitmap));
                }
            });
            view.setVisibility(View.VISIBLE);
            hasImageApplied = true;
        } else {
            view.setVisibility(View.GONE);
        }
        return hasImageApplied;
    }

    /**
     * Re-encodes src through compressImage, scales that copy to newW x newH, and recycles src
     * unless src is the returned bitmap. Callers must not use src afterward.
     */
    private static Bitmap createScaleBitmap(Bitmap src, int newW, int newH) {
        Bitmap dest = compressImage(src);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(dest, newW, newH, false);
        if (src != scaledBitmap) {
            src.recycle();
        }
        return scaledBitmap;
    }

    /**
     * A photo counts as stored only if the file exists and is non-empty, so a zero-byte file
     * returns false.
     */
    public static boolean hasStoredImage(final Context context) {
        File temp = getPicStoredFile(context);
        if (temp != null && temp.exists()) {
            return temp.length() > 0;
        }
        return false;
    }

    /**
     * Returns the photo path inside the save directory, creating the directory if needed. It
     * returns null only when creation fails, and the file itself need not exist yet.
     */
    private static File getPicStoredFile(final Context context) {
        File imgPath;
        File dir = new File(ParkingPicsProvider.getSaveDir(context));
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(TAG, "Parking image directory failed to create");
                return null;
            }
        }
        imgPath = new File(dir, "parkinging_image.jpg");
        return imgPath;
    }

    /**
     * Formats the time since the stored parking timestamp as days, hours and minutes. Each part is
     * followed by a unit string and a space, and zero parts are left out. For example, 1565
     * minutes gives day 1, hour 2, minute 5. Without a record, or when the difference is not
     * positive, it returns zero minutes.
     */
    public static String getParkingTimeDiff(final Context context) {
        String result = "";
        if (PreferencesHelper.hasParkingRecord(context)) {
            long time = PreferencesHelper.getParkingLatestTimestamp(context);
            long diff = System.currentTimeMillis() - time;
            int diffMinutes = (int) (diff / 60000);
            int minute = diffMinutes % 60;
            int hour = (diffMinutes / 60) % 24;
            int day = (diffMinutes / 60 / 24);
            if (day > 0) {
                result += day + " " + context.getString(R.string.parking_time_unit_day) + " ";
            }
            if (hour > 0) {
                result += hour + " " + context.getString(R.string.parking_time_unit_hour) + " ";
            }
            // A positive difference under one minute, for example 30 s, leaves every part at 0, so
            // "0" minutes is written. Exactly 2 h likewise gives the hour followed by "0" minutes.
            if (minute > 0) {
                result += minute + " " + context.getString(R.string.parking_time_unit_minute) + " ";
            } else if (diff > 0) {
                result += "0 " + context.getString(R.string.parking_time_unit_minute) + " ";
            }
        } else {
            result = "0 " + context.getString(R.string.parking_time_unit_minute) + " ";
        }
        // Reached when the stored time is now or later (diff <= 0); the negative remainders fail
        // every test and leave the string empty.
        if (TextUtils.isEmpty(result)) {
            result = "0 " + context.getString(R.string.parking_time_unit_minute) + " ";
        }
        return result;
    }

    /**
     * Cancels the current parking record. Unless Bluetooth started it, it clears the map helper's
     * location and resources and marks the location finished, so pending callbacks from
     * triggerLocate ignore late results. It then deletes images and the stored position, ends the
     * locate attempt, clears sIsFromBT and refreshes the card. adapter is used only when item is
     * non-null.
     */
    public static void dismissSearch(final Context context, ParkingCardItem item, QuickPageAdapter adapter) {
        if (!sIsFromBT && item != null) {
            if (item.mHelper != null) {
                IMapHelper mapLoader = item.mHelper;
                mapLoader.clearMapLocation();
                mapLoader.cleanResource(context);
                isParkingLocationFinished = true;
            }
        }
        cleanOperation(context, item);
        resetStartLocating();
        sIsFromBT = false;
        Log.i(TAG, "notifyItemChanged - dismissSearch");
        if (item != null) {
            adapter.notifyItemChanged(item.getIndex());
        }
    }

    /**
     * Registers or unregisters the Bluetooth receiver on the launcher and persists the parking
     * setting. Registration listens for device discovery, ACL connect and disconnect, adapter and
     * headset connection changes, and the A2DP connection-state action.
     */
    public static void toggleBTReceiver(final Context context, boolean startReceiver) {
        if (startReceiver) {
            // A second start while registered, or a missing launcher, is only logged, so the
            // receiver is registered at most once.
            if (sBTReceiver == null && Launcher.getLauncher(context) != null) {
                Log.i(TAG, "[Parking] turn on bluetooth receiver");
                sBTReceiver = new ParkingCardBTReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
                intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
                intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
                Launcher.getLauncher(context).registerReceiver(sBTReceiver, intentFilter);
            } else {
                Log.d(TAG, "[Parking] the bluetooth receiver had registered, or context is NULL! sBTReceiver=" + sBTReceiver + ", Context:" + Launcher.getLauncher(context));
            }
        } else {
            if (sBTReceiver != null) {
                Log.i(TAG, "[Parking] turn off bluetooth receiver");
                // If unregistering throws, sBTReceiver keeps its value and the error is logged.
                try {
                    Launcher.getLauncher(context).unregisterReceiver(sBTReceiver);
                    sBTReceiver = null;
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "[Parking] caution: sBTReceiver was not controlled well", e);
                }
            } else {
                Log.w(TAG, "[Parking] unregister bluetooth receiver before correctly registering");
            }
        }
        // The setting is written and the analytics event sent only when the value changes, so
        // repeated calls with the same flag record a single event.
        if (PreferencesHelper.getParkingSettingValue(context) != startReceiver) {
            PreferencesHelper.setParkingSettingValue(context, startReceiver);
            AnalyticHelper.get().putAnalytics("launcher.settings", "set_bl_park", startReceiver ? "ON" : "OFF");
        }
    }

    /**
     * Records a new parking position. It wipes the previous images and position, stores latitude,
     * longitude and the current time on the item and in preferences, and marks a record as
     * present. It then shows the "got location" snackbar once per attempt and asks the map helper
     * for a map and screenshot. Needs both item and its map helper, otherwise it only logs;
     * sIsFromBT is cleared in both cases.
     */
    private static void moveToLocation(final Context context, ParkingCardItem item, double latitude, double longitude,
                                       LocationListener oneTimeListener, IMapScreenShotCallback screenShotCallback) {
        if (item != null && item.mHelper != null) {
            // cleanOperation runs before the writes because it clears the stored position;
            // reversing the order would erase the new one.
            cleanOperation(context, item);
            long currentTimestamp = System.currentTimeMillis();
            if (item != null) {
                // Stored as a "lat,lng" string built by concatenation, for example
                // "31.2304,121.4737".
                item.setLocation(latitude + "," + longitude);
                item.setLatestTime(currentTimestamp);
            }
            PreferencesHelper.setLatestParkingLocation(context, latitude, longitude);
            PreferencesHelper.setParkingLatestTimestamp(context, currentTimestamp);
            PreferencesHelper.setHasParkingRecord(context, true);
            if (!hadPopLocated) {
                hadPopLocated = true;
                ShelfUtils.showOnePlusSnackBar(Launcher.getLauncher(context).
                                getQuickPage().getQuickPageView().getRootView(),
                        R.string.alert_msg_got_location, 0);
            }
            item.mHelper.getMapAsync(context, latitude, longitude, oneTimeListener, screenShotCallback);
        } else {
            Log.i(TAG, "locateSelf(NO Record), parkingItem == null || parkingItem.mHelper == null");
        }
        sIsFromBT = false;
    }

    /**
     * Entry point for a new parking locate. After checking the card setting, consent, location
     * permission and connectivity, it builds callbacks that share the card item and posts two 5 s
     * timers before locateSelf starts the fix. A fix cancels the weak-signal timer and moves the
     * map. If no fix arrives, gpsWeak may fall back to a recent passive fix or report weak GPS,
     * and the stop timer removes updates and ends the attempt.
     */
    public static void triggerLocate(final Context context) {
        isParkingLocationFinished = false;
        // With the card setting off, it stops here before any prompt or permission request.
        if (!PreferencesHelper.getDefaultPrefs(context).getBoolean(
                context.getString(R.string.quick_page_settings_preference_parking), false)) {
            Log.i(TAG, "[Parking]+++triggerLocate, BUT Parking card OFF");
            return;
        }

        if (!PreferencesHelper.getUserDataConsent(context, "user_data_consent_key_parking")) {
            Launcher.getLauncher(context).getQuickPage().showUserConsentImmediately();
            return;
        }

        Log.i(TAG, "[Parking]+++triggerLocate");
        final ArrayList<String> permissionsRequired = new ArrayList<>(0);
        if (!PermissionUtils.hasGrantedPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsRequired.add(Manifest.permission.ACCESS_FINE_LOCATION);
            Log.i(TAG, "No permission ACCESS_FINE_LOCATION");
        }
        if (!PermissionUtils.hasGrantedPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsRequired.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            Log.i(TAG, "No permission ACCESS_COARSE_LOCATION");
        }
        // Returns after requesting; this call does not continue once the permission is granted.
        if (permissionsRequired.size() > 0) {
            PermissionUtils.requestPermissions(Launcher.getLauncher(context),
                    permissionsRequired.toArray(new String[0]), 205);
            return;
        }
        // Failures are reported through sParkingPreChecking before any timer is posted.
        if (!doNetworkAndGpsChecking(context, sParkingPreChecking)) return;
        // index 8 holds the parking card
        ParkingCardItem item = (ParkingCardItem) Launcher.getLauncher(context).getQuickPage()
                .getDataProvider().get(8);

        // Caches the screenshot on the item, saves it on the worker thread, refreshes the card and
        // releases the map. A null bitmap still refreshes the card and deactivates the map.
        IMapScreenShotCallback screenShotCallback = bitmap -> {
            Log.i(TAG, "[Parking] Get screenshot, bitmap=" + bitmap);
            if (item == null) {
                Log.i(TAG, "[Parking] Get screenshot, item == null");
            } else {
                if (bitmap != null) {
                    item.setMapPhoto(bitmap);
                    TaskWorkerManager.get().getShelfTaskWorker().post(() -> item.mHelper.saveLoadedMap(context, bitmap));
                }
                Log.i(TAG, "notifyItemChanged - triggerLocate.screenShotCallback");
                item.notifyItemAdapterChanged(item.getIndex(), false);
                item.mHelper.deactivateMap(context);
            }
        };
        // Timeout fallback that runs 5 s after the attempt starts unless onLocatedCallback cancels
        // it first.
        Runnable gpsWeak = () -> {
            // Once a location has been shown this session, or when no new fix was requested, the
            // timeout fallback does nothing.
            if (hadPopLocated || !sIsLocating) return;
            Log.d(TAG, " triggerLocate() gpsWeak isParkingLocationFinished  =" + isParkingLocationFinished);
            if (isParkingLocationFinished) {
                Log.d(TAG, "triggerLocate() gpsWeak abondoned ");
                return;
            }

            // Only a passive fix newer than one minute is used, for example one 45 s old. An older
            // fix, or none, reports onWeakGps instead.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (lastLocation != null && (System.currentTimeMillis() - lastLocation.getTime()) < MAX_LIMITATION_LATEST_KNOWN_LOCATION) {
                double latitude = lastLocation.getLatitude();
                double longitude = lastLocation.getLongitude();
                Log.i(TAG, "[Parking] Use location provide by PASSIVE_PROVIDER");
                moveToLocation(context, item, latitude, longitude, null, screenShotCallback);
            } else {
                ParkingCardViewHolder.ParkingPreChecking preChecking = sParkingPreChecking;
                if (preChecking != null) {
                    preChecking.onWeakGps();
                } else {
                    Log.w(TAG, "Run gpsWeak, but sParkingPreChecking is null");
                }
            }
        };
        // Runs when the listener reports a fix. It cancels gpsWeak by its token, then reads the
        // position back from preferences instead of receiving it as an argument.
        Runnable onLocatedCallback = () -> {
            TaskWorkerManager.get().getShelfTaskWorker().cancelTask(gpsWeak);
            Log.d(TAG, " triggerLocate() onLocatedCallback isParkingLocationFinished  =" + isParkingLocationFinished);
            // A search dismissed in the meantime sets this flag, so the fix is dropped.
            if (isParkingLocationFinished) {
                Log.d(TAG, " onLocatedCallback abondoned ");
                return;
            }
            double[] latLng = PreferencesHelper.getLatestParkingLocation(context);
            if (latLng != null && latLng.length == 2) {
                double latitude = latLng[0];
                double longitude = latLng[1];
                moveToLocation(context, item, latitude, longitude, null, screenShotCallback);
            } else {
                Log.w(TAG, "[Parking] onLocatedCallback, but location=" + latLng);
            }
        };

        // The listener receives the context, item and callback before locateSelf hands it to
        // requestLocation.
        ParkingLocationListener listener = new ParkingLocationListener();
        listener.setContext(context);
        listener.setParkingCardItem(item);
        listener.setOnLocatedCallback(onLocatedCallback);

        // Removes the listener's updates and resets all locate flags, even when a fix already
        // arrived. gpsWeak tests sIsLocating, which this clears, so if this runs first the
        // fallback does nothing.
        Runnable gpsStopCallback = () -> {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(listener);
            ParkingCardAction.resetStartLocating();
            Log.i(TAG, "[Parking] Stop locate - timeout=" + WAITING_TIME + "s");
        };
        int timeoutDuration = WAITING_TIME * 1000;
        // gpsWeak is posted with itself as token so onLocatedCallback can cancel it. Nothing in
        // this class cancels the stop timer.
        TaskWorkerManager.get().getShelfTaskWorker().postUI(gpsWeak, gpsWeak, timeoutDuration);
        TaskWorkerManager.get().getShelfTaskWorker().postUI(gpsStopCallback, timeoutDuration);

        // The timers are posted before this call, so they run even if locateSelf returns early.
        // When no fix is requested, sIsLocating stays false and gpsWeak exits, while the stop
        // timer still resets the flags.
        locateSelf(context, sParkingPreChecking, listener);
    }

    /**
     * Requests a fresh map screenshot for the stored position without locating again, using the
     * card item at index 8. When a bitmap arrives, it replaces the saved map_screenshot.jpg on the
     * worker thread. Whenever an item exists, it refreshes the card and deactivates the map.
     */
    public static void tryGetScreenShotAgain(final Context context) {
        Log.i(TAG, "TryGetScreenShotAgain...");
        double[] latLng = PreferencesHelper.getLatestParkingLocation(context);
        if (latLng != null && latLng.length == 2) {
            double latitude = latLng[0];
            double longitude = latLng[1];
            ParkingCardItem item = (ParkingCardItem) Launcher.getLauncher(context).getQuickPage()
                    .getDataProvider().get(8);
            getScreenShot(context, item, latitude, longitude, bitmap -> {
                Log.i(TAG, "[Parking] TryGetScreenShotAgain, Get screenshot, bitmap=" + bitmap);
                if (item == null) {
                    Log.i(TAG, "[Parking] TryGetScreenShotAgain, Get screenshot, item == null");
                } else {
                    if (bitmap != null) {
                        item.setMapPhoto(bitmap);
                        TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                            // The old screenshot is deleted first because, unlike the
                            // moveToLocation path, nothing ran cleanOperation before this save.
                            File dir = new File(ParkingPicsProvider.getSaveDir(context));
                            if (dir.exists()) {
                                File oldFile = new File(dir, "map_screenshot.jpg");
                                if (oldFile.exists() && !oldFile.delete()) {
                                    Log.w(TAG, "TryGetScreenShotAgain, parking images were not removed: " + oldFile.getAbsolutePath());
                                }
                            }
                            item.mHelper.saveLoadedMap(context, bitmap);
                        });
                    }
                    Log.i(TAG, "TryGetScreenShotAgain notifyItemChanged - triggerLocate.screenShotCallback");
                    item.notifyItemAdapterChanged(item.getIndex(), false);
                    item.mHelper.deactivateMap(context);
                }
            });
        } else {
            Log.w(TAG, "[Parking] tryGetScreenShotAgain, but location=" + latLng);
        }
    }

    /**
     * Asks the helper for the map without a location listener. A null item or helper is only
     * logged, and the callback never runs.
     */
    private static void getScreenShot(final Context context, ParkingCardItem item, double latitude, double longitude, IMapScreenShotCallback screenShotCallback) {
        if (item != null && item.mHelper != null) {
            item.mHelper.getMapAsync(context, latitude, longitude, null, screenShotCallback);
        } else {
            Log.i(TAG, "getScreenShot, parkingItem == null || parkingItem.mHelper == null");
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at falling quality until the data no longer exceeds 100 whole
     * KB, then decodes the result into a new bitmap. The test length / 1024 > 100 keeps looping
     * until the size is below 103424 bytes; for example, 103423 bytes stops the loop.
     */
    private static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Each pass compresses at the current quality and then lowers it by 20, starting from 100.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 20;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos
                .toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        baos.reset();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        isBm.reset();
        try {
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
