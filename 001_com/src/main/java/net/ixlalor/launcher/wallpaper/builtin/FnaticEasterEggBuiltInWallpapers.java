/*
 * Provides hidden wallpapers that appear only after a system setting marks the easter egg as
 * activated. getAll checks that setting and loads the external wallpaper resources package. It
 * reads a raw JSON config from that package into WallpaperConfig and builds one resource tile per
 * configured wallpaper, skipping any that fail. There is no default wallpaper, so getDefault
 * always returns null.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.wallpaper.WallpaperConfig;
import net.ixlalor.launcher.wallpaper.tileinfo.ResourceWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

/**
 * Easter egg built-in wallpaper resources provider
 */
public class FnaticEasterEggBuiltInWallpapers extends BuiltInWallpapers {

    private static final String TAG = FnaticEasterEggBuiltInWallpapers.class.getSimpleName();

    private static final String SETTING_FNATIC_MODE_EGG_ACTIVATED = "fnatic_mode_egg_activated";
    private static final String CONFIG_FNATIC_WALLPAPER = "config_fnatic";

    @Override
    public List<WallpaperTileInfo> getAll(Context context) {
        List<WallpaperTileInfo> tiles = new ArrayList<>();

        // if Easter egg is not found, don't show it
        if (!isEasterEggFound(context)) return tiles;

        Resources resources = ResourceBuiltInWallpapers.getExternalResources(context);
        if (resources == null) {
            Log.e(TAG, "getAll# cannot get resources from package: net.ixlalor.wallpaperresources");
            return tiles;
        }

        WallpaperConfig wallpaperConfig = readEasterEggWallpaperConfig(resources);
        if (wallpaperConfig == null) {
            Log.e(TAG, "getAll# invalid wallpaper config");
            return tiles;
        }

        // A tile that cannot be built is logged and dropped, so the list can be shorter than the
        // config.
        for (WallpaperConfig.Wallpaper wallpaper : wallpaperConfig.wallpapers) {
            ResourceWallpaperInfo tileInfo = ResourceBuiltInWallpapers.buildResourceWallpaperTileInfo(resources, wallpaper);
            if (tileInfo == null) {
                Log.e(TAG, "getAll# failed to generate resource tile from config[" + wallpaper + "]");
            } else {
                tiles.add(tileInfo);
            }
        }
        return tiles;
    }

    @Override
    public WallpaperTileInfo getDefault(Context context) {
        return null;
    }

    private boolean isEasterEggFound(Context context) {
        // Only the exact value "1" counts; an unset setting makes getString return null, which
        // reads as not found.
        return "1".equals(Settings.System.getString(
                context.getContentResolver(),
                SETTING_FNATIC_MODE_EGG_ACTIVATED));
    }

    private WallpaperConfig readEasterEggWallpaperConfig(Resources resources) {
        // getIdentifier returns 0 when the package has no raw resource of that name, which is
        // treated as having no easter egg config.
        int resId = resources.getIdentifier(
                CONFIG_FNATIC_WALLPAPER, "raw", "net.ixlalor.wallpaperresources");
        if (resId == 0) {
            Log.w(TAG, "readEasterEggWallpaperConfig# no easter egg config found");
            return null;
        }

        StringBuilder builder = new StringBuilder();
        try (InputStreamReader in = new InputStreamReader(resources.openRawResource(resId));
             BufferedReader br = new BufferedReader(in)) {
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line).append(System.lineSeparator());
            }
        } catch (IOException e) {
            // The read error is only logged; whatever text was read before it is still parsed
            // below.
            Log.e(TAG, "readEasterEggWallpaperConfig# failed to read back cover wallpaper config");
        }

        String json = builder.toString();
        // Empty text, from an empty resource or a read that failed at once, returns null here
        // instead of reaching Gson.
        if (TextUtils.isEmpty(json)) {
            Log.e(TAG, "readEasterEggWallpaperConfig# cannot get default wallpaper from bundle");
            return null;
        }

        // build config
        Gson gson = new GsonBuilder().create();
        // A plain Gson with no naming policy or File adapter, so WallpaperConfig's own field names
        // and annotations decide the mapping.
        WallpaperConfig config = gson.fromJson(json, WallpaperConfig.class);

        return config;
    }
}
