/*
 * Shows the lock screen and home screen wallpapers as two preview pages in a pager, with index 0
 * for the lock screen and 1 for the home screen. The nested Model is a process-wide singleton. It
 * looks up cached bitmaps keyed by screen and, when a lookup misses, starts a PreviewLoadTask on
 * the wallpaper executor. The most recent task for each screen sits in a static array, so a later
 * load can take over a running preload instead of starting a second one. A finished task builds
 * and caches the bitmap, then hands it to a LoadCallback, which posts it onto the matching
 * WallpaperPreviewItem. onPreload requests a home screen snapshot as an overlay, and onLoad fills
 * both pages and selects the home page.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ixlalor.sdk.wrapper.android.app.OpWallpaperManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.ScreenshotComposer;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.util.Logger;

public class WallpaperPreview extends ViewPager implements WallpapersContainerView.WallpaperPanelListener {
    private static final String TAG = WallpaperPreview.class.getSimpleName();
    private Model model;
    private List<WallpaperPreviewItem> previewItems;
    /**
     * Screen indices walked by preload and load. Each value also indexes loadTasks and
     * previewItems.
     */
    private static final int[] screenIndices = new int[]{0, 1};
    /**
     * One slot per screen holding the latest task started for it. It is static, so the Model and
     * every WallpaperPreview instance share it, which lets a load find and reuse a preload that is
     * still running.
     */
    private static final PreviewLoadTask[] loadTasks = new PreviewLoadTask[]{null, null};
    /**
     * Page margin divided by pager width, set in setPreviewBackgroundSpacing; the page transformer
     * uses it to stretch or shrink its fade range.
     */
    private float pageMarginRatio;

    /**
     * Process-wide holder of the WallpaperManager, created lazily with double-checked locking on a
     * volatile field.
     */
    public static class Model {
        private static volatile Model instance;
        private WallpaperManager wallpaperManager;

        private Model(Context context) {
            this.wallpaperManager = WallpaperManager.getInstance(context);
        }

        public static Model getInstance(Context context) {
            if (instance == null) {
                synchronized (Model.class) {
                    // If no instance exists yet and the context is null, nothing is created and
                    // null is returned, so the first caller must pass a context. Keeping the
                    // application context avoids holding on to an Activity.
                    if (instance == null && context != null) {
                        instance = new Model(context.getApplicationContext());
                    }
                }
            }
            return instance;
        }

        /**
         * Stores a mutable copy of the bitmap, so the cache entry is separate from the caller's
         * bitmap, and returns the cache's success flag.
         */
        static boolean cacheWallpaper(Context context, Bitmap wallpaperBmp, int screenIndex) {
            String cacheKey = getCacheKey(screenIndex, WallpaperManager.getInstance(context).getWallpaperInfo());
            return WallpaperImageCache.cacheImage(cacheKey, wallpaperBmp.copy(wallpaperBmp.getConfig(), true));
        }

        // Home screen keys of live wallpapers carry the wallpaper component
        private static String getCacheKey(int screenIndex, WallpaperInfo wallpaperInfo) {
            String key = screenIndex == 0 ? "lock_screen_wallpaper" : "home_screen_wallpaper";
            // Example: screen 1 with a live wallpaper set gives "home_screen_wallpaper_" plus the
            // component's short name, so switching live wallpapers misses the old entry. Screen 0,
            // or screen 1 with a null WallpaperInfo, uses the plain key.
            return (screenIndex != 1 || wallpaperInfo == null) ? key : key + "_" + wallpaperInfo.getComponent().flattenToShortString();
        }

        /**
         * Compares the wallpaper ids saved in preferences with the system's current ids and
         * invalidates each screen whose id changed. A saved id of 0 or less skips the check for
         * that screen.
         */
        public void validateWallpaperPreferences(Context context) {
            int currentId;
            int prefId = PreferencesHelper.getWallpaperId(context, 0);
            if (prefId > 0) {
                // Argument 2 asks for the lock wallpaper id and 1 for the home one, matching
                // WallpaperManager's FLAG_LOCK and FLAG_SYSTEM values.
                currentId = this.wallpaperManager.getWallpaperId(2);
                if (currentId != prefId) {
                    Logger.i(WallpaperPreview.TAG, "validateWallpaperPreferences# lock wallpaper id changed: " + prefId + " -> " + currentId);
                    invalidateWallpaper(context, 0);
                }
            }
            prefId = PreferencesHelper.getWallpaperId(context, 1);
            if (prefId > 0) {
                currentId = this.wallpaperManager.getWallpaperId(1);
                if (currentId != prefId) {
                    Logger.i(WallpaperPreview.TAG, "validateWallpaperPreferences# home wallpaper id changed: " + prefId + " -> " + currentId);
                    invalidateWallpaper(context, 1);
                }
            }
        }

        /**
         * Warms the cache with tasks that have no callback, so results are only stored, not shown.
         * Without the peek-wallpaper permission it does nothing.
         */
        public void preloadWallpapers(Context context) {
            if (WallpaperUtils.checkPeekWallpaperPermission(context)) {
                WallpaperInfo wallpaperInfo = this.wallpaperManager.getWallpaperInfo();
                for (int screenIndex : WallpaperPreview.screenIndices) {
                    Bitmap wallpaperBmp = loadWallpaperFromCache(screenIndex, wallpaperInfo);
                    if (wallpaperBmp == null || wallpaperBmp.isRecycled()) {
                        PreviewLoadTask task = WallpaperPreview.loadTasks[screenIndex];
                        // Only a running LOAD task blocks the preload. A running PRELOAD, or a
                        // finished task, is overwritten in its slot by a new preload.
                        if (Utilities.isTaskUnfinished(task) && task.isLoad()) {
                            Logger.d(WallpaperPreview.TAG, "wallpaper for screen %d is already loading, skip preload", Integer.valueOf(screenIndex));
                        } else {
                            startLoadTask(context, PreviewLoadTask.LoadType.PRELOAD, screenIndex, null);
                        }
                    }
                }
                return;
            }
            Logger.d(WallpaperPreview.TAG, "preloadWallpapers# read external storage permission not granted, skip");
        }

        /**
         * Clearing the home screen also clears the lock screen cache entry, the tile and color
         * preferences and the blur file cache, because the lock preview is built from the home
         * wallpaper whenever no keyguard bitmap exists. Clearing the lock screen only drops its
         * entry and its tile.
         */
        public void invalidateWallpaper(Context context, int screenIndex) {
            WallpaperInfo wallpaperInfo = this.wallpaperManager.getWallpaperInfo();
            WallpaperImageCache.clearImage(getCacheKey(screenIndex, wallpaperInfo));
            if (screenIndex == 1) {
                Logger.d(WallpaperPreview.TAG, "!!! invalidate wallpaper preferences !!!");
                PreferencesHelper.clearWallpaperTileAndColor(context);
                WallpaperImageCache.clearImage(getCacheKey(0, wallpaperInfo));
                BlurWallpaper.invalidateFileCache(context);
            } else if (screenIndex == 0) {
                PreferencesHelper.clearLockWallpaperTile(context);
            }
        }

        private void startLoadTask(Context context, PreviewLoadTask.LoadType loadType, int screenIndex, LoadCallback callback) {
            // The slot is filled before execution starts, so later checks in preload and load see
            // this task. All tasks share the wallpaper executor.
            WallpaperPreview.loadTasks[screenIndex] = new PreviewLoadTask(context, loadType, screenIndex, callback);
            WallpaperPreview.loadTasks[screenIndex].executeOnExecutor(WallpaperWorker.getWallpaperExecutor(), new Void[0]);
        }

        /**
         * Returns null on a miss. Callers also treat a recycled bitmap as a miss.
         */
        public Bitmap loadWallpaperFromCache(int screenIndex, WallpaperInfo info) {
            return WallpaperImageCache.getImage(getCacheKey(screenIndex, info));
        }
    }

    /**
     * Called from onPostExecute with the screen index the task was created for: onLoaded for a
     * non-null bitmap, onFailed otherwise.
     */
    abstract static class LoadCallback {
        abstract void onLoaded(int screenIndex, Bitmap bitmap);

        abstract void onFailed(int screenIndex);
    }

    private class PreviewPageTransformer implements PageTransformer {
        private PreviewPageTransformer() {
        }

        /**
         * Example with ratio 0.2: position 0 gives alpha 1, and position ±1.2 gives 1 - 1 * 0.5 =
         * 0.5. Pages outside that range are made fully transparent.
         */
        public void transformPage(View page, float position) {
            if (position < -1.0f - WallpaperPreview.this.pageMarginRatio) {
                page.setAlpha(0.0f);
            } else if (position <= WallpaperPreview.this.pageMarginRatio + 1.0f) {
                page.setAlpha(1.0f - Math.abs(position / (WallpaperPreview.this.pageMarginRatio + 1.0f)) * 0.5f);
            } else {
                page.setAlpha(0.0f);
            }
        }
    }

    private class PreviewPagerAdapter extends PagerAdapter {
        private PreviewPagerAdapter() {
        }

        public int getCount() {
            return WallpaperPreview.this.previewItems.size();
        }

        /**
         * Returns one of the two items built in onFinishInflate instead of creating a view, so the
         * items and their backgrounds survive being paged out and back in.
         */
        public Object instantiateItem(ViewGroup collection, int position) {
            WallpaperPreviewItem item = (WallpaperPreviewItem) WallpaperPreview.this.previewItems.get(position);
            collection.addView(item);
            return item;
        }

        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Loads one screen's wallpaper off the UI path, reshapes it with
     * WallpaperUtils.createBackground and caches the result. The context is held weakly.
     */
    static class PreviewLoadTask extends WallpaperWorker.LoadWallpaperTask {
        private final WeakReference<Context> contextRef;
        private boolean cropToCenter = false;
        private LoadCallback callback;
        private final LoadType loadType;
        private final int screenIndex;

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadSystemWallpaper(params);
        }

        /**
         * The home screen goes through loadWallpaperBitmap. The lock screen first tries the
         * keyguard bitmap from the wrapper manager and falls back to the home wallpaper path if
         * that is null.
         */
        protected Bitmap loadSystemWallpaper(Void... param) {
            int screenIndex = getScreenIndex();
            Context applicationContext = getContext();
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(applicationContext);
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            Bitmap systemWallpaperBmp;
            if (screenIndex == 1) {
                systemWallpaperBmp = loadWallpaperBitmap(applicationContext, wallpaperInfo, this);
            } else {
                systemWallpaperBmp = OpWallpaperManager.getKeyguardBitmap(wallpaperManager);
                if (systemWallpaperBmp == null) {
                    Logger.d(WallpaperPreview.TAG, "fallback lock screen preview to home screen preview");
                    systemWallpaperBmp = loadWallpaperBitmap(applicationContext, wallpaperInfo, this);
                }
            }
            boolean success = false;
            Bitmap wallpaperBmp = null;
            if (systemWallpaperBmp != null) {
                Bitmap.CompressFormat format = WallpaperUtils.compressFormat;
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // Encodes the source at quality 100 into a byte array because CreateParams is
                // built from encoded data.
                systemWallpaperBmp.compress(format, 100, outStream);
                byte[] data = outStream.toByteArray();
                WallpaperUtils.CreateParams params = new WallpaperUtils.CreateParams(data, screenIndex, true);
                // The flag is set by loadWallpaperBitmap for live wallpaper thumbnails; that call
                // runs earlier in this method, so the flag is already set when it is read here.
                if (this.cropToCenter) {
                    params.setCropMode(WallpaperUtils.CreateParams.CropMode.CENTER);
                }
                wallpaperBmp = WallpaperUtils.createBackground(applicationContext, params);
                // The bitmap is returned even if caching fails; a null bitmap leads onPostExecute
                // to call onFailed.
                if (wallpaperBmp != null) {
                    success = Model.cacheWallpaper(applicationContext, wallpaperBmp, screenIndex);
                }
            }
            Logger.d(WallpaperPreview.TAG, "loadSystemWallpaper# index=%d, cacheSuccess=%b", Integer.valueOf(screenIndex), Boolean.valueOf(success));
            return wallpaperBmp;
        }

        PreviewLoadTask(Context context, LoadType loadType, int screenIndex, LoadCallback callback) {
            this.contextRef = new WeakReference(context);
            this.loadType = loadType;
            this.screenIndex = screenIndex;
            this.callback = callback;
        }

        /**
         * With no callback, as for a preload, the result is only cached. A callback swapped in
         * through setCallback before this runs receives the result.
         */
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (this.callback != null) {
                if (bitmap != null) {
                    this.callback.onLoaded(this.screenIndex, bitmap);
                } else {
                    this.callback.onFailed(this.screenIndex);
                }
            }
        }

        /**
         * Chooses the source by wallpaper kind, tested in this order: the blur-only file decoded
         * with subsampling, a blur wallpaper's drawable, a live wallpaper's preview thumbnail or
         * else its icon, and otherwise the system drawable. A drawable that is not a
         * BitmapDrawable yields null.
         */
        Bitmap loadWallpaperBitmap(Context context, WallpaperInfo wallpaperInfo, PreviewLoadTask task) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            Bitmap wallpaperBmp = null;
            Drawable wallpaperDrawable;
            if (WallpaperUtils.isOnlyOnePlusBlurWallpaper(context)) {
                File blurFile = WallpaperUtils.getOnePlusBlurWallpaperFile(context);
                if (blurFile.exists()) {
                    try {
                        Resources res = context.getResources();
                        int requestedWidth = res.getDimensionPixelSize(2131493694);
                        int requestedHeight = res.getDimensionPixelSize(2131493693);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Two-pass decode. The first pass reads only the dimensions so
                        // calculateSampleSize can pick inSampleSize for the requested size; the
                        // second decodes the reduced bitmap.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(blurFile.getPath(), options);
                        options.inSampleSize = WallpaperUtils.calculateSampleSize(options, requestedWidth, requestedHeight);
                        options.inJustDecodeBounds = false;
                        wallpaperBmp = BitmapFactory.decodeFile(blurFile.getPath(), options);
                    } catch (OutOfMemoryError e) {
                        Logger.e(WallpaperPreview.TAG, "failed loading oneplus blur wallpaper file");
                    }
                } else {
                    Logger.e(WallpaperPreview.TAG, "wallpaper for latest blur wallpaper is empty");
                }
            } else if (WallpaperUtils.isOnePlusBlurWallpaper(context)) {
                wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable instanceof BitmapDrawable) {
                    wallpaperBmp = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                }
            } else if (WallpaperUtils.isNormalLiveWallpaper(context)) {
                wallpaperBmp = WallpaperUtils.loadThumbnailFromWallpaperPreview(context, wallpaperInfo);
                if (wallpaperBmp == null) {
                    wallpaperBmp = WallpaperUtils.loadThumbnailFromWallpaperIcon(context, wallpaperInfo.loadIcon(context.getPackageManager()));
                }
                // Marks the calling task so loadSystemWallpaper crops this thumbnail to the
                // center.
                task.enableCropToCenter();
            } else {
                wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable instanceof BitmapDrawable) {
                    wallpaperBmp = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                }
            }
            return wallpaperBmp;
        }

        Context getContext() {
            return this.contextRef.get();
        }

        int getScreenIndex() {
            return this.screenIndex;
        }

        /**
         * Lets a load take over a running preload. The new callback takes effect only if it is set
         * before onPostExecute runs.
         */
        void setCallback(LoadCallback callback) {
            this.callback = callback;
        }

        void enableCropToCenter() {
            this.cropToCenter = true;
        }

        boolean isPreload() {
            return this.loadType.equals(LoadType.PRELOAD);
        }

        boolean isLoad() {
            return this.loadType.equals(LoadType.LOAD);
        }

        enum LoadType {
            PRELOAD,
            LOAD
        }
    }

    public void onPermissionGranted() {
    }

    public void onWallpaperCropped(int resultCode, int which, Intent data) {
    }

    public WallpaperPreview(Context context) {
        this(context, null);
    }

    public WallpaperPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.model = Model.getInstance(context);
    }

    /**
     * Builds exactly two items, lock at position 0 and home at position 1, so list positions equal
     * the screen indices used throughout.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.previewItems = new ArrayList();
        WallpaperPreviewItem previewItem1 = new WallpaperPreviewItem(getContext());
        WallpaperPreviewItem previewItem2 = new WallpaperPreviewItem(getContext());
        previewItem1.setScreen(0);
        previewItem2.setScreen(1);
        this.previewItems.add(previewItem1);
        this.previewItems.add(previewItem2);
        setAdapter(new PreviewPagerAdapter());
        setPageTransformer(false, new PreviewPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Posted to the view's queue so the page background is always changed on the UI thread,
     * whatever thread calls this.
     */
    void setItemPreviewBackground(final int index, final Drawable wallpaper) {
        post(new Runnable() {
            public void run() {
                ((WallpaperPreviewItem) WallpaperPreview.this.previewItems.get(index)).setPreviewBackground(wallpaper);
            }
        });
    }

    /**
     * Needs the pages to be laid out, since it reads the lock item's background width and the
     * pager width.
     */
    void setPreviewBackgroundSpacing(int spacing) {
        if (getChildCount() <= 0) {
            Logger.i(TAG, "preview item(s) not instantiated");
            return;
        }
        View background = ((WallpaperPreviewItem) this.previewItems.get(0)).getBackgroundView();
        if (background == null) {
            Logger.i(TAG, "preview background not found");
            return;
        }
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        int backgroundWidth = background.getWidth();
        int screenWidthPx = Utilities.pxFromDp(configuration.screenWidthDp, displayMetrics);
        // Example: a 1080 px screen, an 800 px background and spacing 40 give delta 280 and a page
        // margin of -240.
        int delta = screenWidthPx - backgroundWidth;
        // Negative margin pulls neighbouring pages into view
        int pageMargin = (-delta) + spacing;
        if (pageMargin != getPageMargin()) {
            setPageMargin(pageMargin);
            // Continuing the example on a 1080 px pager, the ratio is about -0.22, which narrows
            // the transformer's fade range. The ratio is recomputed only when the margin changes.
            this.pageMarginRatio = ((float) pageMargin) / ((float) getWidth());
        }
    }

    /**
     * For each screen, a usable cached bitmap is shown at once. Otherwise a running preload is
     * handed the display callback, or else a new LOAD task is started.
     */
    void loadWallpaperPreviews(Context context) {
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()).getWallpaperInfo();

        for (final int screenIndex : screenIndices) {
            Bitmap bitmap = this.model.loadWallpaperFromCache(screenIndex, wallpaperInfo);
            if (bitmap == null || bitmap.isRecycled()) {
                LoadCallback callback = new LoadCallback() {
                    void onLoaded(int index, Bitmap bitmap) {
                        setItemPreviewBackground(index, new BitmapDrawable(getResources(), bitmap));
                    }

                    void onFailed(int index) {
                        Logger.w(WallpaperPreview.TAG, "failed to load system wallpaper and apply preview wallpaper, index=%d", Integer.valueOf(index));
                    }
                };
                PreviewLoadTask preloadTask = loadTasks[screenIndex];
                if (Utilities.isTaskUnfinished(preloadTask) && preloadTask.isPreload()) {
                    Logger.d(TAG, "wallpaper for screen %d is preloading, update callback on preload ends", Integer.valueOf(screenIndex));
                    preloadTask.setCallback(callback);
                } else {
                    this.model.startLoadTask(context, PreviewLoadTask.LoadType.LOAD, screenIndex, callback);
                }
            } else {
                setItemPreviewBackground(screenIndex, new BitmapDrawable(getResources(), bitmap));
            }
        }
    }

    /**
     * Writes the wallpapers currently shown back to the cache, using list position as the screen
     * index.
     */
    void cacheWallpapers() {
        for (int i = 0; i <= this.previewItems.size() - 1; i++) {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(((WallpaperPreviewItem) this.previewItems.get(i)).getWallpaperDrawable());
            Model.cacheWallpaper(getContext(), bitmap, i);
        }
    }

    /**
     * The snapshot becomes the home item's overlay. If that item already has a wallpaper,
     * setOverlayDrawable recomposes it at once. Without a Launcher, nothing is requested.
     */
    private void takeHomeScreenSnapshot() {
        ScreenshotComposer.CompleteCallback callback = new ScreenshotComposer.CompleteCallback() {
            public void onScreenshotFinish(Bitmap snapshot) {
                BitmapDrawable snapshotDrawable = new BitmapDrawable(WallpaperPreview.this.getResources(), snapshot);
                ((WallpaperPreviewItem) WallpaperPreview.this.previewItems.get(1)).setOverlayDrawable(snapshotDrawable);
            }
        };
        Launcher launcher = Launcher.getLauncher(getContext());
        if (launcher != null) {
            launcher.asyncGetHomeScreenSnapshot(callback, WallpaperWorker.getWallpaperExecutor());
        }
    }

    public void onPreload() {
        takeHomeScreenSnapshot();
    }

    public void onLoad() {
        loadWallpaperPreviews(getContext());
        // Selects page 1, the home screen preview.
        setCurrentItem(1);
    }
}
