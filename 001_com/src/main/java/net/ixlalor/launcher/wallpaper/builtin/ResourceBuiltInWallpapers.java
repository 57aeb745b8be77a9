/*
 * Loads built-in wallpapers from a separate wallpaper resources package. The config JSON is
 * fetched by calling a content provider whose authority is the package name, parsed with Gson, and
 * each entry's resource names are resolved against that package's Resources to build
 * ResourceWallpaperInfo tiles. getAll and getDefault query the provider again on every call, and
 * they stop with an empty list or null at the first failed step. getExternalResources and
 * buildResourceWallpaperTileInfo are public static so other wallpaper sources can reuse them.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.style.StyleManager;
import net.ixlalor.launcher.wallpaper.WallpaperConfig;
import net.ixlalor.launcher.wallpaper.tileinfo.ResourceWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

public class ResourceBuiltInWallpapers extends BuiltInWallpapers {

    private static final String TAG = ResourceBuiltInWallpapers.class.getSimpleName();

    public static final String PKG_OP_WALLPAPER_RES = "net.ixlalor.wallpaperresources";

    /**
     * Device tags for which the first tile is dropped when the simplified layout is active.
     */
    private static final List<String> REMOVE_DEFAULT_WALLPAPER_WITH_LOGO_DEVICE_TAGS = Arrays.asList(
            "15801",
            "15811"
    );

    private static final Uri CONTENT_URI = Uri.parse("content://" + PKG_OP_WALLPAPER_RES);

    private static final String KEY_WALLPAPER_CONFIG = "wallpaper_config";
    private static final String METHOD_GET_WALLPAPER_CONFIG = "get_wallpaper_config";

    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Returns null when the resources package is not installed; callers check for null before
     * using it.
     */
    public static Resources getExternalResources(Context context) {
        Resources res = null;
        try {
            res = context.getPackageManager().getResourcesForApplication(PKG_OP_WALLPAPER_RES);


        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "failed to find wallpaper resources package: " + PKG_OP_WALLPAPER_RES);
        }
        return res;
    }

    private static WallpaperConfig getWallpaperConfig(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Bundle bundle;
        try {
            // Called with no argument and no extras. Any exception, such as an unknown authority,
            // is logged and turned into a null config.
            bundle = resolver.call(CONTENT_URI, METHOD_GET_WALLPAPER_CONFIG, null, null);

        } catch (Exception exception) {
            Log.i(TAG, "getWallpaperConfig# failed to call method on wallpaper provider, error: "
                    + exception);
            return null;
        }

        if (bundle == null) {
            Log.i(TAG, "getWallpaperConfig# invalid result bundle returned from wallpaper provider");
            return null;
        }

        // The provider returns the config as one JSON string under this key.
        String configText = bundle.getString(KEY_WALLPAPER_CONFIG);
        if (TextUtils.isEmpty(configText)) {
            Log.e(TAG, "getWallpaperConfig# cannot get default wallpaper from bundle");
            return null;
        }

        // Malformed JSON makes Gson throw, and that is not caught here.
        WallpaperConfig config = GSON.fromJson(configText, WallpaperConfig.class);

        return config;
    }

    @Override
    public List<WallpaperTileInfo> getAll(Context context) {
        List<WallpaperTileInfo> tiles = new ArrayList<>();
        if (context == null) {
            Log.w(TAG, "getAll# invalid context");
            return tiles;
        }
        WallpaperConfig wallpaperConfig = getWallpaperConfig(context);
        if (wallpaperConfig == null) {
            Log.e(TAG, "getAll# invalid wallpaper config");
            return tiles;
        }

        Resources resources = getExternalResources(context);
        if (resources == null) {
            Log.e(TAG, "getAll# cannot get resources from package: " + PKG_OP_WALLPAPER_RES);
            return tiles;
        }

        // Entries whose image cannot be resolved are skipped, so tile order follows config order
        // minus failures.
        for (WallpaperConfig.Wallpaper config : wallpaperConfig.wallpapers) {
            ResourceWallpaperInfo tile = buildResourceWallpaperTileInfo(resources, config);
            if (tile == null) {
                Log.e(TAG, "getAll# failed to generate resource tile from config[" + config + "]");
                continue;
            }

            tiles.add(tile);
            Log.d(TAG, "getAll# wallpaper added: " + config);
        }


        final String deviceTag = DeviceHelper.getDeviceTag();
        // The removed tile is the first one that was built, not necessarily the first config
        // entry. For example, if entry 0 fails to resolve, the tile from entry 1 is the one
        // removed.
        if (REMOVE_DEFAULT_WALLPAPER_WITH_LOGO_DEVICE_TAGS.contains(deviceTag)) {
            if (StyleManager.getInstance().isSimplifiedLayout() && !tiles.isEmpty()) {
                tiles.remove(0);
            }
        }

        return tiles;
    }

    @Override
    public ResourceWallpaperInfo getDefault(Context context) {
        if (context == null) {
            Log.w(TAG, "getDefault# invalid context");
            return null;
        }

        WallpaperConfig wallpaperConfig = getWallpaperConfig(context);
        if (wallpaperConfig == null) {
            Log.e(TAG, "getDefault# invalid wallpaper config");
            return null;
        }

        Resources resources = getExternalResources(context);
        if (resources == null) {
            Log.e(TAG, "getDefault# cannot get resources from package: " + PKG_OP_WALLPAPER_RES);
            return null;
        }

        // The default is built from its own config entry, independently of the list in getAll.
        ResourceWallpaperInfo tile = buildResourceWallpaperTileInfo(resources, wallpaperConfig.defaultWallpaper);
        if (tile == null) {
            Log.e(TAG, "getDefault# failed to generate resource tile from config["
                    + wallpaperConfig.defaultWallpaper + "]");
            return null;
        }
        return tile;
    }

    public static ResourceWallpaperInfo buildResourceWallpaperTileInfo(Resources resources,
                                                  WallpaperConfig.Wallpaper config) {
        // With null type and package, getIdentifier needs a fully qualified name of the form
        // package:type/entry; a plain entry name resolves to 0.
        final int imageResourceId = resources.getIdentifier(config.imageResName, null, null);

        // Ensure image resource id is valid.
        if (imageResourceId == 0) {
            Log.e(TAG, "buildResourceWallpaperTileInfo# invalid image resource name: "
                    + config.imageResName);
            return null;
        }

        final String fodVideoFileName = config.fodVideoFileName;
        final String fodVideoFirstFrameResName = config.fodVideoFirstFrame;

        // Without a video name, the tile is image-only and the first-frame fields are ignored.
        if (TextUtils.isEmpty(fodVideoFileName)) {
            return new ResourceWallpaperInfo(resources, imageResourceId);
        }

        // Get resource id of first frame image.
        int fodVideoFirstFrameResId = 0;
        // The first-frame id stays 0 when the name is empty or contains "noimage", and also when
        // the lookup fails. The tile is still built with that 0 id and the original name.
        if (!TextUtils.isEmpty(fodVideoFirstFrameResName) &&
                !fodVideoFirstFrameResName.contains("noimage")) {
            fodVideoFirstFrameResId = resources.getIdentifier(fodVideoFirstFrameResName, null, null);
        }

        return new ResourceWallpaperInfo(resources, imageResourceId, fodVideoFirstFrameResId,
                fodVideoFirstFrameResName, config);
    }
}
