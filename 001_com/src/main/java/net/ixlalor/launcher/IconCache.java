package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.icons.ComponentWithLabel;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * Cache of application icons and labels, loaded from the package manager.
 */
public class IconCache {

    /** A view whose item got its icon in the background, to show it again. */
    public interface ItemInfoUpdateReceiver {
        void reapplyItemInfo(ItemInfoWithIcon info);
    }

    /** An icon load queued on the loader thread; cancel keeps its result from being applied. */
    public static class IconLoadRequest implements Runnable {
        private final Runnable mLoad;
        private volatile boolean mCanceled;

        IconLoadRequest(Runnable load) {
            mLoad = load;
        }

        @Override
        public void run() {
            if (!mCanceled) {
                mLoad.run();
            }
        }

        public void cancel() {
            mCanceled = true;
        }

        public boolean isCanceled() {
            return mCanceled;
        }
    }

    private static class CacheEntry {
        BitmapInfo bitmap;
        CharSequence title;
    }

    private final Context mContext;
    private final PackageManager mPackageManager;
    private final HashMap<ComponentKey, CacheEntry> mCache = new HashMap<>();
    /** Icons that dynamic icons (calendar, clock, weather) drew last, per component. */
    private final HashMap<ComponentName, BitmapInfo> mDynamicIconCache = new HashMap<>();
    private final HashMap<UserHandle, BitmapInfo> mDefaultIcons = new HashMap<>();
    /** Labels the user gave apps, by component; they take the place of the apps' own. */
    private final HashMap<ComponentKey, String> mCustomLabels = new HashMap<>();
    private final int mIconDpi;
    private Locale mLocale;

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mIconDpi = context.getResources().getDisplayMetrics().densityDpi;
        mLocale = context.getResources().getConfiguration().getLocales().get(0);
    }

    public int getIconDpi() {
        return mIconDpi;
    }

    /** The icon of the package's application at the density, the system default when it has none. */
    public Drawable getFullResIcon(String packageName, int iconDpi) {
        try {
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName, 0);
            Resources resources = mPackageManager.getResourcesForApplication(appInfo);
            if (appInfo.icon != 0) {
                return resources.getDrawableForDensity(appInfo.icon, iconDpi, null);
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            // falls back to the default icon
        }
        return getFullResDefaultActivityIcon();
    }

    public Drawable getFullResIcon(ActivityInfo info) {
        Drawable icon = info.loadIcon(mPackageManager);
        return icon != null ? icon : getFullResDefaultActivityIcon();
    }

    public Drawable getFullResIcon(LauncherActivityInfo info) {
        return getFullResIcon(info, true);
    }

    /** The activity's icon at this cache's density; with replaceDefaultIcon never null. */
    public Drawable getFullResIcon(LauncherActivityInfo info, boolean replaceDefaultIcon) {
        Drawable icon = info.getIcon(mIconDpi);
        return icon == null && replaceDefaultIcon ? getFullResDefaultActivityIcon() : icon;
    }

    private Drawable getFullResDefaultActivityIcon() {
        return mPackageManager.getDefaultActivityIcon();
    }

    /** Fills in the title and icon of an item from the activity it starts. */
    public synchronized void getTitleAndIcon(ItemInfoWithIcon info, boolean useLowResIcon) {
        ComponentName cn = info.getTargetComponent();
        if (cn == null) {
            return;
        }
        CacheEntry entry = cacheLocked(cn, info.user);
        if (entry == null) {
            return;
        }
        info.title = entry.title;
        info.contentDescription = entry.title;
        info.applyFrom(entry.bitmap);
    }

    /** Fills in the title and icon of an item from the activity the intent starts. */
    public synchronized void getTitleAndIcon(ItemInfoWithIcon info, Intent intent, UserHandle user,
            boolean useLowResIcon) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            info.applyFrom(getDefaultIcon(user));
            return;
        }
        getTitleAndIcon(info, cn, user, useLowResIcon, false);
    }

    /**
     * Fills in the title and icon of an item from the component; with usePkgIcon, or when the
     * activity is gone, the application's icon stands in.
     */
    public synchronized void getTitleAndIcon(ItemInfoWithIcon info, ComponentName cn,
            UserHandle user, boolean useLowResIcon, boolean usePkgIcon) {
        CacheEntry entry = usePkgIcon ? null : cacheLocked(cn, user);
        if (entry == null) {
            entry = cachePackageLocked(cn.getPackageName(), user);
        }
        if (entry == null) {
            info.applyFrom(getDefaultIcon(user));
            return;
        }
        info.title = entry.title;
        info.contentDescription = entry.title;
        info.applyFrom(entry.bitmap);
    }

    /** Fills in the title and icon of an item from the activity the launcher apps service gave. */
    public synchronized void getTitleAndIcon(ItemInfoWithIcon info, LauncherActivityInfo activityInfo,
            boolean useLowResIcon) {
        ComponentKey key = new ComponentKey(activityInfo.getComponentName(), activityInfo.getUser());
        CacheEntry entry = mCache.get(key);
        if (entry == null || entry.title == null) {
            entry = new CacheEntry();
            entry.title = activityInfo.getLabel();
            LauncherIcons li = LauncherIcons.obtain(mContext);
            entry.bitmap = li.createIconBitmapInfo(getFullResIcon(activityInfo), 1f);
            li.recycle();
            mCache.put(key, entry);
        }
        info.title = entry.title;
        info.contentDescription = entry.title;
        info.applyFrom(entry.bitmap);
    }

    /**
     * Loads the item's full icon (and with updateTitleAndIcon its title) on the loader thread,
     * then hands the item back to caller on the main thread unless the request was cancelled.
     */
    public IconLoadRequest updateIconInBackground(final ItemInfoUpdateReceiver caller,
            final ItemInfoWithIcon info, final boolean updateTitleAndIcon) {
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        final IconLoadRequest[] request = new IconLoadRequest[1];
        request[0] = new IconLoadRequest(() -> {
            ComponentName cn = info.getTargetComponent();
            if (cn != null) {
                CharSequence title = info.title;
                getTitleAndIcon(info, false);
                if (!updateTitleAndIcon) {
                    info.title = title;
                }
            }
            uiHandler.post(() -> {
                if (!request[0].isCanceled()) {
                    caller.reapplyItemInfo(info);
                }
            });
        });
        LauncherModel.runOnWorkerThread(request[0]);
        return request[0];
    }

    /** Fills in the title and icon of an app of the drawer from its activity. */
    public synchronized void updateTitleAndIcon(AppInfo application) {
        getTitleAndIcon(application, application.componentName, application.user, false, false);
    }

    /** Fills in only the title of an item from the activity the intent starts. */
    public synchronized void getTitle(ItemInfoWithIcon info, Intent intent, UserHandle user) {
        ComponentName cn = intent.getComponent();
        CacheEntry entry = cn == null ? null : cacheLocked(cn, user);
        if (entry != null) {
            info.title = entry.title;
            info.contentDescription = entry.title;
        }
    }

    public synchronized BitmapInfo getIcon(Intent intent, UserHandle user, boolean useLowResIcon) {
        ComponentName cn = intent.getComponent();
        return cn == null ? getDefaultIcon(user) : getIcon(cn, user, useLowResIcon, false);
    }

    /**
     * The cached icon of the component, the default icon when it is not installed. isNonSecure:
     * the caller only shows it (for example on the lock screen); the lookup is the same.
     */
    public synchronized BitmapInfo getIcon(ComponentName cn, UserHandle user, boolean useLowResIcon,
            boolean isNonSecure) {
        BitmapInfo dynamic = mDynamicIconCache.get(cn);
        if (dynamic != null) {
            return dynamic;
        }
        CacheEntry entry = cacheLocked(cn, user);
        return entry != null ? entry.bitmap : getDefaultIcon(user);
    }

    /** The icon shown for an app that has none, per user. */
    public synchronized BitmapInfo getDefaultIcon(UserHandle user) {
        BitmapInfo info = mDefaultIcons.get(user);
        if (info == null) {
            LauncherIcons li = LauncherIcons.obtain(mContext);
            info = li.createIconBitmapInfo(getFullResDefaultActivityIcon(), 1f);
            li.recycle();
            mDefaultIcons.put(user, info);
        }
        return info;
    }

    public synchronized boolean isDefaultIcon(Bitmap icon, UserHandle user) {
        BitmapInfo info = mDefaultIcons.get(user);
        return info != null && info.icon == icon;
    }

    /** Keeps the icon and title a package installer gave for a package that is being installed. */
    public synchronized void cachePackageInstallInfo(String packageName, UserHandle user, Bitmap icon,
            CharSequence title) {
        CacheEntry entry = new CacheEntry();
        entry.title = title;
        entry.bitmap = BitmapInfo.fromBitmap(icon);
        mCache.put(new ComponentKey(new ComponentName(packageName, "."), user), entry);
    }

    /** The dynamic icon (calendar, clock, weather) of the component as last drawn. */
    public synchronized void updateDynamicIconCache(ComponentName component, BitmapInfo icon) {
        mDynamicIconCache.put(component, icon);
    }

    public synchronized boolean containsDynamicIconCache(ComponentName component) {
        return mDynamicIconCache.containsKey(component);
    }

    public synchronized void remove(ComponentName component, UserHandle user) {
        mCache.remove(new ComponentKey(component, user));
    }

    /** Drops the component's cached icon; cacheMask names which of the asset cache's layers changed. */
    public synchronized void remove(ComponentName component, UserHandle user, int cacheMask) {
        remove(component, user);
        mDynamicIconCache.remove(component);
    }

    public synchronized void removeFromMemCacheLocked(String packageName, UserHandle user, int cacheMask) {
        removeIconsForPkg(packageName, user);
    }

    /** The package changed: its icons and titles are loaded again on the next lookup. */
    public synchronized void updateIconsForPkg(String packageName, UserHandle user) {
        removeIconsForPkg(packageName, user);
    }

    public synchronized void updateIconsForComponentName(ComponentName componentName, UserHandle user) {
        remove(componentName, user);
    }

    /** Empties the memory cache of the layers in cacheMask; everything is loaded again. */
    public synchronized void flush(int cacheMask) {
        mCache.clear();
        mDynamicIconCache.clear();
    }

    /** Whether the locale changed since the titles were cached; if so, the titles are dropped. */
    public synchronized boolean updateCurrentLocale() {
        Locale locale = mContext.getResources().getConfiguration().getLocales().get(0);
        if (locale.equals(mLocale)) {
            return false;
        }
        mLocale = locale;
        mCache.clear();
        return true;
    }

    public synchronized void verifyCurrentLocaleLabel() {
        updateCurrentLocale();
    }

    /**
     * The package's labels may have changed: its cached titles are dropped, and with its icons too
     * unless the package stays the same (isSamePackage).
     */
    public synchronized void flushLabel(String packageName, UserHandle user, boolean isSamePackage) {
        for (CacheEntry entry : entriesForPkg(packageName, user)) {
            entry.title = null;
        }
        if (!isSamePackage) {
            removeIconsForPkg(packageName, user);
        }
    }

    private java.util.List<CacheEntry> entriesForPkg(String packageName, UserHandle user) {
        java.util.List<CacheEntry> entries = new java.util.ArrayList<>();
        for (java.util.Map.Entry<ComponentKey, CacheEntry> e : mCache.entrySet()) {
            if (e.getKey().user.equals(user)
                    && e.getKey().componentName.getPackageName().equals(packageName)) {
                entries.add(e.getValue());
            }
        }
        return entries;
    }

    /** Every cached icon is loaded again, except those of packagesToIgnore (still being restored). */
    public synchronized void updateDbIcons(Set<String> packagesToIgnore) {
        mCache.keySet().removeIf(key -> !packagesToIgnore.contains(key.componentName.getPackageName()));
    }

    /** The user's label for the app (a flattened component name, or a package name). */
    public synchronized void setCustomLabel(UserHandle user, String packageName, String label) {
        ComponentName cn = ComponentName.unflattenFromString(packageName);
        ComponentKey key = cn != null ? new ComponentKey(cn, user) : new ComponentKey(packageName, user);
        mCustomLabels.put(key, label);
        mCache.remove(key);
    }

    public synchronized void removeCustomLabel(UserHandle user, ComponentName component) {
        ComponentKey key = new ComponentKey(component, user);
        mCustomLabels.remove(key);
        mCache.remove(key);
    }

    /** Reads the title of every cached activity again now, as after a change of the labels. */
    public synchronized void loadLabels() {
        for (java.util.Map.Entry<ComponentKey, CacheEntry> e : mCache.entrySet()) {
            e.getValue().title = null;
            cacheLocked(e.getKey().componentName, e.getKey().user);
        }
    }

    /** Drops the cached titles; each is read again at its next lookup. */
    public synchronized void updateLabels() {
        for (CacheEntry entry : mCache.values()) {
            entry.title = null;
        }
    }

    /** The title of the item as it is now, read without the cache: the user's label or its own. */
    public synchronized String getTitleNoCache(ComponentWithLabel object) {
        String customLabel = mCustomLabels.get(new ComponentKey(object.getComponent(), object.getUser()));
        if (customLabel != null) {
            return customLabel;
        }
        CharSequence label = object.getLabel(mPackageManager);
        return label == null ? "" : label.toString().trim();
    }

    /** The memory the system asks back: cached icons are loaded again when needed. */
    public synchronized void trimMemory(int level) {
        mCache.clear();
    }

    public synchronized void removeIconsForPkg(String packageName, UserHandle user, boolean isSamePackage) {
        removeIconsForPkg(packageName, user);
    }

    public synchronized void removeIconsForPkg(String packageName, UserHandle user) {
        mCache.keySet().removeIf(key -> key.user.equals(user)
                && key.componentName.getPackageName().equals(packageName));
    }

    /** The application's label and icon, for a package whose activity is not known. */
    private CacheEntry cachePackageLocked(String packageName, UserHandle user) {
        ComponentKey key = new ComponentKey(new ComponentName(packageName, "."), user);
        CacheEntry entry = mCache.get(key);
        if (entry != null && entry.title != null) {
            return entry;
        }
        ApplicationInfo appInfo;
        try {
            appInfo = mPackageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        entry = new CacheEntry();
        entry.title = appInfo.loadLabel(mPackageManager);
        LauncherIcons li = LauncherIcons.obtain(mContext);
        entry.bitmap = li.createIconBitmapInfo(getFullResIcon(packageName, mIconDpi), 1f);
        li.recycle();
        mCache.put(key, entry);
        return entry;
    }

    private CacheEntry cacheLocked(ComponentName cn, UserHandle user) {
        ComponentKey key = new ComponentKey(cn, user);
        CacheEntry entry = mCache.get(key);
        if (entry != null && entry.title != null) {
            return entry;
        }
        ActivityInfo activityInfo;
        try {
            activityInfo = mPackageManager.getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        String customLabel = mCustomLabels.get(key);
        CharSequence title = customLabel != null ? customLabel : activityInfo.loadLabel(mPackageManager);
        if (entry != null) {
            // Only the title was flushed: the icon stays.
            entry.title = title;
            return entry;
        }
        entry = new CacheEntry();
        entry.title = title;
        Drawable icon = activityInfo.loadIcon(mPackageManager);
        LauncherIcons li = LauncherIcons.obtain(mContext);
        entry.bitmap = li.createIconBitmapInfo(icon, 1f);
        li.recycle();
        mCache.put(key, entry);
        return entry;
    }
}
