/*
 * Holds the wallpaper files and the default wallpaper parsed from a customization config.json.
 * parse maps the JSON through Gson, with FileTypeAdapter turning each file name into a File under
 * the wallpaper directory, and validate then confirms the referenced files exist.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;

/**
 * Built-in configuration POJO on AVG platform
 */
class CustomizationWallpaperConfig {
    private static final String TAG = "CustomizationWallpaperConfig";

    private static Gson sGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(File.class, new FileTypeAdapter())
            .create();

    @SerializedName("wallpapers")
    List<File> wallpapers;
    @SerializedName("default_wallpaper")
    File defaultWallpaper;

    static CustomizationWallpaperConfig parse(String json) {
        return sGson.fromJson(json, CustomizationWallpaperConfig.class);
    }

    boolean validate() {
        // Stops at the first missing entry; with wallpapers a.jpg and b.jpg where b.jpg is absent,
        // it logs b.jpg and returns false without checking the default.
        for (File wallpaper : wallpapers) {
            if (!validateFile(wallpaper)) return false;
        }
        return validateFile(defaultWallpaper);
    }

    private boolean validateFile(File file) {
        if ((file != null) && file.exists()) return true;
        Log.w(TAG, "File [" + file + "] not exist");
        return false;
    }
}
