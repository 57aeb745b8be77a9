/*
 * Shared base for providers whose wallpapers come from a config.json on the device rather than
 * from app resources. It fixes the primary, Android R and OEM wallpaper directories and their
 * config paths. It offers two readers that return a config file's full text for subclasses to
 * parse. Subclasses also report whether the files are usable and rebuild a tile from JSON.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

import org.json.JSONObject;

/**
 * Built-in wallpaper provider for customization
 */
public abstract class CustomizationBuiltInWallpapers extends BuiltInWallpapers {
    private static final String TAG = "CustomizationBuiltInWallpapers";

    static final File WALLPAPER_DIR = new File("/op1/wallpaper");

    // Android R
    static final File WALLPAPER_DIR_R = new File("/mnt/vendor/op1/wallpaper");

    final static File WALLPAPER_CONFIG_FILE = new File(WALLPAPER_DIR, "config.json");
    // Android R
    final static File WALLPAPER_CONFIG_FILE_R = new File(WALLPAPER_DIR_R, "config.json");

    final static File WALLPAPER_OEM_DIR = new File("/oem/product/wallpaper");
    final static File WALLPAPER_OEM_CONFIG_FILE = new File(WALLPAPER_OEM_DIR, "config.json");

    /**
     * Query if built-in wallpapers are valid (exists, configure file is loadable)
     */
    public abstract boolean areWallpapersValid();

    /**
     * Read wallpaper configure file as a string
     */
    String readCustomizationWallpaperConfig() {
        StringBuilder builder = new StringBuilder();
        File wallpaperConfigFile = WALLPAPER_CONFIG_FILE;

        // On R the primary config wins when present; the R copy is read only if
        // /op1/wallpaper/config.json is absent, whether or not the R file exists.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            if (!wallpaperConfigFile.exists()) {
                wallpaperConfigFile = WALLPAPER_CONFIG_FILE_R;
            }
        }

        try (BufferedReader br = new BufferedReader(new FileReader(wallpaperConfigFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Each line gets a platform line separator appended, so the text ends with one;
                // the extra whitespace does not change how the JSON parses.
                builder.append(line).append(System.lineSeparator());
            }
        } catch (IOException e) {
            // A missing or unreadable file is only logged; the method then returns what was read
            // so far, often an empty string but never null.
            Log.d(TAG, "Error reading wallpaper config, error: ", e);
        }
        return builder.toString();
    }

    String readOemCustomizationWallpaperConfig() {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(WALLPAPER_OEM_CONFIG_FILE))) {
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line).append(System.lineSeparator());
            }
        } catch (IOException e) {
            Log.d(TAG, "Error reading wallpaper config, error: ", e);
        }
        Log.d(TAG, builder.toString());
        return builder.toString();
    }

    public abstract WallpaperTileInfo createWallpaperTileInfoFromJsonObject(JSONObject json);
}
