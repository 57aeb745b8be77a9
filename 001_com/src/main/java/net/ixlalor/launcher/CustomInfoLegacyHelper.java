/*
 * Stores per-component custom labels and icon references in two private SharedPreferences files,
 * keyed by flattened component name strings, and turns them back into display values. Icon entries
 * hold a "package:drawableName" string. Reading one splits it, loads that package's resources and
 * looks up the drawable. If that fails, it falls back to the launcher's asset cache icon and then
 * to the launcher activity's own icon from PackageManager. Label lookups fall back to the label of
 * the matching launcher activity, and the package-removal helpers sweep both files by the key text
 * before the first slash.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.List;
import java.util.Map;

import net.ixlalor.launcher.graphics.BitmapInfo;

public class CustomInfoLegacyHelper {

    /**
     * Name of the preferences file that maps flattened component names to user-chosen labels.
     */
    public static final String CUSTOM_LABELS_PREFERENCES = "custom_labels_shared_preferences";
    /**
     * Name of the preferences file that maps flattened component names to "package:drawableName"
     * icon references.
     */
    public static final String CUSTOM_ICONS_PREFERENCES = "custom_icons_shared_preferences";
    /**
     * Joins the icon package and drawable name in stored icon values; readers use only the first
     * two segments after splitting on it.
     */
    public static final String RESOURCE_PATH_DIVIDER = ":";

    /**
     * A null label, or one equal to the launcher activity's own label, removes the entry instead
     * of storing it, so hasCustomLabelForComponent stays false for unchanged labels. Checking the
     * default label scans every launcher activity on each call, and commit writes to disk
     * synchronously.
     */
    public static void setCustomLabelForComponent(Context context, String componentName, String label) {

        SharedPreferences customLabels = context.getSharedPreferences(
                CUSTOM_LABELS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor theme = customLabels.edit();

        if(label == null || label.equals(getDefaultLabelForComponent(context, componentName))) {
            theme.remove(componentName);
        }
        else {
            theme.putString(componentName, label);
        }

        theme.commit();
    }

    /**
     * True only when a string is stored for the key; stored values are never null because setting
     * null removes the key instead.
     */
    public static boolean hasCustomLabelForComponent(Context context, String componentName) {

        SharedPreferences customLabels = context.getSharedPreferences(
                CUSTOM_LABELS_PREFERENCES, Context.MODE_PRIVATE);

        String label = customLabels.getString(componentName, null);

        if (label != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Java evaluates the fallback argument before the lookup, so the launcher-activity scan runs
     * even when a custom label exists. The result is null when nothing is stored and no launcher
     * activity matches.
     */
    public static String getCustomLabelForComponent(Context context, String componentName) {

        SharedPreferences customLabels = context.getSharedPreferences(
                CUSTOM_LABELS_PREFERENCES,Context.MODE_PRIVATE);

        return customLabels.getString(componentName, getDefaultLabelForComponent(context, componentName));
    }

    /**
     * Uses the caller-supplied fallback, so no PackageManager query runs.
     */
    public static String getCustomLabelForComponent(Context context, String componentName, String defaultLabel) {

        SharedPreferences customLabels = context.getSharedPreferences(
                CUSTOM_LABELS_PREFERENCES,Context.MODE_PRIVATE);

        return customLabels.getString(componentName, defaultLabel);
    }

    /**
     * Linear scan over every activity that resolves ACTION_MAIN with CATEGORY_LAUNCHER.
     * componentName must be in flattenToString form, e.g. "com.example/com.example.Main", to
     * match. Returns null when nothing matches, such as for a non-launcher activity.
     */
    public static String getDefaultLabelForComponent(Context context, String componentName) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> packages = null;
        String defaultLabel = null;

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        packages = pm.queryIntentActivities(mainIntent,0);
        for (ResolveInfo info : packages) {
            if (info.activityInfo == null)
                continue;

            ComponentName cmp = new ComponentName(info.activityInfo.packageName,
                    info.activityInfo.name);
            if (cmp.flattenToString().equals(componentName)) {
                defaultLabel = info.activityInfo.loadLabel(pm).toString();
                break;
            }
        }

        return defaultLabel;
    }

    /**
     * Clears the entry if either part is null. Otherwise iconPackage "com.example.icons" and
     * iconName "ic_mail" are stored as "com.example.icons:ic_mail".
     */
    public static void setCustomIconForComponent(Context context, String componentName, String iconPackage, String iconName) {

        SharedPreferences customIcons = context.getSharedPreferences(
                CUSTOM_ICONS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor icons = customIcons.edit();

        if(iconPackage == null || iconName == null) {
            icons.remove(componentName);
        }
        else {
            String resourcePath = iconPackage + RESOURCE_PATH_DIVIDER + iconName;
            icons.putString(componentName, resourcePath);
        }
        icons.commit();
    }

    public static boolean hasCustomIconForComponent(Context context, String componentName) {

        SharedPreferences customIcons = context.getSharedPreferences(
                CUSTOM_ICONS_PREFERENCES, Context.MODE_PRIVATE);

        String iconPath = customIcons.getString(componentName, null);

        if (iconPath != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * A stored reference is split and resolved by the four-argument overload; without one, the
     * current cached or default icon is returned.
     */
    public static Drawable getCustomIconForComponent(Context context, UserHandle user, String componentName) {

        SharedPreferences customIcons = context.getSharedPreferences(
                CUSTOM_ICONS_PREFERENCES,Context.MODE_PRIVATE);

        String iconPath = customIcons.getString(componentName, null);

        if (hasCustomIconForComponent(context, componentName)) {
            // String.split takes a regex, but ":" has no special meaning in it, so this is a plain
            // split.
            String[] iconPathSegments = iconPath.split(RESOURCE_PATH_DIVIDER);
            return getCustomIconForComponent(context, user, componentName, iconPathSegments);
        }
        else {
            return getCurrentIconForComponent(context, user, componentName);
        }
    }

    /**
     * Segment 0 is the icon package and segment 1 the drawable name; extra segments are ignored.
     * Every failure path (too few segments, package not installed, drawable not found) returns the
     * current icon rather than null.
     */
    public static Drawable getCustomIconForComponent(Context context, UserHandle user, String componentName, String[] iconPath) {

        if (iconPath.length<2) {
            return getCurrentIconForComponent(context, user, componentName);
        }
        String packageName = iconPath[0];
        String drawableName = iconPath[1];

        final LauncherAppState app = LauncherAppState.getInstance(context);
        final AssetCache assetCache = app.getAssetCache();

        Resources resources = null;
        int customIconResourceId = 0;

        // Load the resources for the customIcon package
        try {
            // Throws NameNotFoundException when the icon package is not installed for this
            // context.
            resources = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (NameNotFoundException e) {
            return getCurrentIconForComponent(context, user, componentName);
        }

        // Validate the resources just loaded
        if (resources != null) {
            // Get resource ID for that package
            customIconResourceId = resources.getIdentifier(drawableName,
                    "drawable", packageName);
            // Return the custom drawable if the resource was found.
            if (customIconResourceId != 0) {
                // An identifier of 0 means the package has no drawable with that name, so only a
                // nonzero id reaches here; the drawable is themed with the caller's theme.
                return resources.getDrawable(customIconResourceId,
                        context.getTheme());
            }
        }
        return getCurrentIconForComponent(context, user, componentName);
    }

    /**
     * The cache is queried first by component, then by the package's launch intent. If both miss,
     * the PackageManager icon is used, which is itself null when no launcher activity matches.
     */
    public static Drawable getCurrentIconForComponent(Context context, UserHandle user, String componentName) {

        ComponentName component = ComponentName.unflattenFromString(componentName);
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(component.getPackageName());

        final LauncherAppState app = LauncherAppState.getInstance(context);
        final AssetCache assetCache = app.getAssetCache();

        BitmapInfo bitmap = assetCache.getIcon(component, user, true);
        if (bitmap == null) {
            bitmap = assetCache.getIcon(intent, user, true);
        }

        if (bitmap != null) {
            // Passing the context's Resources makes the BitmapDrawable take the display density
            // for its intrinsic size.
            return new BitmapDrawable(context.getResources(), bitmap.icon);
        }
        else {
            // If there is no icon, get the default icon as placeholder
            return getDefaultIconForComponent(context, componentName);
        }
    }

    /**
     * Same scan as getDefaultLabelForComponent, but loads the activity's icon; null if no launcher
     * activity matches.
     */
    public static Drawable getDefaultIconForComponent(Context context, String componentName) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> packages = null;
        Drawable defaultIcon = null;

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        packages = pm.queryIntentActivities(mainIntent,0);
        for (ResolveInfo info : packages) {
            if (info.activityInfo == null)
                continue;

            ComponentName cmp = new ComponentName(info.activityInfo.packageName,
                    info.activityInfo.name);
            if (cmp.flattenToString().equals(componentName)) {
                defaultIcon = info.activityInfo.loadIcon(pm);
                break;
            }
        }

        return defaultIcon;
    }

    /**
     * Compares the key text before the first "/" with packageName, so
     * "com.example/com.example.Main" is removed for "com.example". A key without a slash is
     * compared whole. Each match is removed and committed in its own edit.
     */
    public static void RemoveCustomLabelForPackage(Context context, String packageName) {

        SharedPreferences customLabels = context.getSharedPreferences(
                CUSTOM_LABELS_PREFERENCES, Context.MODE_PRIVATE);
        Map<String, ?> items = customLabels.getAll();
        String[] segString = null;
        for (Map.Entry<String, ?> entry : items.entrySet()) {
                String key = entry.getKey();
                segString = key.split("/");
                if (segString != null) {
                    String pgkName = segString[0];
                    if (pgkName.equals(packageName)) {
                        SharedPreferences.Editor theme = customLabels.edit();
                        theme.remove(key);
                        theme.commit();
                    }
                }
        }
    }

    /**
     * Same sweep over the icon file. Only the stored references are dropped; the icon package
     * itself is untouched.
     */
    public static void RemoveCustomIconForPackage(Context context, String packageName) {

        SharedPreferences customIcons = context.getSharedPreferences(
                CUSTOM_ICONS_PREFERENCES, Context.MODE_PRIVATE);
        Map<String, ?> items = customIcons.getAll();
        String[] segString = null;
        for (Map.Entry<String, ?> entry : items.entrySet()) {
            String key = entry.getKey();
            segString = key.split("/");
            if (segString != null) {
                String pgkName = segString[0];
                if (pgkName.equals(packageName)) {
                    SharedPreferences.Editor icons = customIcons.edit();
                    icons.remove(key);
                    icons.commit();
                }
            }
        }
    }

    /**
     * Resolves a raw stored icon string the same way as the four-argument overload but returns
     * null on every failure: fewer than two segments, package not installed, or drawable not
     * found.
     */
    public static Drawable getCustomIconForComponentForMigrate(Context context, String iconPath) {

        String[] iconPathSegments = iconPath.split(RESOURCE_PATH_DIVIDER);

        if (iconPathSegments.length<2) {
            return null;
        }

        String packageName = iconPathSegments[0];
        String drawableName = iconPathSegments[1];

        Resources resources = null;
        int customIconResourceId = 0;
        // Load the resources for the customIcon package
        try {
        resources = context.getPackageManager()
                .getResourcesForApplication(packageName);
        } catch (NameNotFoundException e) {
            return null;
        }

         // Validate the resources just loaded
        if (resources != null) {
             // Get resource ID for that package
            customIconResourceId = resources.getIdentifier(drawableName,
            "drawable", packageName);
             // Return the custom drawable if the resource was found.
            if (customIconResourceId != 0) {
                return resources.getDrawable(customIconResourceId,
                        context.getTheme());
            }
        }
        return null;
    }

}
