/*
 * Version 2 of the customization config, where each wallpaper is an object with an image file, an
 * optional fod video name and that video's first-frame image. parse reads it with Gson and
 * FileTypeAdapter, so File fields become paths under the wallpaper directory while
 * fodVideoFileName stays a raw string. validate checks that the listed entries' files exist.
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

/**
 * Built-in configuration(v2) POJO on AVG platform
 */
class CustomizationWallpaperConfigV2 {
    private static final String TAG = "CustomizationWallpaperConfigV2";

    private static Gson sGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(File.class, new FileTypeAdapter())
            .create();

    @SerializedName("wallpapers")
    List<Wallpaper> wallpapers;

    @SerializedName("default_wallpaper")
    Wallpaper defaultWallpaper;

    /**
     * Gson fills these three fields by their SerializedName keys; a key absent from the JSON
     * leaves its field null.
     */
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

    static CustomizationWallpaperConfigV2 parse(String json) {
        return sGson.fromJson(json, CustomizationWallpaperConfigV2.class);
    }

    boolean validate() {
        for (Wallpaper wallpaper : wallpapers) {
            if (isFileInvalid(wallpaper.imageAsset)) {
                Log.e(TAG, "validate# invalid image asset file");
                return false;
            }

            // An entry without a fod video name needs only its image; an entry with one must also
            // have an existing first-frame file, so a named video with a missing first frame makes
            // validate return false.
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
        if ((file != null) && file.exists()) return false;
        Log.w(TAG, "File [" + file + "] not exist");
        return true;
    }
}
