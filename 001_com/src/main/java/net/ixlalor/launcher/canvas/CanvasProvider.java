/*
 * Content provider that holds canvas AOD settings in memory. The launcher and live-wallpaper
 * packages write them through update, and the live-wallpaper and system UI packages read them back
 * through call. update always stores the order, URI and JSON string in fields. It writes the
 * enabled flag to preferences only once the URI and the JSON string are both non-empty. call
 * returns the enabled flag from preferences together with the in-memory fields, which keep their
 * defaults until the first accepted update.
 */
package net.ixlalor.launcher.canvas;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;

public class CanvasProvider extends ContentProvider {
    public static final String TAG = CanvasProvider.class.getSimpleName();
    public static final String AUTHORITY = "net.ixlalor.launcher.canvas.CanvasProvider";

    /**
     * CANVAS_AOD_ENABLED is a compile-time constant, so its value is already in place here even
     * though it is declared below.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" +
                                                    CanvasProvider.CANVAS_AOD_ENABLED);

    public static final String CANVAS_AOD_ENABLED = "canvasAODEnabled";
    public static final String CANVAS_AOD_ORDER = "canvasAODOrder";
    public static final String CANVAS_AOD_URI = "canvasAODUri";
    public static final String CANVAS_AOD_JSON_OBJECT = "canvasAODJSONObject";
    public static final String LAUNCHER_PACKAGE_NAME = "net.ixlalor.launcher";
    public static final String OP_LIVE_WALLPAPER_PACKAGE_NAME = "com.ixlalor.wallpaper";
    public static final String GALLERY_PACKAGE_NAME = "com.ixlalor.gallery";
    public static final String OPSYSTEMUI_PACKAGE_NAME = "com.android.systemui";

    /**
     * Stays -1 until an accepted update supplies an order.
     */
    private int mCanvasAODOrder = -1;
    private String mCanvasAODUri = null;
    private String mCanvasAODJSONObject = null;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // No rows are served; readers get the settings through call instead.
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String pkgName = getCallingPackage();
        // Writes from any other package, or with null values, are ignored, and 0 is still
        // returned.
        if (values != null && pkgName != null
                && (pkgName.equals(LAUNCHER_PACKAGE_NAME)
                        || pkgName.equals(OP_LIVE_WALLPAPER_PACKAGE_NAME))) {
            // This is null when the key is absent, and it would be stored as such if the resources
            // are ready.
            Boolean isCanvasAODEnabled = (Boolean) values.get(CANVAS_AOD_ENABLED);
            // Unboxing requires CANVAS_AOD_ORDER to be present as an Integer; if the key is
            // missing, the cast value is null and this line throws.
            mCanvasAODOrder = (Integer) values.get(CANVAS_AOD_ORDER);
            mCanvasAODUri = values.getAsString(CANVAS_AOD_URI);
            mCanvasAODJSONObject = values.getAsString(CANVAS_AOD_JSON_OBJECT);
            Log.d(TAG, "update: ContentValues isCanvasAODEnabled: " + isCanvasAODEnabled
                    + " , canvasAODOrder: " + mCanvasAODOrder
                    + ", canvasAODUri: " + mCanvasAODUri
                    + ", canvasAODJSONObject: " + mCanvasAODJSONObject
                    + " , callingPackage: " + pkgName);
            // For example, an update with a URI but an empty JSON string stores both fields but
            // leaves the saved enabled flag unchanged.
            if (isAllWallpaperResourceReady()) {
                PreferencesHelper.setCanvasAODEnabled(getContext(), isCanvasAODEnabled);
            }
        }
        return 0;
    }

    /** Both resources of the canvas AOD, its image and its JSON object, have been handed over. */
    private boolean isAllWallpaperResourceReady() {
        return !TextUtils.isEmpty(mCanvasAODUri) && !TextUtils.isEmpty(mCanvasAODJSONObject);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(String method, @Nullable String arg, @Nullable Bundle extras) {
        // The reader set differs from the writer set: the launcher package can update but cannot
        // call, and system UI can call but cannot update.
        if (!havePermission()) {
            Log.d(TAG, "have no permission to access CanvasProvider");
            return null;
        }

        if (CANVAS_AOD_ENABLED.equals(method)) {
            Bundle result = new Bundle();
            Context context = LauncherApplication.getAppContext();
            // If no application context is available, the bundle is returned empty rather than
            // null.
            if (context != null) {
                boolean isCanvasAODEnabled = PreferencesHelper.isCanvasAODEnabled(context);
                result.putBoolean(CANVAS_AOD_ENABLED, isCanvasAODEnabled);
                result.putInt(CANVAS_AOD_ORDER, mCanvasAODOrder);
                result.putString(CANVAS_AOD_URI, mCanvasAODUri);
                result.putString(CANVAS_AOD_JSON_OBJECT, mCanvasAODJSONObject);
                Log.d(TAG, "call canvasAODEnabled " + isCanvasAODEnabled);
            }
            return result;
        }
        // An unrecognised method gets an empty bundle, whereas a caller without permission gets
        // null.
        return new Bundle();
    }

    private boolean havePermission() {
        String callingPackage = getCallingPackage();
        return OP_LIVE_WALLPAPER_PACKAGE_NAME.equals(callingPackage)
                || OPSYSTEMUI_PACKAGE_NAME.equals(callingPackage);
    }
}
