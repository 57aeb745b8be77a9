/*
 * Keeps one process-wide record of where each app's icon comes from and how to draw it. run is
 * posted to the AppThread handler by onIconPackChanged. It queries the icon content provider and
 * fills three package-to-timestamp maps (active pack, custom, dynamic). getAppIconTimeStamp and
 * getIconPack read those maps in the order custom, then dynamic, then pack. prepareRequest builds
 * and caches one LocalUrlRequest.Builder per package, and loadIcon sends the request to Glide or
 * takes the bitmap already loaded. Change events fan out to the registered callback lists, and
 * trim and the change handlers reset bitmaps held by the cached builders.
 */
package com.ixlalor.searchplus.icon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.AppThread;
import com.ixlalor.searchplus.db.SearchContract;
import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.icon.request.LocalUrlRequest;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppIconLoader implements Runnable {
    /**
     * Created lazily by get; later calls ignore their context argument, so the loader keeps only
     * the first caller's context.
     */
    private static AppIconLoader sAppIconLoader;
    private static final String LOG_TAG = AppIconLoader.class.getSimpleName();
    /**
     * Asset pack name of the active icon pack; null until setIconType or onIconPackChanged sets
     * it.
     */
    private static String sIconType;
    private List<ICustomIconChangeCallback> mCustomIconChangeCallback;
    /**
     * Package name to the time its custom icon was first seen by loadIconsData or last changed
     * through onCustomIconChanged.
     */
    private Map<String, Long> mCustomIcons;
    private List<IDeepShortcutChangeCallback> mDeepShortcutChangeCallbacks;
    /**
     * Package name to the time loadIconsData first saw a dynamic row for it; entries already
     * present keep their time across reloads.
     */
    private Map<String, Long> mDynamicIcons;
    private List<IDynamicIconChangeCallback> mDynamicIconChangeCallbacks;
    private IAppIconCache mIAppIconCache;
    private List<IIconChangeCallback> mIconChangeCallbacks;
    /**
     * Package name to the lastUpdated value of its row for the active icon pack.
     */
    private Map<String, Long> mIconPack;
    /**
     * One builder per package, reused by prepareRequest so that trim and the change handlers can
     * later clear the bitmap state it holds.
     */
    private Map<String, LocalUrlRequest.Builder> mLocalUrlBuilders;
    /**
     * Weak so the singleton does not hold the context alive; methods that read it skip their work
     * once it has been cleared.
     */
    private WeakReference<Context> mContext;

    private AppIconLoader(Context context) {
        // Concurrent collections because run fills the maps on the handler thread while other
        // threads read them; copy-on-write lists also let a callback register or unregister during
        // dispatch without breaking the loop.
        mIconPack = new ConcurrentHashMap<>();
        mCustomIcons = new ConcurrentHashMap<>();
        mDynamicIcons = new ConcurrentHashMap<>();
        mCustomIconChangeCallback = new CopyOnWriteArrayList<>();
        mDynamicIconChangeCallbacks = new CopyOnWriteArrayList<>();
        mDeepShortcutChangeCallbacks = new CopyOnWriteArrayList<>();
        mIconChangeCallbacks = new CopyOnWriteArrayList<>();
        mLocalUrlBuilders = new ConcurrentHashMap<>();
        mContext = new WeakReference<>(context);
    }

    /**
     * Synchronized so two first calls from different threads cannot create two instances.
     */
    public static synchronized AppIconLoader get(Context context) {
        if (sAppIconLoader == null) {
            sAppIconLoader = new AppIconLoader(context);
        }
        return sAppIconLoader;
    }

    public static void setIconType(String iconType) {
        sIconType = iconType;
    }

    /**
     * Never returns null, so the result can be passed as the query's selection argument.
     */
    public static String getIconType() {
        return sIconType == null ? "" : sIconType;
    }

    public void setAppIconCache(IAppIconCache appIconCache) {
        mIAppIconCache = appIconCache;
    }

    /**
     * Runnable entry point, letting onIconPackChanged post the reload to a background handler.
     */
    public void run() {
        loadIconsData();
    }

    private void loadIconsData() {
        Context context = mContext.get();
        if (context != null) {
            // Selects rows of the active pack plus every custom and dynamic row; column indexes 0,
            // 1 and 2 below follow this projection order.
            Cursor cursor = context.getContentResolver().query(SearchContract.ICON_URI, new String[]{
                    "componentName",
                    "assetPackName",
                    "lastUpdated"}, "assetPackName in (?, 'custom', 'dynamic')", new String[]{getIconType()}, null);
            if (cursor != null) {
                // The pack map is cleared first and refilled row by row, while custom and dynamic
                // entries are collected into local maps and swapped in after the loop.
                mIconPack.clear();
                Map<String, Long> customIcons = new HashMap<>();
                Map<String, Long> dynamicIcons = new HashMap<>();
                while (cursor.moveToNext()) {
                    // Rows whose componentName does not parse are skipped; only the package part
                    // is kept, so several components of one package collapse into one entry.
                    ComponentName componentName = ComponentName.unflattenFromString(cursor.getString(0));
                    if (componentName != null) {
                        String packageName = componentName.getPackageName();
                        String assetPack = cursor.getString(1);
                        long timestamp = cursor.getLong(2);
                        if ("custom".equals(assetPack)) {
                            // Reuses an existing time so a reload does not change the value
                            // getAppIconTimeStamp reports: a custom icon stamped 1000 stays 1000
                            // after the pack changes, and only a package seen for the first time
                            // gets the current time.
                            if (mCustomIcons.containsKey(packageName)) {
                                customIcons.put(packageName, mCustomIcons.get(packageName));
                            } else {
                                customIcons.put(packageName, System.currentTimeMillis());
                            }
                        } else if ("dynamic".equals(assetPack)) {
                            if (mDynamicIcons.containsKey(packageName)) {
                                dynamicIcons.put(packageName, mDynamicIcons.get(packageName));
                            } else {
                                dynamicIcons.put(packageName, System.currentTimeMillis());
                            }
                        } else {
                            // By the selection, any other asset pack here is the active one, and
                            // the row's own lastUpdated is stored.
                            mIconPack.put(packageName, timestamp);
                        }
                    }
                }
                mCustomIcons.clear();
                mCustomIcons.putAll(customIcons);
                mDynamicIcons.clear();
                mDynamicIcons.putAll(dynamicIcons);
                cursor.close();
            }
        }
    }

    /**
     * Needs a hasHomeActivity Boolean on the request, as prepareRequest sets. It uses a plain
     * Glide load when no launcher cache is set or there is no home activity, and a Glide load that
     * skips the memory cache when no bitmap is loaded yet. Otherwise it sets the loaded bitmap
     * directly.
     */
    public void loadIcon(Context context, ImageView imageview, LocalUrlRequest localUrlRequest) {
        String loadingMethod;
        if (mIAppIconCache == null || !((Boolean) localUrlRequest.getParameterValue("hasHomeActivity"))) {
            RequestBuilder requestBuilder;
            loadingMethod = "Loading cache : ";
            LogUtil.d("icons", LOG_TAG, loadingMethod + localUrlRequest.getHost());
            // The transparent placeholder shows nothing while loading; with disk caching off,
            // results are kept only in Glide's memory cache.
            requestBuilder = Glide.with(context).load(localUrlRequest).placeholder((int) android.R.color.transparent);
            ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageview);
        } else if (localUrlRequest.getLoadedBitmap() == null) {
            loadingMethod = "Loading without cache : ";
            LogUtil.d("icons", LOG_TAG, loadingMethod + localUrlRequest.getHost());
            RequestBuilder requestBuilder = Glide.with(context).load(localUrlRequest);
            // Skipping the memory cache as well makes Glide decode the request afresh on every
            // call.
            RequestBuilder requestBuilder2 = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).placeholder((int) android.R.color.transparent);
            requestBuilder2.into(imageview);
        } else {
            LogUtil.d("icons", LOG_TAG, "Loading existing bitmap icon");
            // Clearing cancels any Glide request still bound to the view so it cannot later
            // replace the bitmap set next.
            Glide.with(context).clear(imageview);
            imageview.setImageBitmap(localUrlRequest.getLoadedBitmap());
        }
    }

    /**
     * Tries sources in order: iconRequest, then drawable, then url; with none of them and an empty
     * or null url the empty icon is shown.
     */
    public void loadIcon(Context context, ImageView imageview, IconRequest iconRequest, Drawable drawable, String url) {
        if (iconRequest != null) {
            // Package-scheme requests take the path above, which uses the request's
            // hasHomeActivity and loaded-bitmap state instead of a plain Glide load.
            if ((iconRequest instanceof LocalUrlRequest) && ((LocalUrlRequest) iconRequest).getScheme().equals("package")) {
                LogUtil.d("icons", LOG_TAG, "Loading local url request");
                loadIcon(context, imageview, (LocalUrlRequest) iconRequest);
                return;
            }
            
            // The application context ties the load to the application's lifetime rather than to
            // an activity's.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(iconRequest);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(context.getDrawable(R.drawable.ic_no_image))
                    .into(imageview);
        } else if (drawable != null) {
            LogUtil.d("icons", LOG_TAG, "Loading drawable");
            // Clearing before setting directly stops an earlier Glide load on the same view from
            // overwriting the drawable; the empty-icon branch does the same.
            Glide.with(context.getApplicationContext()).clear(imageview);
            imageview.setImageDrawable(drawable);
        } else if (TextUtils.isEmpty(url)) {
            LogUtil.d("icons", LOG_TAG, "Loading empty icon");
            Glide.with(context.getApplicationContext()).clear(imageview);
            imageview.setImageResource(R.drawable.ic_empty);
        } else {
            LogUtil.d("icons", LOG_TAG, "Loading url");
            RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(url);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(context.getDrawable(R.drawable.ic_no_image))
                    .into(imageview);
        }
    }

    /**
     * Builds from the cached builder and overwrites its query parameters on each call, so the
     * latest therad value decides whether trim may clear this package's bitmap.
     */
    public LocalUrlRequest prepareRequest(Context context, String packageName, boolean therad) {
        LocalUrlRequest.Builder builder = mLocalUrlBuilders.get(packageName);
        if (builder == null) {
            builder = new LocalUrlRequest.Builder().setScheme("package").setHost(packageName);
            mLocalUrlBuilders.put(packageName, builder);
        }
        // hasHomeActivity is true only when OPSystemUtil finds a home activity for the package;
        // loadIcon reads it to pick its path.
        return builder.setQueryParam("canRecycle", therad).setQueryParam("hasHomeActivity", OPSystemUtil.getHomeActivity(context, packageName) == null ? false : true).build();
    }

    /**
     * Returns null when no launcher cache has been set.
     */
    public Bitmap getIcon(ShortcutInfo shortcutInfo) {
        if (mIAppIconCache != null) {
            LogUtil.d("icons", LOG_TAG, "Requesting launcher cache for shortcut");
            return mIAppIconCache.getShortcutIcon(shortcutInfo);
        }
        return null;
    }

    public Bitmap getIcon(Context context, String packageName) {
        if (mIAppIconCache != null) {
            LogUtil.d("icons", LOG_TAG, "Requesting launcher cache");
            // The home activity lookup can be null, as prepareRequest's check shows, and is passed
            // to the cache as it is.
            return mIAppIconCache.getIcon(OPSystemUtil.getHomeActivity(context, packageName));
        }
        return null;
    }

    /**
     * Reads the active pack from the system setting, reposts the reload and clears every cached
     * builder's bitmap, since any of them may come from the old pack; does nothing once the
     * context is gone.
     */
    public void onIconPackChanged() {
        if (mContext.get() != null) {
            sIconType = Settings.System.getString(mContext.get().getContentResolver(), "launcher_iconpack");
            Handler handler = AppThread.getInstance(mContext.get()).getThreadHandler();
            if (handler != null) {
                // Removing first leaves at most one pending reload when several changes arrive
                // close together.
                handler.removeCallbacks(this);
                handler.post(this);
            }
            for (LocalUrlRequest.Builder builder : mLocalUrlBuilders.values()) {
                builder.clearLoadedBitmap();
            }
        }
    }

    public void onCustomIconChanged(String packageName, UserHandle userHandle) {
        LocalUrlRequest.Builder builder = mLocalUrlBuilders.get(packageName);
        if (builder != null) {
            builder.clearLoadedBitmap();
        }
        // The new time changes what getAppIconTimeStamp returns for this package, and getIconPack
        // reports custom from now on.
        mCustomIcons.put(packageName, System.currentTimeMillis());
        // A callback registered in both a specific list and the general list is called twice.
        for (ICustomIconChangeCallback callback : mCustomIconChangeCallback) {
            callback.onCustomIconChanged(packageName, userHandle);
        }
        for (IIconChangeCallback callback : mIconChangeCallbacks) {
            callback.onCustomIconChanged(packageName, userHandle);
        }
    }

    /**
     * Only forwards the event; the dynamic map changes at the next loadIconsData.
     */
    public void onDynamicIconChanged(HashSet<ComponentName> components, UserHandle userHandle) {
        for (IDynamicIconChangeCallback callback : mDynamicIconChangeCallbacks) {
            callback.onDynamicIconChanged(components, userHandle);
        }
        for (IIconChangeCallback callback : mIconChangeCallbacks) {
            callback.onDynamicIconChanged(components, userHandle);
        }
    }

    public void onDeepShortcutChanged() {
        for (IDeepShortcutChangeCallback callback : mDeepShortcutChangeCallbacks) {
            callback.onDeepShortcutChanged();
        }
        for (IIconChangeCallback callback : mIconChangeCallbacks) {
            callback.onDeepShortcutChanged();
        }
    }

    public void registerCustomIconChange(ICustomIconChangeCallback customIconChangeCallback) {
        mCustomIconChangeCallback.add(customIconChangeCallback);
    }

    public void registerDynamicIconChange(IDynamicIconChangeCallback dynamicIconChangeCallback) {
        mDynamicIconChangeCallbacks.add(dynamicIconChangeCallback);
    }

    public void registerDeepShortcutChange(IDeepShortcutChangeCallback deepShortcutChangeCallbacks) {
        mDeepShortcutChangeCallbacks.add(deepShortcutChangeCallbacks);
    }

    public void registerIconPackChange(IIconChangeCallback icontChangeCallback) {
        mIconChangeCallbacks.add(icontChangeCallback);
    }

    /**
     * Custom wins over dynamic and dynamic over pack; 0 means the package has no record.
     */
    public long getAppIconTimeStamp(String packageName) {
        Long timestamp = mCustomIcons.get(packageName);
        if (timestamp != null) {
            return timestamp;
        }
        timestamp = mDynamicIcons.get(packageName);
        if (timestamp != null) {
            return timestamp;
        }
        timestamp = mIconPack.get(packageName);
        if (timestamp != null) {
            return timestamp;
        }
        return 0L;
    }

    /**
     * Same order as getAppIconTimeStamp; a pack entry reports the current value of sIconType.
     */
    public String getIconPack(String packageName) {
        if (mCustomIcons.containsKey(packageName)) {
            return "custom";
        }
        if (mDynamicIcons.containsKey(packageName)) {
            return "dynamic";
        }
        if (mIconPack.containsKey(packageName)) {
            return sIconType;
        }
        return "none";
    }

    //release bitmap which is not being used.
    public void trim() {
        // Any exception from clearing is printed and swallowed, so trim never throws to its
        // caller.
        try {
            clearLoadedBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearLoadedBitmap() {
        Object object;
        for (LocalUrlRequest.Builder builder : mLocalUrlBuilders.values()) {
            // Only builders whose last prepareRequest passed therad as true are cleared; a missing
            // or non-Boolean value leaves the bitmap in place.
            object = builder.getParameterValue("canRecycle");
            if (object instanceof Boolean && (Boolean) object) {
                builder.clearLoadedBitmap();
            }
        }
    }

    public void unregisterCustomIconChanged(ICustomIconChangeCallback customIconChangeCallback) {
        mCustomIconChangeCallback.remove(customIconChangeCallback);
    }

    public void unRegisterDynamicIconChange(IDynamicIconChangeCallback dynamicIconChangeCallback) {
        mDynamicIconChangeCallbacks.remove(dynamicIconChangeCallback);
    }

    public void unRegisterDeepShortcutChange(IDeepShortcutChangeCallback deepShortcutChangeCallbacks) {
        mDeepShortcutChangeCallbacks.remove(deepShortcutChangeCallbacks);
    }

    public void unRegisterIconPackChange(IIconChangeCallback icontChangeCallback) {
        mIconChangeCallbacks.remove(icontChangeCallback);
    }

    /**
     * Set through setAppIconCache; while it is absent, both getIcon methods return null and
     * loadIcon always goes through Glide.
     */
    public interface IAppIconCache {
        Bitmap getIcon(Intent intent);

        Bitmap getShortcutIcon(ShortcutInfo shortcutInfo);
    }

    public interface ICustomIconChangeCallback {
        void onCustomIconChanged(String packageName, UserHandle useHandle);
    }

    public interface IDynamicIconChangeCallback {
        void onDynamicIconChanged(HashSet<ComponentName> components, UserHandle useHandle);
    }

    public interface IDeepShortcutChangeCallback {
        void onDeepShortcutChanged();
    }

    /**
     * Joins all three event types; objects registered through registerIconPackChange receive
     * custom, dynamic and deep-shortcut changes.
     */
    public interface IIconChangeCallback extends ICustomIconChangeCallback, IDynamicIconChangeCallback, IDeepShortcutChangeCallback {
    }
}
