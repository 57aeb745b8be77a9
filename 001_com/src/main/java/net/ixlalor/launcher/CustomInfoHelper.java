/*
 * Keeps per-user custom launcher labels and icons in the label, icon and dynamic-icon tables of
 * IconProvider. Rows are keyed by profile serial number and flattened component name, and custom
 * rows are marked by locale "custom" or assetPackName "custom". Most setters write rows, mirror
 * label changes into the shared AssetCache, then call backupCustomInfo, whose AsyncTask clears
 * each CustomIconProvider table and copies the current custom rows into it; restoreCustomInfo
 * copies the other way. Getters fall back in steps: stored custom value, then the AssetCache or a
 * multi-app alias, then the PackageManager's own label or icon. checkComponent prunes custom rows
 * of packages that are gone.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.dynamicicon.DynamicIconConfig;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.icons.ColorExtractor;
import net.ixlalor.launcher.model.BgDataModel;

/**
 * Every member is static and the class keeps no state of its own, so each call works directly
 * against the content providers and the LauncherAppState singleton.
 */
public class CustomInfoHelper {
    private static final String TAG = CustomInfoHelper.class.getSimpleName();

    /**
     * Removes this user's custom labels and custom icons when the package is missing from
     * activities and no workspace shortcut or widget refers to it. The test is per package, not
     * per component: while any activity of com.a is in the list, a row for com.a/com.a.Old is kept
     * even if that activity no longer exists.
     */
    public static void checkComponent(Context context, UserHandle user,
                                      List<LauncherActivityInfo> activities) {
        AssetCache assetCache = LauncherAppState.getInstance(context).getAssetCache();
        // The label table tells user-set labels apart by the value "custom" in its locale column,
        // so the label query and delete below both filter on it.
        String locale = "custom";

        // Rows store the user's serial number, not the UserHandle, so this number is what every
        // selection below compares profileId with.
        long serialNumber = UserManagerCompat.getInstance(context).getSerialNumberForUser(user);

        List<String> deleteList = new ArrayList<>();
        HashSet<String> componentSet = new HashSet<>();
        for (LauncherActivityInfo info : activities) {
            componentSet.add(info.getComponentName().getPackageName());
        }

        // Custom labels whose package is neither installed nor on the workspace are removed
        Cursor cursor = context.getContentResolver().query(IconProvider.LABEL_URI,
                new String[]{"componentName"},
                "profileId = ? AND locale = ? ",
                new String[]{String.valueOf(serialNumber), locale},
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The projection holds only componentName, so this index is the same on every
                    // row; it is looked up inside the loop for each row anyway.
                    int index = cursor.getColumnIndexOrThrow("componentName");
                    // Stored names are flattened as package/class, such as com.a/com.a.Main, and
                    // only the package part is compared below.
                    ComponentName unflattenedComponent =
                            ComponentName.unflattenFromString(cursor.getString(index));
                    if (!componentSet.contains(unflattenedComponent.getPackageName())
                            && !isItemExist(context, unflattenedComponent.getPackageName())) {
                        // Rows are only gathered here. The database delete runs after the cursor
                        // is closed, while the in-memory label is dropped right away.
                        deleteList.add(cursor.getString(index));
                        if (assetCache != null) {
                            // The AssetCache copy is removed so label lookups through the cache
                            // stop returning the label even before the table row is deleted.
                            assetCache.removeCustomLabel(user, cursor.getString(index));
                        }
                    }
                }
            }
            cursor.close();
        }

        // Each stale name gets its own delete, limited to this profile and locale, so rows for the
        // same component under another user stay.
        if (!deleteList.isEmpty()) {
            for (String component : deleteList) {
                context.getContentResolver().delete(IconProvider.LABEL_URI,
                        "profileId = ? AND locale = ? AND componentName = ?",
                        new String[]{String.valueOf(serialNumber), locale, component});
            }
        }

        // The same list is reused for the icon pass, so it must be emptied of the label names
        // first.
        deleteList.clear();
        // Custom icon rows are found here by assetPackName "custom". The delete below selects by
        // iconType 3 instead, the pair of values setCustomIconForComponent writes together.
        cursor = context.getContentResolver().query(IconProvider.ICON_URI,
                new String[]{"componentName"},
                "profileId = ? AND assetPackName = ? ",
                new String[]{String.valueOf(serialNumber), "custom"},
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndexOrThrow("componentName");
                    ComponentName unflattenedComponent =
                            ComponentName.unflattenFromString(cursor.getString(index));
                    if (!componentSet.contains(unflattenedComponent.getPackageName())
                            && !isItemExist(context, unflattenedComponent.getPackageName())) {
                        deleteList.add(cursor.getString(index));
                    }
                }
            }
            cursor.close();
        }

        if (!deleteList.isEmpty()) {
            for (String component : deleteList) {
                // Only rows that match this component and have iconType 3 are removed. Other
                // custom rows of the same component, such as per-drawable rows with iconType 1,
                // are not matched by this selection.
                context.getContentResolver().delete(IconProvider.ICON_URI,
                        "profileId = ? AND iconType = ? AND componentName = ? ",
                        new String[]{String.valueOf(serialNumber),
                                String.valueOf(3),
                                component});
            }
        }
    }

    /**
     * Returns true when any shortcut or app widget in the loaded BgDataModel points at
     * packageName. Returns false for a null name, when LauncherAppState.getInstance yields null,
     * or when nothing matches.
     */
    public static boolean isItemExist(Context context, String packageName) {
        LauncherAppState app = LauncherAppState.getInstance(context);
        if (app == null) {
            return false;
        }
        BgDataModel dataModel = app.getModel().getDataModel();
        if (packageName != null) {
            // The scan is linear over every loaded item and stops at the first match.
            for (ItemInfo info : dataModel.itemsIdMap) {
                if (info instanceof WorkspaceItemInfo) {
                    // A shortcut's package comes from its target component if there is one,
                    // otherwise from its intent's package. An item with neither only logs and
                    // cannot match.
                    String targetPkg = null;
                    WorkspaceItemInfo shortCutInfo = (WorkspaceItemInfo) info;
                    if (shortCutInfo.getTargetComponent() != null) {
                        targetPkg = shortCutInfo.getTargetComponent().getPackageName();
                    } else if (shortCutInfo.getIntent() != null) {
                        targetPkg = shortCutInfo.getIntent().getPackage();
                    } else {
                        Log.e(TAG, "Package name is null.");
                    }
                    // targetPkg may still be null here; equals then returns false and the scan
                    // moves on.
                    if (packageName.equals(targetPkg)) {
                        return true;
                    }
                } else if (info instanceof LauncherAppWidgetInfo) {
                    LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) info;
                    // Widgets are matched by the package of their provider component.
                    if (packageName.equals(widgetInfo.providerName.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Stores, replaces or clears a custom label and returns whether anything changed. A null
     * label, or one equal to the activity's own label, clears the stored row. For example,
     * entering "Camera" for an app whose default label is "Camera" deletes the row instead of
     * saving it. A backup is scheduled only when the result is true.
     */
    public static boolean setCustomLabelForComponent(Context context, UserHandle userHandle,
                                                     String componentName, String label, Intent intent) {
        boolean isSuccess = false;
        LauncherAppState app = LauncherAppState.getInstance(context);
        AssetCache assetCache = null;
        if (app != null) {
            assetCache = app.getAssetCache();
        }
        // For the multi-app user, when Utilities.isOs11_3() and multi-app support both hold, the
        // label is kept by MultiAppManager per package, and the label table and backup are not
        // touched.
        if (Utilities.isOs11_3()
                && MultiAppManager.getInstance().isMultiAppSupport() && MultiAppManager.MULTI_USER_HANDLE.equals(userHandle)) {
            // Cloned apps keep their label as a multi-app alias instead of the label table
            ComponentName componentNameInstance = intent.getComponent();
            // A null or empty label does nothing here and the method returns false, so this branch
            // has no way to clear a label.
            if (componentNameInstance != null && !TextUtils.isEmpty(label)) {
                MultiAppManager.getInstance().setMultiAppAlias(componentNameInstance.getPackageName(),
                        label);
                if (assetCache != null) {
                    assetCache.setCustomLabel(userHandle, componentName, label);
                }
                isSuccess = true;
            }
            // This return comes before the backup step at the end, so multi-app labels are never
            // copied to CustomIconProvider.
            return isSuccess;
        } else {
            // The profile serial number is needed only for the table path, so it is read after the
            // multi-app branch has returned.
            long serialNumber =
                    UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);

            // getDefaultLabelForComponent returns null when no activity matches. A non-null label
            // then never equals it and is stored.
            if (label == null || label.equals(getDefaultLabelForComponent(context, componentName, intent)) ) {
                int del_result =
                        context.getContentResolver().delete(IconProvider.LABEL_URI,
                                "profileId = ? AND componentName = ? AND locale = ? "
                                , new String[]{String.valueOf(serialNumber),
                                        componentName, "custom"});
                // Success needs both an existing cache and at least one deleted row. Clearing a
                // label that was never stored returns false and schedules no backup.
                if (assetCache != null && del_result > 0) {
                    assetCache.removeCustomLabel(userHandle, componentName);
                    isSuccess = true;
                }
            } else {
                // The current row is read first so that an unchanged label causes no write and no
                // backup.
                Cursor cursor = context.getContentResolver().query(IconProvider.LABEL_URI,
                        null,
                        "profileId = ? AND componentName = ? AND locale = ? ",
                        new String[]{String.valueOf(serialNumber),
                                componentName,
                                "custom"}, null);
                if (cursor != null) {

                    String dbLabel = null;
                    if (cursor.getCount() > 0) {
                        // The query uses a null projection, which returns every column, so the
                        // label column is looked up by name.
                        int index = cursor.getColumnIndex("label");
                        cursor.moveToFirst();
                        dbLabel = cursor.getString(index);
                    }
                    // A row is inserted when nothing is stored or the stored text differs. For
                    // example, stored "Mail" and new "Post" inserts; stored "Mail" and new "Mail"
                    // returns false.
                    if (dbLabel == null || !label.equals(dbLabel)) {
                        ContentValues cv = new ContentValues();
                        cv.put("locale", "custom");
                        cv.put("label", label);
                        cv.put("componentName", componentName);
                        cv.put("profileId", serialNumber);
                        // The old row is not deleted first, so replacing a label relies on how the
                        // provider handles an insert for an existing profileId, componentName and
                        // locale.
                        context.getContentResolver().insert(IconProvider.LABEL_URI, cv);
                        if (assetCache != null) {
                            assetCache.setCustomLabel(userHandle, componentName, label);
                        }
                        isSuccess = true;
                    }
                    cursor.close();
                }
            }
        }
        // Every table change above leads here, so CustomIconProvider mirrors the current custom
        // rows after the async copy runs.
        if (isSuccess) {
            backupCustomInfo(context);
        }
        return isSuccess;
    }

    /**
     * Checks only the label table. A multi-app alias held by MultiAppManager does not count as a
     * custom label here.
     */
    public static boolean hasCustomLabelForComponent(Context context, UserHandle userHandle,
                                                     String componentName) {
        long serialNumber =
                UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);

        Cursor cursor = context.getContentResolver().query(IconProvider.LABEL_URI, null,
                "profileId = ? AND componentName = ? AND locale = ? ",
                new String[]{String.valueOf(serialNumber),
                        componentName,
                        "custom"}, null);
        boolean hasCustomLabel = false;
        if (cursor != null) {

            if (cursor.getCount() > 0) {
                hasCustomLabel = true;
            }

            cursor.close();
        }
        return hasCustomLabel;
    }

    /**
     * Looks up the label in order: the multi-app alias for the multi-app user, then the stored
     * custom row, then the activity's own label, which may be null.
     */
    public static String getCustomLabelForComponent(Context context, UserHandle userHandle,
                                                    String componentName, Intent intent) {
        if (Utilities.isOs11_3()
                && MultiAppManager.getInstance().isMultiAppSupport() && MultiAppManager.MULTI_USER_HANDLE.equals(userHandle)) {
            // intent must be non-null on this path. The alias is returned as is, with no fallback
            // to the table or the default label.
            ComponentName componentNameInstance = intent.getComponent();
            if (componentNameInstance != null) {
                return MultiAppManager.getInstance().getMultiAppAlias(componentNameInstance.getPackageName());
            }
        }
        long serialNumber =
                UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);

        Cursor cursor = context.getContentResolver().query(IconProvider.LABEL_URI, null,
                "profileId = ? AND componentName = ? AND locale = ? ",
                new String[]{String.valueOf(serialNumber),
                        componentName,
                        "custom"}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first matching row is read.
                if (cursor.moveToFirst()) {
                    String label = cursor.getString(
                            cursor.getColumnIndex("label"));
                    // The cursor is closed before the early return because the close at the end of
                    // the block is skipped on this path.
                    cursor.close();
                    return label;
                }
            }

            cursor.close();
        }
        // Reached when the cursor is null, empty or cannot move to its first row.
        return getDefaultLabelForComponent(context, componentName, intent);
    }

    /**
     * Same table lookup as the overload above, but without the multi-app branch, and the caller
     * supplies the fallback value.
     */
    public static String getCustomLabelForComponent(Context context, UserHandle userHandle,
                                                    String componentName, String defLabel) {
        long serialNumber =
                UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);

        Cursor cursor = context.getContentResolver().query(IconProvider.LABEL_URI, null,
                "profileId = ? AND componentName = ? AND locale = ? ",
                new String[]{String.valueOf(serialNumber),
                        componentName,
                        "custom"}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String label = cursor.getString(
                            cursor.getColumnIndex("label"));
                    cursor.close();
                    return label;
                }
            }

            cursor.close();
        }
        return defLabel;
    }

    /**
     * Matches componentName against package + "/" + full activity class name. So com.a/com.a.Main
     * matches, while the short form com.a/.Main does not. Launcher activities are searched first,
     * then activities that resolve the caller's intent; returns null if neither search matches.
     */
    public static String getDefaultLabelForComponent(Context context, String componentName, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // The action MAIN and category LAUNCHER intent lists the activities that appear in the app
        // drawer.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = pm.queryIntentActivities(launcherIntent, 0);
        for (ResolveInfo app : apps) {
            if (app.activityInfo != null
                    && (app.activityInfo.packageName + "/" + app.activityInfo.name).equals(componentName)) {
                return app.activityInfo.loadLabel(pm).toString();
            }
        }

        // The second search covers activities that are not in the drawer but are reachable by the
        // item's own intent.
        apps = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo app : apps) {
            if (app.activityInfo != null
                    && (app.activityInfo.packageName + "/" + app.activityInfo.name).equals(componentName)) {
                return app.activityInfo.loadLabel(pm).toString();
            }
        }
        return null;
    }

    /**
     * Renders the named drawable from the icon pack package into a badged bitmap and stores it as
     * a PNG row with iconType 3 and assetPackName "custom". If no bitmap results (a null name, a
     * missing drawable, or a pack the AssetCache cannot load), the user's iconType 3 row is
     * deleted instead. Passing null names therefore resets the component to its regular icon. A
     * backup runs in every case.
     */
    public static void setCustomIconForComponent(Context context, UserHandle userHandle,
                                                 String componentName, String assetPackName, String customIconName) {
        Bitmap icon = null;
        Drawable customIcon = null;
        if (assetPackName != null && customIconName != null) {
            customIcon = getCustomIcon(context, assetPackName, customIconName);
            LauncherAppState app = LauncherAppState.getInstance(context);
            if (app != null && customIcon != null) {
                AssetCache assetCache = app.getAssetCache();
                // The pack must also load through the AssetCache, because that is where the shadow
                // setting for this pack is read.
                if (assetCache != null && assetCache.loadAssetPack(assetPackName) != null) {
                    // LauncherIcons is closed by try-with-resources once the bitmap is built; only
                    // its icon field is kept.
                    try (LauncherIcons li = LauncherIcons.obtain(context)) {
                        icon = li.createBadgedIconBitmap(customIcon,
                                userHandle, Build.VERSION.SDK_INT, false,
                                assetCache.isForceAddShadowIconpack(assetPackName))
                                .icon;
                    }
                }
            }
        }

        long serialNumber =
                UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);
        // Deletion uses the same profile, component and iconType 3 selection that
        // hasCustomIconForComponent and getCustomIconForComponent query.
        if (icon == null) {
            context.getContentResolver().delete(IconProvider.ICON_URI,
                    "profileId = ? AND componentName = ? AND iconType = ?",
                    new String[]{
                            String.valueOf(serialNumber),
                            componentName,
                            String.valueOf(3)
                    });
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ColorExtractor colorExtractor = new ColorExtractor();
            // PNG is lossless, so the quality value 100 has no effect on the stored bytes.
            icon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            ContentValues cv = new ContentValues();
            cv.put("icon", byteArrayOutputStream.toByteArray());
            cv.put("assetPackName", "custom");
            cv.put("iconType", 3);
            cv.put("componentName", componentName);
            cv.put("profileId", serialNumber);
            // The stored color is the dominant color by hue of the final badged bitmap, not of the
            // source drawable.
            cv.put("icon_color", colorExtractor.findDominantColorByHue(icon));
            context.getContentResolver().insert(IconProvider.ICON_URI, cv);
        }
        // The backup runs after both the insert and the delete path, so the backup table also
        // loses a removed icon.
        backupCustomInfo(context);
    }

    /**
     * Stores a dynamic icon. The pack's config bytes go to the dynamic-icon table, and each
     * drawable named in the parsed config is rendered into its own iconType 1 row. If the name is
     * null, the resource id is 0 or the config is invalid, this user's custom dynamic-icon row is
     * deleted instead. A backup runs at the end in every case.
     */
    public static void setCustomDynamicIConForComponent(Context context, UserHandle userHandle,
                                                        String componentName, String assetPackName, String customIconName) {
        long serialNumber =
                UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);
        boolean noError = false;
        LauncherAppState app = LauncherAppState.getInstance(context);
        if (app != null && customIconName != null) {
            AssetCache cache = app.getAssetCache();
            IconPackHelper iconPackHelper = cache.loadAssetPack(assetPackName);
            // The config is parsed from the pack's description of the named dynamic icon. It is
            // used only to check validity and to list its drawables; the stored bytes come from
            // getDynamicIconByte.
            DynamicIconConfig dIConfig = new DynamicIconConfig("custom");
            dIConfig.parseConfig(iconPackHelper.getDynamicIcon(customIconName));
            int id = iconPackHelper.getResourceIdForDynamicIcon(customIconName);
            // Both a resource id and a valid parsed config are needed before anything is written.
            // Otherwise noError stays false and the delete below runs.
            if (id != 0 && dIConfig.isValid()) {
                noError = true;
                // The raw bytes of the pack resource are stored as the config column, so a later
                // reader parses the same data the pack holds.
                byte[] data = iconPackHelper.getDynamicIconByte(id);
                ContentValues cv = new ContentValues();
                cv.put("profileId", serialNumber);
                cv.put("componentName", componentName);
                cv.put("assetPackName", "custom");
                cv.put("config", data);
                context.getContentResolver().insert(IconProvider.DYNAMIC_ICON_URI, cv);
                // Every drawable of the dynamic icon is stored as its own icon row
                List<String> allDrawables = dIConfig.getAllDrawableResource();
                for (String da : allDrawables) {
                    Drawable customIcon =
                            CustomInfoHelper.getCustomIcon(context, assetPackName, da);
                    try (LauncherIcons li = LauncherIcons.obtain(context)) {
                        BitmapInfo bitmapInfo = li.createBadgedIconBitmap(customIcon
                                , userHandle, Build.VERSION_CODES.O);
                        Bitmap icon = bitmapInfo.icon;
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        icon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        ContentValues iconValues = new ContentValues();
                        iconValues.put("icon", byteArrayOutputStream.toByteArray());
                        iconValues.put("assetPackName", "custom");
                        iconValues.put("iconType", 1);
                        // Rows are keyed by the component plus "_" plus the drawable name, e.g.
                        // com.a/com.a.Main_bg, so they never collide with the component's own
                        // iconType 3 row.
                        iconValues.put("componentName", componentName + "_" + da);
                        iconValues.put("profileId", serialNumber);
                        iconValues.put("icon_color", bitmapInfo.color);
                        context.getContentResolver().insert(IconProvider.ICON_URI, iconValues);
                    }
                }
            }
        }
        // Only the dynamic-icon config row is removed on failure. Per-drawable icon rows written
        // earlier are not touched by this delete.
        if (!noError) {
            context.getContentResolver().delete(IconProvider.DYNAMIC_ICON_URI,
                    "profileId = ? AND componentName = ? AND assetPackName = ?",
                    new String[]{String.valueOf(serialNumber),
                            componentName,
                            "custom"});
        }
        // Scheduled even when nothing was written, so the backup always reflects the current
        // tables.
        backupCustomInfo(context);
    }

    /**
     * True when any row exists in the dynamic-icon table for this user and component with
     * assetPackName "custom".
     */
    public static boolean hasCustomDynamicIconForComponent(Context context, UserHandle userHandle,
                                                   String componentName) {
        long serialNumber =
                UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);

        Cursor cursor = context.getContentResolver().query(IconProvider.DYNAMIC_ICON_URI,
                null,
                "profileId = ? AND componentName = ? AND assetPackName = ?",
                new String[]{String.valueOf(serialNumber),
                        componentName,
                        "custom"}, null);
        boolean hasCustomIcon = false;
        if (cursor != null) {

            if (cursor.getCount() > 0) {
                hasCustomIcon = true;
            }

            cursor.close();
        }
        return hasCustomIcon;
    }

    /**
     * Only iconType 3 rows count, so the per-drawable rows of a dynamic icon do not make this
     * true.
     */
    public static boolean hasCustomIconForComponent(Context context, UserHandle userHandle,
                                                    String componentName) {
        long serialNumber =
                UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);

        Cursor cursor = context.getContentResolver().query(IconProvider.ICON_URI, null,
                "profileId = ? AND componentName = ? AND iconType = ?",
                new String[]{String.valueOf(serialNumber),
                        componentName,
                        String.valueOf(3)}, null);
        boolean hasCustomIcon = false;
        if (cursor != null) {

            if (cursor.getCount() > 0) {
                hasCustomIcon = true;
            }

            cursor.close();
        }
        return hasCustomIcon;
    }

    /**
     * Resolves a drawable by name inside another installed package's resources. Returns null if
     * either argument is null, the package is not installed, or no drawable by that name exists.
     */
    public static Drawable getCustomIcon(Context context, String assetPackName,
                                         String customIconName) {
        if (assetPackName != null && customIconName != null) {
            PackageManager manager = context.getPackageManager();
            Resources res = null;
            try {
                res = manager.getResourcesForApplication(assetPackName);
                if (res == null) {
                    return null;
                }

            } catch (PackageManager.NameNotFoundException nfe) {

                return null;
            }

            // getIdentifier returns 0 when the name is not a drawable of that package, which leads
            // to the null at the end.
            int resourceId =
                    res.getIdentifier(customIconName, "drawable", assetPackName);
            if (resourceId != 0) {
                // The caller's theme is applied when the drawable is inflated.
                return res.getDrawable(resourceId, context.getTheme());
            }
        }
        return null;
    }

    /**
     * Returns the stored custom bitmap if there is one. Otherwise, or when it cannot be decoded
     * into a drawable, falls back to getCurrentIconForComponent. dynamicEnabled only affects that
     * fallback.
     */
    public static Drawable getCustomIconForComponent(Context context, UserHandle userHandle,
                                                     String componentName, boolean dynamicEnabled) {
        Drawable defaultIcon = null;
        // The existence check and the fetch below run the same query, so the table is read twice
        // when a custom icon exists.
        if (hasCustomIconForComponent(context, userHandle, componentName)) {
            long serialNumber =
                    UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);

            Cursor cursor = context.getContentResolver().query(IconProvider.ICON_URI, null,
                    "profileId = ? AND componentName = ? AND iconType = ?",
                    new String[]{String.valueOf(serialNumber),
                            componentName,
                            String.valueOf(3)}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("icon");
                        byte[] icon = cursor.getBlob(index);
                        try {
                            // Any exception while decoding is logged and leaves defaultIcon null,
                            // which sends control to the fallback below.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length,
                                    null);
                            defaultIcon = new BitmapDrawable(bitmap);
                        } catch (Exception e) {
                            Log.w(TAG, e.getMessage());
                        }
                    }
                }

                cursor.close();
            }
        }
        // Also covers a cursor that was null or had no rows.
        if (defaultIcon == null) {
            defaultIcon =
                    getCurrentIconForComponent(context, userHandle, componentName, dynamicEnabled);
        }
        return defaultIcon;
    }

    /**
     * Gets the icon the launcher would show without a custom bitmap. It first asks the AssetCache
     * by component, then by the package's launch intent, and finally falls back to the activity's
     * own icon from PackageManager.
     */
    public static Drawable getCurrentIconForComponent(Context context, UserHandle userHandle,
                                                      String componentName, boolean dynamicEnabled) {
        Drawable defaultIcon = null;
        ComponentName componentNameInstance =
                ComponentName.unflattenFromString(componentName);

        // getLaunchIntentForPackage returns null for a package without a launchable activity, and
        // that null is what the second AssetCache lookup then receives.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                componentNameInstance.getPackageName());
        AssetCache assetCache =
                LauncherAppState.getInstance(context).getAssetCache();
        LauncherAppState app = LauncherAppState.getInstance(context);

        BitmapInfo bitmapInfo =  null;
        // With dynamicEnabled false the last argument is false. Otherwise it is the negation of
        // shouldEnableDynamicIcon for this component, so a component with dynamic icons enabled
        // also passes false.
        if (!dynamicEnabled) {
            bitmapInfo =  assetCache.getIcon(componentNameInstance,
                    userHandle, true, false );
        } else {
            bitmapInfo =  assetCache.getIcon(componentNameInstance,
                    userHandle, true, !app.getAssetCache().shouldEnableDynamicIcon(componentNameInstance, true));
        }

        // The lookup by launch intent is used only when the component lookup returned nothing.
        if (bitmapInfo == null) {
            bitmapInfo = assetCache.getIcon(intent, userHandle,
                    true);

        }

        if (bitmapInfo != null) {
            // The Resources argument gives the drawable the display density for scaling the cached
            // bitmap.
            defaultIcon = new BitmapDrawable(context.getResources(), bitmapInfo.icon);
        }

        if (defaultIcon == null) {
            defaultIcon = getDefaultIconForComponent(context, componentName);
        }
        return defaultIcon;
    }

    /**
     * Uses the same package + "/" + full class name match as getDefaultLabelForComponent, but
     * searches only launcher activities and returns null when none matches.
     */
    public static Drawable getDefaultIconForComponent(Context context, String componentName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo app : apps) {
            if (app.activityInfo != null
                    && (app.activityInfo.packageName + "/" + app.activityInfo.name).equals(componentName)) {
                return app.activityInfo.loadIcon(pm);
            }
        }
        return null;
    }

    /**
     * The LIKE pattern pkgName + "/%" matches every component of the package for this user, e.g.
     * com.a/% matches com.a/com.a.Main. Only locale "custom" rows are deleted, and a backup
     * follows.
     */
    public static void removeCustomLabelForPackage(Context context, UserHandle userHandle,
                                                   String pkgName) {
        long serialNumber =
                UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);

        context.getContentResolver().delete(IconProvider.LABEL_URI,
                "profileId = ? AND componentName like ? "
                        + "AND locale = ? ",
                new String[]{String.valueOf(serialNumber),
                        pkgName + "/%",
                        "custom"});
        backupCustomInfo(context);
    }

    /**
     * Removes every custom icon row of the package for this user. Because per-drawable rows are
     * keyed component_drawable, they also start with pkgName + "/" and are matched. The
     * dynamic-icon table is not touched here.
     */
    public static void removeCustomIconForPackage(Context context, UserHandle userHandle,
                                                  String pkgName) {
        long serialNumber =
                UserManagerCompat.getInstance(context).getSerialNumberForUser(userHandle);

        context.getContentResolver().delete(IconProvider.ICON_URI,
                "profileId = ? AND componentName like ? "
                        + "AND assetPackName = ? ",
                new String[]{String.valueOf(serialNumber),
                        pkgName + "/%",
                        "custom"});
        backupCustomInfo(context);
    }

    /**
     * The copy runs off the calling thread. AsyncTask.execute uses a serial executor, so backups
     * scheduled close together run one after another.
     */
    public static void backupCustomInfo(Context context) {
        new BackupCustomInfoDBTask(context).execute();
    }

    /**
     * Runs the three restore steps directly on the calling thread, in the order labels, icons,
     * dynamic icons, and returns only after all batches have been applied.
     */
    public static void restoreCustomInfo(Context context) {
        RestoreCustomInfoDBTask restoreCustomInfoDBTask = new RestoreCustomInfoDBTask(context);
        restoreCustomInfoDBTask.restoreCustomLabel(context);
        restoreCustomInfoDBTask.restoreCustomIcon(context);
        restoreCustomInfoDBTask.restoreCustomDynamicIcon(context);
    }

    /**
     * Copies every column of the label row at the cursor's current position, including lastUpdated
     * and version, so a restored row equals the backed-up one. The cursor must already be on a
     * row.
     */
    private static ContentValues generateLabelContentValues(Cursor cursor) {
        int labelIndex = cursor.getColumnIndex("label");
        int labelDescIndex = cursor.getColumnIndex("content_description");
        int cmpIndex = cursor.getColumnIndex("componentName");
        int localeIndex = cursor.getColumnIndex("locale");
        int lastUpdateIndex = cursor.getColumnIndex("lastUpdated");
        int versionIndex = cursor.getColumnIndex("version");
        int profileIdIndex = cursor.getColumnIndex("profileId");

        ContentValues cv = new ContentValues();
        cv.put("label", cursor.getString(labelIndex));
        cv.put("componentName", cursor.getString(cmpIndex));
        cv.put("content_description",
                cursor.getString(labelDescIndex));
        cv.put("lastUpdated",
                cursor.getLong(lastUpdateIndex));
        cv.put("locale", cursor.getString(localeIndex));
        cv.put("version", cursor.getInt(versionIndex));
        cv.put("profileId", cursor.getInt(profileIdIndex));
        return cv;
    }

    /**
     * Copies a full icon row, including both blobs, system_state and iconType. Per-drawable
     * dynamic rows therefore keep iconType 1 and static custom rows keep 3.
     */
    private static ContentValues generateIconContentValues(Cursor cursor) {
        int iconIndex = cursor.getColumnIndex("icon");
        int iconLowResIndex =
                cursor.getColumnIndex("icon_low_res");
        int cmpIndex = cursor.getColumnIndex("componentName");
        int iconTypeIndex =
                cursor.getColumnIndex("iconType");
        int lastUpdatedIndex = cursor.getColumnIndex("lastUpdated");
        int versionIndex = cursor.getColumnIndex("version");
        int profileIdIndex = cursor.getColumnIndex("profileId");
        int systemStateIndex = cursor.getColumnIndex("system_state");
        int assetPackNameIndex =
                cursor.getColumnIndex("assetPackName");

        ContentValues cv = new ContentValues();
        cv.put("icon", cursor.getBlob(iconIndex));
        cv.put("componentName", cursor.getString(cmpIndex));
        cv.put("icon_low_res",
                cursor.getBlob(iconLowResIndex));
        cv.put("lastUpdated", cursor.getLong(lastUpdatedIndex));
        cv.put("system_state", cursor.getString(systemStateIndex));
        cv.put("version", cursor.getInt(versionIndex));
        cv.put("profileId", cursor.getInt(profileIdIndex));
        cv.put("iconType", cursor.getInt(iconTypeIndex));
        cv.put("assetPackName",
                cursor.getString(assetPackNameIndex));
        return cv;
    }

    /**
     * Dynamic-icon rows carry only these four columns, so the raw config bytes are copied
     * unchanged.
     */
    private static ContentValues generateDynamicIconContentValues(Cursor cursor) {
        int configIndex = cursor.getColumnIndex("config");
        int cmpIndex = cursor.getColumnIndex("componentName");
        int profileIdIndex = cursor.getColumnIndex("profileId");
        int assetPackNameIndex =
                cursor.getColumnIndex("assetPackName");

        ContentValues cv = new ContentValues();
        cv.put("config", cursor.getBlob(configIndex));
        cv.put("componentName", cursor.getString(cmpIndex));
        cv.put("profileId", cursor.getInt(profileIdIndex));
        cv.put("assetPackName",
                cursor.getString(assetPackNameIndex));
        return cv;
    }

    /**
     * Copies custom rows from the CustomIconProvider backup tables back into IconProvider. It can
     * run as an AsyncTask, and restoreCustomInfo also calls its steps directly.
     */
    static class RestoreCustomInfoDBTask extends AsyncTask<Void, Void, Void> {
        final Context mContext;

        RestoreCustomInfoDBTask(Context context) {
            mContext = context;
        }

        /**
         * The background run uses the same order as restoreCustomInfo: labels, then icons, then
         * dynamic icons.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            restoreCustomLabel(mContext);
            restoreCustomIcon(mContext);
            restoreCustomDynamicIcon(mContext);
            return null;
        }

        /**
         * Only backup rows with locale "custom" are read. Each is inserted into the live label
         * table without deleting what the table already holds.
         */
        private void restoreCustomLabel(Context context) {
            Cursor cursor =
                    context.getContentResolver().query(CustomIconProvider.LABEL_URI, null,
                            "locale = ?",
                            new String[]{"custom"},
                            null);
            // The finally block closes the cursor even if restoreOperation throws.
            try {
                restoreOperation(context,
                        IconProvider.LABEL_URI, cursor, new GenerateContentValuesInterface() {
                            @Override
                            public ContentValues generateContentValues(Cursor cursor) {
                                return generateLabelContentValues(cursor);
                            }
                        });
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        private void restoreCustomIcon(Context context) {
            Cursor cursor = context.getContentResolver().query(CustomIconProvider.ICON_URI, null,
                    "assetPackName = ?",
                    new String[]{"custom"},
                    null);
            try {
                restoreOperation(context, IconProvider.ICON_URI, cursor,
                        new GenerateContentValuesInterface() {
                            @Override
                            public ContentValues generateContentValues(Cursor cursor) {
                                return generateIconContentValues(cursor);
                            }
                        });
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        private void restoreCustomDynamicIcon(Context context) {
            Cursor cursor =
                    context.getContentResolver().query(CustomIconProvider.DYNAMIC_ICON_URI, null,
                            "assetPackName = ?",
                            new String[]{"custom"},
                            null);
            try {
                restoreOperation(context, IconProvider.DYNAMIC_ICON_URI, cursor,
                        new GenerateContentValuesInterface() {
                            @Override
                            public ContentValues generateContentValues(Cursor cursor) {
                                return generateDynamicIconContentValues(cursor);
                            }
                        });
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Copies rows of users that still exist into the given icon provider table
        private void restoreOperation(Context context, Uri uri, Cursor cursor,
                                      GenerateContentValuesInterface generateContentValuesInterface) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // This index is read before the count check, so it is taken even when the cursor is
            // empty.
            int userSerialIdIndex =
                    cursor.getColumnIndex("profileId");
            UserManagerCompat userManagerCompat = UserManagerCompat.getInstance(mContext);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // getUserForSerialNumber returns null for a user that no longer exists.
                        // For example, rows saved for a since-removed work profile are skipped
                        // rather than restored.
                        UserHandle userHandle =
                                userManagerCompat.getUserForSerialNumber(cursor.getInt(userSerialIdIndex));
                        if (userHandle != null) {
                            ops.add(ContentProviderOperation.newInsert(uri)
                                    .withValues(generateContentValuesInterface.generateContentValues(cursor))
                                    .build());
                        }
                    } while (cursor.moveToNext());
                }
            }
            if (ops.size() > 0) {
                try {
                    // All inserts go to the provider in one applyBatch call under IconProvider's
                    // authority. Failures are only printed, so the caller never learns that a
                    // restore did not apply.
                    context.getContentResolver()
                            .applyBatch("net.ixlalor.launcher.IconProvider", ops);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirrors the current custom rows of IconProvider into CustomIconProvider so that
     * restoreCustomInfo can later copy them back.
     */
    static class BackupCustomInfoDBTask extends AsyncTask<Void, Void, Void> {
        final Context mContext;

        BackupCustomInfoDBTask(Context context) {
            mContext = context;
        }

        /**
         * Each step clears and refills one backup table. A failure in one step is logged inside it
         * and the later steps still run.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            backupCustomLabel(mContext);
            backupCustomIcon(mContext);
            backupCustomDynamicIcon(mContext);
            return null;
        }

        /**
         * Reads the live custom labels with a full projection, so every column
         * generateLabelContentValues needs is present.
         */
        private void backupCustomLabel(Context context) {
            Cursor cursor = context.getContentResolver().query(IconProvider.LABEL_URI,
                    null,
                    "locale = ?",
                    new String[]{"custom"},
                    null);
            try {
                backupOperation(context,
                        CustomIconProvider.LABEL_URI, cursor, new GenerateContentValuesInterface() {
                            @Override
                            public ContentValues generateContentValues(Cursor cursor) {
                                return generateLabelContentValues(cursor);
                            }
                        });
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        private void backupCustomIcon(Context context) {
            Cursor cursor = context.getContentResolver().query(IconProvider.ICON_URI,
                    null,
                    "assetPackName = ?",
                    new String[]{"custom"},
                    null);
            try {
                backupOperation(context, CustomIconProvider.ICON_URI, cursor,
                        new GenerateContentValuesInterface() {
                            @Override
                            public ContentValues generateContentValues(Cursor cursor) {
                                return generateIconContentValues(cursor);
                            }
                        });
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        private void backupCustomDynamicIcon(Context context) {
            Cursor cursor = context.getContentResolver().query(IconProvider.DYNAMIC_ICON_URI,
                    null,
                    "assetPackName = ?",
                    new String[]{"custom"},
                    null);
            try {
                backupOperation(context, CustomIconProvider.DYNAMIC_ICON_URI, cursor,
                        new GenerateContentValuesInterface() {
                            @Override
                            public ContentValues generateContentValues(Cursor cursor) {
                                return generateDynamicIconContentValues(cursor);
                            }
                        });
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Replaces the backup table content with the current custom rows
        private void backupOperation(Context context, Uri uri, Cursor cursor,
                                     GenerateContentValuesInterface generateContentValuesInterface) {
            try {
                // The whole backup table is cleared with no selection before copying. If the
                // delete fails with a SQLiteException it is logged and the copy still goes ahead.
                context.getContentResolver().delete(uri, null, null);
            } catch (android.database.sqlite.SQLiteException ex) {
                Log.e(TAG, "backupOperation delete table SQLiteException: " + ex);
            }
            // When there are no live custom rows, the table stays empty after the clear above, so
            // removing the last custom value also removes it from the backup.
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                // moveToFirst comes before the do-while, so the first row is handled before
                // moveToNext advances.
                cursor.moveToFirst();
                int userSerialIdIndex =
                        cursor.getColumnIndex("profileId");
                UserManagerCompat userManagerCompat = UserManagerCompat.getInstance(mContext);
                do {
                    // Rows of users that no longer resolve are left out, so the backup holds only
                    // existing profiles.
                    UserHandle userHandle =
                            userManagerCompat.getUserForSerialNumber(cursor.getInt(userSerialIdIndex));
                    if (userHandle != null) {
                        ops.add(ContentProviderOperation.newInsert(uri)
                                .withValues(generateContentValuesInterface.generateContentValues(cursor))
                                .build());
                    }
                } while (cursor.moveToNext());
                if (ops.size() > 0) {
                    try {
                        // One batch under CustomIconProvider's authority inserts all rows. Remote,
                        // operation and SQLite failures are logged or printed and not passed on.
                        context.getContentResolver()
                                .applyBatch("net.ixlalor.launcher.CustomIconProvider", ops);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    } catch (android.database.sqlite.SQLiteException ex) {
                        Log.e(TAG, "backupOperation backup data SQLiteException: " + ex);
                    }
                }
            }
        }
    }

    /**
     * Lets backupOperation and restoreOperation share one copy loop, while each table supplies its
     * own row-to-ContentValues conversion.
     */
    private interface GenerateContentValuesInterface {
        ContentValues generateContentValues(Cursor cursor);
    }
}
