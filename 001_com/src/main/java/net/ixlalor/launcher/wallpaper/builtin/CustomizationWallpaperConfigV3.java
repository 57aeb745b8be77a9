/*
 * Version 3 of the customization config, with the same shape and checks as version 2. File names
 * are resolved by FileTypeAdapterV3, so every File field points under /oem/product/wallpaper.
 * parse builds it from JSON text. validate confirms that each listed wallpaper's image exists, and
 * also its first-frame image when a fod video name is set.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;

public class CustomizationWallpaperConfigV3 {
    private static final String TAG = "CustomizationWallpaperConfigV3";

    /**
     * This Gson instance uses FileTypeAdapterV3, so the directory chosen for file fields does not
     * depend on the Android version.
     */
    private static Gson sGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(File.class, new FileTypeAdapterV3())
            .create();

    @SerializedName("wallpapers")
    List<Wallpaper> wallpapers;

    @SerializedName("default_wallpaper")
    Wallpaper defaultWallpaper;

    class Wallpaper {
        @SerializedName("image_asset")
        File imageAsset;
        @SerializedName("fod_video_file_name")
        String fodVideoFileName;
        @SerializedName("fod_video_first_frame")
        File fodVideoFirstFrame;

        @Override
        public String toString() {
            return "imageAsset=" + imageAsset
                    + ", fodVideo=" + fodVideoFileName
                    + ", fodVideoFirstFrame=" + fodVideoFirstFrame;
        }
    }

    static CustomizationWallpaperConfigV3 parse(String json) {
        return sGson.fromJson(json, CustomizationWallpaperConfigV3.class);
    }

    boolean validate() {
        // An empty wallpapers list yields true; defaultWallpaper is not examined here.
        for (Wallpaper wallpaper : wallpapers) {
            if (isFileInvalid(wallpaper.imageAsset)) {
                Log.e(TAG, "validate# invalid image asset file");
                return false;
            }

            if (TextUtils.isEmpty(wallpaper.fodVideoFileName)) {
                continue;
            }

            if (isFileInvalid(wallpaper.fodVideoFirstFrame)) {
                Log.e(TAG, "validate# invalid fod video first frame file");
                return false;
            }
        }
        return true;
    }

    private boolean isFileInvalid(File file) {
        // A null field counts as invalid, the same as a path that does not exist.
        if ((file != null) && file.exists()) return false;
        Log.w(TAG, "File [" + file + "] not exist");
        return true;
    }
}
