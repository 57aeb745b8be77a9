/*
 * Static accessors over the app's SharedPreferences, mostly the default preferences, plus a few
 * reads and writes of system settings and of two other preference stores. Every write uses apply,
 * which updates memory at once and saves to disk in the background. Some getters also migrate old
 * data when they read it: getSearchBarStyle derives and stores a style from the legacy switch, and
 * getWallpaperTile rewrites a legacy portrait resource tile. The icon size is also held in a
 * static cache that only getIconSize and setIconSize keep in step with the stored value.
 */
package net.ixlalor.launcher.config;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.customization.IconSizeUtils;
import net.ixlalor.launcher.migrate.MigrationManager;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileinfo.ResourceWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class PreferencesHelper {
    private static final String logTag = PreferencesHelper.class.getSimpleName();
    /**
     * Null until the first call to getIconSize or setIconSize. After that, reads skip
     * SharedPreferences, so a value written to pref_icon_size by any other path is not seen.
     */
    private static String iconSizeCache = null;

    /**
     * Stored under pref_search_bar_style as the lowercase strings default, transparent and hidden.
     */
    public enum SearchBarStyle {
        DEFAULT,
        TRANSPARENT,
        HIDDEN
    }

    public static boolean areSoftwareKeysEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // True when either integer system setting equals 1. A setting that is absent reads as 0.
        return Settings.System.getInt(resolver, "dev_force_show_navbar", 0) == 1 || Settings.System.getInt(resolver, "buttons_show_on_screen_navkeys", 0) == 1;
    }

    public static boolean isQuickPageEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_quick_page", true);
    }

    public static void setWelcomeTitle(Context context, String customTitle) {
        // Under SharedPreferences rules, a null title removes the key, so getWelcomeTitle then
        // falls back to the welcome_title resource string.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_welcome_title", customTitle).apply();
    }

    public static String getWelcomeTitle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_welcome_title", context.getResources().getString(R.string.welcome_title));
    }

    public static void setMemoMigrated(Context context, boolean migrated) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_shelf_memo_migration", migrated).apply();
    }

    public static boolean isMemoMigrated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_shelf_memo_migration", false);
    }

    public static boolean isWeatherEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_weather", true);
    }

    public static void setWeatherEnabled(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_weather", enable).apply();
    }

    private static boolean isSearchBarPrefEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_search_bar", false);
    }

    public static boolean isSearchBarStyleHidden(Context context) {
        // This can write to preferences, because getSearchBarStyle migrates the value on its first
        // read.
        return getSearchBarStyle(context).equals(SearchBarStyle.HIDDEN);
    }

    public static SearchBarStyle getSearchBarStyle(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SearchBarStyle style;
        // An absent key reads as the empty string and falls to the default branch. So does any
        // stored text other than the three exact lowercase names.
        switch (pref.getString("pref_search_bar_style", "")) {
            case "default":
                style = SearchBarStyle.DEFAULT;
                break;
            case "transparent":
                style = SearchBarStyle.TRANSPARENT;
                break;
            case "hidden":
                style = SearchBarStyle.HIDDEN;
                break;
            default: {
                // migrate from the legacy search bar switch
                String value;
                if (isSearchBarPrefEnabled(context)) {
                    value = "hidden";
                } else {
                    value = "default";
                }
                // Writing the derived value back means later reads hit one of the cases above. For
                // example, with no style stored and the legacy switch on, hidden is stored and
                // HIDDEN is returned. This migration never produces TRANSPARENT.
                pref.edit().putString("pref_search_bar_style", value).apply();
                style = value.equals("hidden") ? SearchBarStyle.HIDDEN : SearchBarStyle.DEFAULT;
                break;
            }
        }
        return style;
    }

    public static void setWallpaperSetupCompleted(Context context) {
        setWallpaperSetupCompleted(context, true);
    }

    public static void setWallpaperSetupCompleted(Context context, boolean isCompleted) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_wallpaper_setup_completed", isCompleted).apply();
    }

    public static boolean hasWallpaperSetupCompleted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_wallpaper_setup_completed", false);
    }

    public static ComponentName getLastMigratedWallpaper(Context context) {
        String component = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_migrated_blur_wallpaper", "");
        // An empty value gives null, and unflattenFromString also returns null for text that has
        // no '/' separator.
        return TextUtils.isEmpty(component) ? null : ComponentName.unflattenFromString(component);
    }

    public static void removeLastMigratedWallpaper(Context context) {
        Logger.d(logTag, "removeLastMigratedWallpaper#");
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_migrated_blur_wallpaper").apply();
    }

    public static int getBlurWallpaperVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("blur_wallpaper_version", 0);
    }

    public static void setBlurWallpaperVersion(Context context, int version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("blur_wallpaper_version", version).apply();
    }

    public static void setLockWallpaperTile(Context context, WallpaperTileInfo tileInfo) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // tileInfo must be non-null. An empty serialization writes nothing and leaves any earlier
        // tile in place.
        String rawTile = tileInfo.serialize();
        if (!TextUtils.isEmpty(rawTile)) {
            Logger.d(logTag, "[setLockWallpaperTile] %s", tileInfo);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("pref_lock_wallpaper_tile", rawTile);
            editor.apply();
        }
    }

    public static WallpaperTileInfo getLockWallpaperTile(Context context) {
        String rawTile = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_lock_wallpaper_tile", "");
        WallpaperTileInfo lockWallpaperMigrated = null;
        if (TextUtils.isEmpty(rawTile)) {
            Logger.d(logTag, "[getLockWallpaperTile] null");
            return null;
        }
        // A tile that fails to deserialize gives null, the same result as an absent one.
        WallpaperTileInfo tileInfo = WallpaperTileInfo.deserialize(context, 0, rawTile);
        Logger.d(logTag, "[getLockWallpaperTile] %s", tileInfo);
        if (tileInfo != null) {
            lockWallpaperMigrated = tileInfo;
        }
        return lockWallpaperMigrated;
    }

    public static void clearLockWallpaperTile(Context context) {
        Logger.d(logTag, "[clearLockWallpaperTile]");
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_lock_wallpaper_tile").apply();
    }

    public static void setWallpaperTile(Context context, WallpaperTileInfo tileInfo) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Same rule as setLockWallpaperTile: an empty serialization is not stored.
        String rawTile = tileInfo.serialize();
        if (!TextUtils.isEmpty(rawTile)) {
            Logger.d(logTag, "[setWallpaperTile] tile=" + tileInfo);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("pref_wallpaper_tile", rawTile);
            editor.apply();
        }
    }

    public static String getRawWallpaperTile(Context context) {
        // Returns the stored text without parsing or migrating it, or an empty string when nothing
        // is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_wallpaper_tile", "");
    }

    public static WallpaperTileInfo getWallpaperTile(Context context) {
        String rawTile = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_wallpaper_tile", "");
        WallpaperTileInfo homeWallpaperMigrated = null;
        if (TextUtils.isEmpty(rawTile)) {
            Logger.d(logTag, "[getWallpaperTile] null");
            return null;
        }
        WallpaperTileInfo tileInfo = WallpaperTileInfo.deserialize(context, 1, rawTile);
        // Migration runs on every read. When it yields a tile, that tile is saved through
        // setWallpaperTile, replacing the stored one, and is returned in its place.
        WallpaperTileInfo migrated = migrateLegacyWallpaperTile(context, tileInfo);
        if (migrated != null) {
            Logger.d(logTag, "migrated: %s", migrated);
            setWallpaperTile(context, migrated);
            tileInfo = migrated;
        }
        if (tileInfo != null) {
            homeWallpaperMigrated = tileInfo;
        }
        Logger.d(logTag, "[getWallpaperTile] tile=" + homeWallpaperMigrated);
        return homeWallpaperMigrated;
    }

    private static WallpaperTileInfo migrateLegacyWallpaperTile(Context context, WallpaperTileInfo tile) {
        // Applies only to a resource tile whose wallpaper name ends with _port. Anything else,
        // including a null tile, returns null and leaves the stored tile unchanged.
        if (tile == null || !WallpaperTileInfo.Type.RESOURCE.equals(tile.getType()) || TextUtils.isEmpty(tile.getWallpaper()) || !tile.getWallpaper().endsWith("_port")) {
            return null;
        }
        ResourceWallpaperInfo migrated = null;
        // replace removes every occurrence of _port, so wall_port becomes wall, before the package
        // part of the name is corrected.
        String resourceName = tile.getWallpaper().replace("_port", "");
        String cleanName = MigrationManager.correctLauncherPackageName(context, resourceName);
        Resources res = WallpaperUtils.getResourcesFromResourceName(context, cleanName);
        if (res == null) {
            Logger.e(logTag, "failed to get resources from wallpaper: ", cleanName);
        } else {
            // With a null type and package, getIdentifier needs a fully qualified name. A result
            // of 0 means not found, and null is then returned, just as when the resources are
            // missing.
            int id = res.getIdentifier(cleanName, null, null);
            if (id != 0) {
                migrated = new ResourceWallpaperInfo(res, id);
            }
        }
        return migrated;
    }

    public static void clearWallpaperTileAndColor(Context context) {
        Logger.d(logTag, "[clearWallpaperTileAndColor]");
        // Both keys are removed in a single edit, so they are cleared together.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_wallpaper_tile").remove("pref_wallpaper_color").apply();
    }

    public static void removeDeprecatedWallpaperSettings(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // The global setting is written only when it holds text, while the color preference is
        // removed in every case.
        if (!TextUtils.isEmpty(Settings.Global.getString(resolver, "oneplus_blur_wallpaper_settings"))) {
            Settings.Global.putString(resolver, "oneplus_blur_wallpaper_settings", null);
            Logger.d(logTag, "[removeDeprecatedWallpaperSettings] clear up deprecated blur wallpaper settings");
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_wallpaper_color").apply();
        Logger.d(logTag, "[removeDeprecatedWallpaperSettings] clear up deprecated wallpaper color preferences");
    }

    public static int getWallpaperPreferenceVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_wallpaper_preference_version", 0);
    }

    public static void setWallpaperPreferenceVersion(Context context, int version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_wallpaper_preference_version", version).apply();
    }

    public static void setWallpaperId(Context context, int which, int wallpaperId) {
        String key;
        // 0 selects the lock key and every other value selects the home key; for example, which =
        // 2 writes pref_home_wallpaper_id. getWallpaperId uses the same mapping.
        if (which == 0) {
            key = "pref_lock_wallpaper_id";
        } else {
            key = "pref_home_wallpaper_id";
        }
        // These ids live in the Utilities.getPrefsNoRestore store, not in the default preferences
        // used by most of this class.
        SharedPreferences.Editor editor = Utilities.getPrefsNoRestore(context).edit();
        editor.putInt(key, wallpaperId);
        editor.apply();
    }

    public static int getWallpaperId(Context context, int which) {
        String key;
        if (which == 0) {
            key = "pref_lock_wallpaper_id";
        } else {
            key = "pref_home_wallpaper_id";
        }
        // Returns -999 when no id has been stored for that side.
        return Utilities.getPrefsNoRestore(context).getInt(key, -999);
    }

    public static boolean isCustomPageEnabled(Context context) {
        // Read from the separate gesture_settings preference file, and true when unset.
        return context.getSharedPreferences("gesture_settings", Context.MODE_PRIVATE).getBoolean("custom_page_enabled_saved", true);
    }

    public static String getIconSize(Context context) {
        if (iconSizeCache == null) {
            // Defaults to M when unset, and the result stays cached for the life of the process.
            iconSizeCache = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_icon_size", "M");
        }
        return iconSizeCache;
    }

    public static float getIconSizeScale(Context context) {
        return IconSizeUtils.getIconSizeScale(getIconSize(context));
    }

    public static void setIconSize(Context context, String iconSize) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_icon_size", iconSize).apply();
        // A null size removes the stored key, and the cache is set to M, which matches the default
        // that getIconSize would read.
        if (iconSize != null) {
            iconSizeCache = iconSize;
        } else {
            iconSizeCache = "M";
        }
    }

    public static void setGridColumns(Context context, int columns) {
        // Written to the Utilities.getPrefs store rather than to the default preferences.
        SharedPreferences.Editor editor = Utilities.getPrefs(context).edit();
        editor.putInt("workspace_columns", columns);
        editor.apply();
    }

    public static boolean shouldShowAppCategoryTips(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int shownCount = pref.getInt("pref_app_category_tip_shown_count", 0);
        // Each true answer counts as one showing. Stored counts 0, 1 and 2 return true and store
        // 1, 2 and 3, and from 3 onward the method returns false without writing.
        if (shownCount < 3) {
            pref.edit().putInt("pref_app_category_tip_shown_count", shownCount + 1).apply();
            return true;
        }
        return false;
    }
}
