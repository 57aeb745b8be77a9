/*
 * Upgrades the stored wallpaper tile preference between preference versions. onUpgrade dispatches
 * on the old version. From 0, and only for one device tag, it reads the raw tile JSON, corrects
 * its launcher package name, and rewrites the resource entry name through a fixed old-to-new table
 * before deserializing and saving the tile. Version 1 needs no work, and any other version is
 * logged as a failure.
 */
package net.ixlalor.launcher.migrate;

import android.app.WallpaperManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperPreferenceMigration {
    private static final String TAG = WallpaperPreferenceMigration.class.getSimpleName();

    static final int WALLPAPER_PREFERENCE_VERSION = 1;

    /**
     * Keys are old resource entry names and values are the new ones. Since every key is
     * "wallpaper_" plus a distinct number, at most one key can be a suffix of a given name.
     */
    private static final Map<String, String> sOnePlus3TWallpaperResEntryNameMap;
    static {
        sOnePlus3TWallpaperResEntryNameMap = new HashMap<>();
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_0", "wallpaper_18");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_1", "wallpaper_19");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_2", "wallpaper_20");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_3", "wallpaper_21");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_4", "wallpaper_22");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_5", "wallpaper_23");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_6", "wallpaper_1");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_7", "wallpaper_2");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_8", "wallpaper_3");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_9", "wallpaper_4");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_10", "wallpaper_5");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_11", "wallpaper_16");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_12", "wallpaper_6");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_13", "wallpaper_8");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_14", "wallpaper_9");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_15", "wallpaper_10");
        sOnePlus3TWallpaperResEntryNameMap.put("wallpaper_16", "wallpaper_13");
    }

    static void onUpgrade(Context context, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade: oldVersion=" + oldVersion + ", newVersion=" + newVersion);

        // newVersion is only logged; the work depends solely on oldVersion.
        switch (oldVersion) {
            case 0:
                updateResourceEntryName(context);
                break;
            case 1:
                /* do nothing */
                break;
            default:
                Log.w(TAG, "wallpaper preference migration failed");
                // Returns early so the success message is not logged for an unknown version.
                return;
        }

        Log.d(TAG, "wallpaper preference migrated successfully");
    }

    private static void updateResourceEntryName(Context context) {
        String device = DeviceHelper.getDeviceTag();
        Log.d(TAG, "device is " + device);
        switch (device) {
            case "15811":
                updateOnePlus3TResourceEntryName(context);
                break;
            default:
                // no need to update any resource name
                break;
        }
    }

    private static void updateOnePlus3TResourceEntryName(Context context) {
        String tileInfoJSON = PreferencesHelper.getRawWallpaperTile(context);
        Log.d(TAG, "current wallpaper tile info is " + tileInfoJSON);

        // There is nothing to rename when the raw tile JSON is null or empty.
        if (TextUtils.isEmpty(tileInfoJSON)) {
            Log.d(TAG, "current wallpaper tile is empty, skip update res entry name");
            return;
        }

        // The package-name correction only affects the JSON held here. It reaches preferences only
        // if an entry name is also rewritten and the tile deserializes.
        tileInfoJSON = MigrationManager.correctLauncherPackageName(context, tileInfoJSON);

        JSONObject tileInfoObj;
        try {
            tileInfoObj = new JSONObject(tileInfoJSON);
        } catch (JSONException e) {
            Log.e(TAG, "cannot create wallpaper tile info from JSON, error=" + e);
            return;
        }

        WallpaperTileInfo.Type tileInfoType =
                WallpaperTileInfo.Type.fromString(tileInfoObj.optString("type"));
        // Any type other than RESOURCE leaves the preference untouched.
        if (!WallpaperTileInfo.Type.RESOURCE.equals(tileInfoType)) {
            Log.d(TAG, "no need to update res entry name for type " + tileInfoType + ", skip migration");
            return;
        }

        String resName = tileInfoObj.optString("wallpaper");
        if (TextUtils.isEmpty(resName)) {
            Log.w(TAG, "empty wallpaper res name, skip migration");
            return;
        }

        for (Map.Entry<String, String> entry : sOnePlus3TWallpaperResEntryNameMap.entrySet()) {
            String oldEntryName = entry.getKey();
            // Matching uses the suffix, so a qualified name ending in an old entry still matches;
            // for example, a name ending in "wallpaper_6" becomes one ending in "wallpaper_1".
            if (!resName.endsWith(oldEntryName)) {
                continue;
            }

            String newEntryName = entry.getValue();
            // replace rewrites every occurrence of the old entry in the whole JSON text, not just
            // the "wallpaper" field, before the tile is rebuilt from it.
            String newTileInfoJSON = tileInfoJSON.replace(oldEntryName, newEntryName);
            WallpaperTileInfo newTileInfo = WallpaperTileInfo.deserialize(
                    context, WallpaperManager.FLAG_SYSTEM, newTileInfoJSON);
            // If deserialization fails, the old preference is kept; either way, the loop stops
            // after the first match.
            if (newTileInfo == null) {
                Log.w(TAG, "failed to migrate wallpaper preference");
            } else {
                PreferencesHelper.setWallpaperTile(context, newTileInfo);
            }
            break;
        }
    }
}
