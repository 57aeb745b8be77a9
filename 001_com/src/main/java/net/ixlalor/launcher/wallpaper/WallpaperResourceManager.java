/*
 * Loads wallpaper entries from a separate resources package. A content provider is asked through
 * ContentResolver.call for the resource id of a wallpaper array or of the default wallpaper. The
 * package's Resources then come from PackageManager, and each id is wrapped in
 * ResourceWallpaperInfo. A failed provider call or package lookup is logged and gives an empty
 * list or null.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.style.StyleManager;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileInfo.ResourceWallpaperInfo;

public class WallpaperResourceManager {

    private static final String TAG = WallpaperResourceManager.class.getSimpleName();

    /**
     * Compared against Utilities.getDeviceTag(). On these devices the simplified layout drops the
     * first wallpaper.
     */
    private static final List<String> simplifiedLayoutDevices = Arrays.asList("15801", "15811");

    /**
     * Both provider calls use this URI, with the method names get_wallpapers and
     * get_default_wallpaper.
     */
    private static final Uri providerUri = Uri.parse("content://net.ixlalor.wallpaperresources");

    /**
     * The list keeps the order of the resource array. Failures return the immutable
     * Collections.emptyList(); otherwise the result is a new ArrayList the caller may change.
     */
    public static List<ResourceWallpaperInfo> getWallpapers(Context context) {
        if (context == null) {
            Logger.w(TAG, "invalid context");
            return Collections.emptyList();
        }
        // 0 means the provider gave no usable answer, so no resources are loaded.
        int wallpapersResId = getWallpaperResId(context);
        if (wallpapersResId == 0) {
            Logger.e(TAG, "getWallpapers# cannot get wallpaper array resId from package: "
                    + "net.ixlalor.wallpaperresources");
            return Collections.emptyList();
        }
        Resources res = getExternalResources(context);
        if (res == null) {
            Logger.e(TAG, "getWallpapers# cannot get resources from package: "
                    + "net.ixlalor.wallpaperresources");
            return Collections.emptyList();
        }
        Integer[] wallpaperResIds = WallpaperUtils.getResIdArray(res, wallpapersResId);
        List<ResourceWallpaperInfo> wallpapers = new ArrayList<>();
        for (int wallpaperId : wallpaperResIds) {
            wallpapers.add(new ResourceWallpaperInfo(res, wallpaperId));
        }
        String device = Utilities.getDeviceTag();
        if (simplifiedLayoutDevices.contains(device)) {
            StyleManager styleManager = StyleManager.getInstance();
            if (styleManager.isSimplifiedLayout() && !wallpapers.isEmpty()) {
                // Drop the first wallpaper in the simplified layout on these devices
                wallpapers.remove(0);
            }
        }
        return wallpapers;
    }

    /**
     * Context must not be null here, because no check is made before it is used. Returns null if
     * either lookup fails.
     */
    public static ResourceWallpaperInfo getDefaultWallpaper(Context context) {
        int defaultWallpaperResId = getDefaultWallpaperResId(context);
        if (defaultWallpaperResId == 0) {
            Logger.e(TAG, "getDefaultWallpaper# cannot get default wallpaper resId from package: "
                    + "net.ixlalor.wallpaperresources");
            return null;
        }
        Resources res = getExternalResources(context);
        if (res == null) {
            Logger.e(TAG, "getDefaultWallpaper# cannot get resources from package: "
                    + "net.ixlalor.wallpaperresources");
            return null;
        }
        return new ResourceWallpaperInfo(res, defaultWallpaperResId);
    }

    /**
     * Returns null when the resources package is not installed; only NameNotFoundException is
     * caught.
     */
    public static Resources getExternalResources(Context context) {
        Resources res = null;
        try {
            res = context.getPackageManager().getResourcesForApplication(
                    "net.ixlalor.wallpaperresources");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "failed to find wallpaper resources package: " +
                    "net.ixlalor.wallpaperresources");
        }
        return res;
    }

    private static int getWallpaperResId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        int wallpaperResId = 0;
        try {
            // Any exception from the call is caught and logged. A null bundle or a missing key
            // (getInt defaults to 0) also leaves the result at 0.
            Bundle bundle = resolver.call(providerUri,
                    "get_wallpapers", null, null);
            if (bundle == null) {
                Logger.i(TAG, "invalid result bundle returned from wallpaper provider");
            } else {
                wallpaperResId = bundle.getInt("wallpaper_res_id_array", 0);
            }
        } catch (Exception e) {
            Logger.i(TAG, "failed to get wallpapers from wallpaper provider, error: " + e);
        }
        return wallpaperResId;
    }

    /**
     * Works like getWallpaperResId but uses a different provider method and result key.
     */
    private static int getDefaultWallpaperResId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        int wallpaperResId = 0;
        try {
            Bundle bundle = resolver.call(providerUri,
                    "get_default_wallpaper", null, null);
            if (bundle == null) {
                Logger.i(TAG, "invalid result bundle returned from wallpaper resource provider");
            } else {
                wallpaperResId = bundle.getInt("wallpaper_res_id", 0);
            }
        } catch (Exception e) {
            Logger.i(TAG, "failed to get default wallpaper from wallpaper provider, error: " + e);
        }
        return wallpaperResId;
    }
}
