package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;

import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.folder.FolderShape;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.FixedScaleDrawable;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.icons.ComponentWithLabel;
import net.ixlalor.launcher.model.PackageItemInfo;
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
        /** The asset pack the icon was made with, "none" without one. */
        String assetPack;
    }

    /**
     * IconProvider's icon and label tables, where CustomInfoHelper keeps the icons and labels the
     * user chose (icon rows of type 3, label rows of locale "custom").
     */
    private static final Uri CUSTOM_ICON_URI = Uri.parse("content://net.ixlalor.launcher.IconProvider/icon");
    private static final Uri CUSTOM_LABEL_URI = Uri.parse("content://net.ixlalor.launcher.IconProvider/label");
    private static final int ICON_TYPE_CUSTOM = 3;
    /** The folder background where no icon shape is known yet: a circle. */
    private static final String ROUND_SHAPE_PATH = "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0";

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
    /** The asset pack icons are made with now (the preview's while one is shown), or null. */
    private Supplier<IconPackHelper> mAssetPack = () -> null;
    private AssetCache mAssetCache;
    private Drawable mFolderIconBackground;

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mIconDpi = context.getResources().getDisplayMetrics().densityDpi;
        mLocale = context.getResources().getConfiguration().getLocales().get(0);
    }

    /** The icon cache of the asset cache: icons are made with its asset pack and shapes. */
    public IconCache(Context context, InvariantDeviceProfile idp, AssetCache assetCache) {
        this(context);
        mAssetCache = assetCache;
        mAssetPack = () -> assetCache.loadAssetPack(assetCache.getCurrentAssetPackName());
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

    /** The icon in the icon shape of the asset pack in use (see FolderShape). */
    public Drawable transferAdaptiveIconDrawable(Drawable icon) {
        return transferAdaptiveIconDrawable(icon, FolderShape.getShapePath(), null);
    }

    /**
     * The icon cut to the shape (path data on a 100x100 box): an adaptive icon's layers fill the
     * shape; a legacy icon sits, at the asset pack's adaptive scale, on a white shape. Without a
     * shape the icon is returned as it is. assetPackName: the pack the shape is of.
     */
    public Drawable transferAdaptiveIconDrawable(Drawable icon, Path path, String assetPackName) {
        if (icon == null || path == null) {
            return icon;
        }
        if (!(icon instanceof AdaptiveIconDrawable)) {
            icon = new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new FixedScaleDrawable(icon));
        }
        int size = Math.max(icon.getIntrinsicWidth(), 1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path shape = new Path(path);
        Matrix matrix = new Matrix();
        matrix.setScale(size / 100f, size / 100f);
        shape.transform(matrix);
        canvas.clipPath(shape);
        AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) icon;
        // The layers are 1.5 times the visible icon; the centre is what shows.
        int inset = size / 4;
        for (Drawable layer : new Drawable[] {adaptive.getBackground(), adaptive.getForeground()}) {
            if (layer != null) {
                layer.setBounds(-inset, -inset, size + inset, size + inset);
                layer.draw(canvas);
            }
        }
        return new BitmapDrawable(mContext.getResources(), bitmap);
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
        CacheEntry entry = cacheLocked(activityInfo.getComponentName(), activityInfo.getUser());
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

    /** Fills in the title and icon of a package from its application. */
    public synchronized void getTitleAndIconForApp(PackageItemInfo info, boolean useLowResIcon) {
        CacheEntry entry = cachePackageLocked(info.packageName, info.user);
        if (entry == null) {
            info.applyFrom(getDefaultIcon(info.user));
            return;
        }
        info.title = entry.title;
        info.contentDescription = entry.title;
        info.applyFrom(entry.bitmap);
    }

    /** Fills in only the icon of a package from its application. */
    public synchronized void getIconForApp(PackageItemInfo info, boolean useLowResIcon) {
        CacheEntry entry = cachePackageLocked(info.packageName, info.user);
        info.applyFrom(entry != null ? entry.bitmap : getDefaultIcon(info.user));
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

    /** Whether the asset pack in use draws its own icon for the component. */
    public synchronized boolean hasAssetPackIcon(ComponentName component, UserHandle user) {
        IconPackHelper assetPack = mAssetPack.get();
        return assetPack != null && assetPack.getResourceIdForComponentNameIcon(component) > 0;
    }

    /** Whether the asset pack in use puts icons it has none for on its own back, mask or upon layers. */
    public synchronized boolean currentAssetPackHasMask() {
        IconPackHelper assetPack = mAssetPack.get();
        return assetPack != null && assetPack.hasAnyIconMaskBitmapDrawable(mIconDpi);
    }

    /**
     * The icon as the asset pack in use shows apps it has no icon for: scaled by the pack, cut by
     * its mask, on its back layer and under its upon layer (each picked by the intent's component).
     * Without such layers the icon is returned as it is.
     */
    public synchronized BitmapInfo getIconWithMask(BitmapInfo orig, Intent intent) {
        IconPackHelper assetPack = mAssetPack.get();
        if (orig == null || orig.icon == null || assetPack == null
                || !assetPack.hasAnyIconMaskBitmapDrawable(mIconDpi)) {
            return orig;
        }
        ComponentName cn = intent == null ? null : intent.getComponent();
        int rand = IconPackHelper.getRandomIndex(cn == null ? "" : cn.flattenToString());
        int w = orig.icon.getWidth();
        int h = orig.icon.getHeight();
        Rect bounds = new Rect(0, 0, w, h);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        float scale = assetPack.getIconScale();
        canvas.scale(scale, scale, w / 2f, h / 2f);
        canvas.drawBitmap(orig.icon, 0, 0, paint);
        canvas.setMatrix(null);
        BitmapDrawable mask = assetPack.getIconMaskBitmapDrawable(mIconDpi, rand);
        if (mask != null) {
            Paint maskPaint = new Paint(paint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask.getBitmap(), null, bounds, maskPaint);
        }

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(result);
        BitmapDrawable back = assetPack.getIconBackBitmapDrawable(mIconDpi, rand);
        if (back != null) {
            canvas.drawBitmap(back.getBitmap(), null, bounds, paint);
        }
        canvas.drawBitmap(icon, 0, 0, paint);
        BitmapDrawable upon = assetPack.getIconUponBitmapDrawable(mIconDpi, rand);
        if (upon != null) {
            canvas.drawBitmap(upon.getBitmap(), null, bounds, paint);
        }
        return BitmapInfo.fromBitmap(result);
    }

    /** Whether the user gave the component an icon of their own. */
    public boolean isCustomIcon(ComponentName component, UserHandle user) {
        return loadCustomIcon(component, user) != null;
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

    /** The user changed the component's icon: it is read again at its next lookup. */
    public synchronized void removeCustomIconCache(ComponentName component, UserHandle user) {
        remove(component, user);
    }

    /** The item's app was updated: its own icon is read again at its next lookup. */
    public synchronized void removeOriginalCache(WorkspaceItemInfo info, UserHandle user) {
        ComponentName cn = info.getTargetComponent();
        if (cn != null) {
            remove(cn, user);
        }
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

    /**
     * Another asset pack is in use (or previewed, isPreview): every icon, and the folder
     * background, is made again with it at its next lookup.
     */
    public synchronized void changeAssetPack(boolean isPreview) {
        mCache.clear();
        mDynamicIconCache.clear();
        mFolderIconBackground = null;
    }

    /** The asset pack (a package, or "none") changed: the icons made with it are made again. */
    public synchronized void flushAssetPackIcon(String assetPackName) {
        mCache.values().removeIf(entry -> assetPackName.equals(entry.assetPack));
        mFolderIconBackground = null;
    }

    /** The folder background is drawn again in the icon shape at its next use. */
    public synchronized void clearFolderIconBackgroundCache() {
        mFolderIconBackground = null;
    }

    /** The background of folder icons: the icon shape of the asset pack in use. */
    public synchronized Drawable getFolderIconBackground() {
        if (mFolderIconBackground == null) {
            Path shape = FolderShape.getShapePath();
            if (shape == null) {
                shape = androidx.core.graphics.PathParser.createPathFromPathData(ROUND_SHAPE_PATH);
            }
            ShapeDrawable background = new ShapeDrawable(new PathShape(shape, 100, 100));
            background.getPaint().setColor(0x99FFFFFF);
            mFolderIconBackground = background;
        }
        return mFolderIconBackground;
    }

    /** Makes the icons with the asset pack in use once, the first time the launcher runs. */
    public void checkAndPreloadAllTask() {
        if (!mAssetCache.isPreloadCache(IconCache.class)) {
            LauncherModel.runOnWorkerThread(() -> {
                preloadIcons();
                mAssetCache.setPreloadCache(IconCache.class, true);
            });
        }
    }

    /** Makes the icons of every launchable app with the asset pack in use, on the loader thread. */
    public void preloadAllAssetPackTask() {
        LauncherModel.runOnWorkerThread(this::preloadIcons);
    }

    /**
     * The asset pack was installed or updated: when it is the one in use, the icons of every
     * launchable app are made with it on the loader thread (only its icons are kept).
     */
    public void addPreloadAssetPackTask(String assetPackName) {
        LauncherModel.runOnWorkerThread(() -> {
            IconPackHelper assetPack = mAssetPack.get();
            if (assetPack != null && assetPackName.equals(assetPack.getIconPackPackageName())) {
                preloadIcons();
            }
        });
    }

    private synchronized void preloadIcons() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo ri : mPackageManager.queryIntentActivities(main, 0)) {
            cacheLocked(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name),
                    Process.myUserHandle());
        }
    }

    /** Titles are kept per locale: when it changed, they are read again at their next lookup. */
    public void updateTitleIndexIfNeeded() {
        updateCurrentLocale();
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
        if (cn != null) {
            mCache.remove(key);
        } else {
            flushLabel(packageName, user, true);
        }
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
        if (customLabel == null) {
            customLabel = loadCustomLabel(cn, user);
            if (customLabel != null) {
                mCustomLabels.put(key, customLabel);
            }
        }
        if (customLabel == null) {
            customLabel = mCustomLabels.get(new ComponentKey(cn.getPackageName(), user));
        }
        CharSequence title = customLabel != null ? customLabel : activityInfo.loadLabel(mPackageManager);
        if (entry != null) {
            // Only the title was flushed: the icon stays.
            entry.title = title;
            return entry;
        }
        entry = new CacheEntry();
        entry.title = title;
        IconPackHelper assetPack = mAssetPack.get();
        entry.assetPack = assetPack == null ? "none" : assetPack.getIconPackPackageName();
        // The user's own icon first, then the asset pack's icon for the app, then the app's icon
        // (in the pack's shape, or on the pack's layers).
        entry.bitmap = loadCustomIcon(cn, user);
        if (entry.bitmap == null) {
            Drawable packIcon = assetPack == null ? null
                    : assetPack.getDrawableForComponentNameWithDensity(cn, mIconDpi);
            Drawable icon = packIcon != null ? packIcon : activityInfo.loadIcon(mPackageManager);
            if (packIcon == null && icon instanceof AdaptiveIconDrawable) {
                icon = transferAdaptiveIconDrawable(icon);
            }
            LauncherIcons li = LauncherIcons.obtain(mContext);
            entry.bitmap = li.createIconBitmapInfo(icon, packIcon != null ? assetPack.getBaseIconScale() : 1f);
            li.recycle();
            if (packIcon == null) {
                entry.bitmap = getIconWithMask(entry.bitmap, new Intent().setComponent(cn));
            }
        }
        mCache.put(key, entry);
        return entry;
    }

    /** The icon the user chose for the component (kept by CustomInfoHelper), or null. */
    private BitmapInfo loadCustomIcon(ComponentName cn, UserHandle user) {
        long serial = UserManagerCompat.getInstance(mContext).getSerialNumberForUser(user);
        try (Cursor c = mContext.getContentResolver().query(CUSTOM_ICON_URI, new String[] {"icon"},
                "profileId = ? AND componentName = ? AND iconType = ?",
                new String[] {String.valueOf(serial), cn.flattenToString(),
                        String.valueOf(ICON_TYPE_CUSTOM)}, null)) {
            if (c != null && c.moveToFirst()) {
                byte[] data = c.getBlob(0);
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                return bitmap == null ? null : BitmapInfo.fromBitmap(bitmap);
            }
        }
        return null;
    }

    /** The label the user gave the component (kept by CustomInfoHelper), or null. */
    private String loadCustomLabel(ComponentName cn, UserHandle user) {
        long serial = UserManagerCompat.getInstance(mContext).getSerialNumberForUser(user);
        try (Cursor c = mContext.getContentResolver().query(CUSTOM_LABEL_URI, new String[] {"label"},
                "profileId = ? AND componentName = ? AND locale = ?",
                new String[] {String.valueOf(serial), cn.flattenToString(), "custom"}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
