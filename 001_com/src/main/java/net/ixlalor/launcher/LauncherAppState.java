package net.ixlalor.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.dynamicfeatureflag.DynamicFeatureManager;
import net.ixlalor.launcher.screenshot.ScreenshotHolder;

/**
 * The process-wide state of the launcher: its grid, icon cache and model.
 */
public class LauncherAppState {

    private static LauncherAppState INSTANCE;

    private final Context mContext;
    private final InvariantDeviceProfile mInvariantDeviceProfile;
    private final AssetCache mAssetCache;
    private final IconCache mIconCache;
    private final WidgetCache mWidgetCache;
    private final LauncherModel mModel;
    private final DynamicFeatureManager mDynamicFeatureManager;
    private final ScreenshotHolder mScreenshotHolder = new ScreenshotHolder();
    private int mFullScreenGestureVersion;

    public static LauncherAppState getInstance(final Context context) {
        if (INSTANCE == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("LauncherAppState is first created on the main thread");
            }
            INSTANCE = new LauncherAppState(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public static LauncherAppState getInstanceNoCreate() {
        return INSTANCE;
    }

    /** The older callers' form of {@link #getInstanceNoCreate()}. */
    public static LauncherAppState getInstance() {
        return getInstanceNoCreate();
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).getInvariantDeviceProfile();
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        mAssetCache = new AssetCache(context, mInvariantDeviceProfile);
        mIconCache = mAssetCache.getIconCache();
        mWidgetCache = new WidgetCache(context);
        mModel = new LauncherModel(this, mIconCache);
        mDynamicFeatureManager = new DynamicFeatureManager(context);

        // Packages added, changed and removed reach the model as broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        mContext.registerReceiver(mModel, filter);
    }

    public void onTerminate() {
        mContext.unregisterReceiver(mModel);
    }

    public Context getContext() {
        return mContext;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    /** The icon packs, custom icons and dynamic icons over the one icon cache. */
    public AssetCache getAssetCache() {
        return mAssetCache;
    }

    public WidgetCache getWidgetCache() {
        return mWidgetCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    /** The home activity that is up, null when there is none. */
    public Launcher getLauncher() {
        return Launcher.getLauncher(mContext);
    }

    /** Which of the launcher's optional features (drawer, hidden space...) are on. */
    public DynamicFeatureManager getDynamicFeatureManager() {
        return mDynamicFeatureManager;
    }

    /** QHD when the short side of the display has at least 1440 pixels, else FHD. */
    public ResolutionMode getResolutionMode() {
        return DeviceHelper.isHighResolutionDevice() ? ResolutionMode.QHD : ResolutionMode.FHD;
    }

    public enum ResolutionMode {
        FHD, QHD;

        public boolean qhd() {
            return this == QHD;
        }
    }

    /** Snapshots of the home screen, for the previews of the wallpaper and settings screens. */
    public ScreenshotHolder getScreenshotHolder() {
        return mScreenshotHolder;
    }

    public void setFullScreenGestureVersion(int version) {
        mFullScreenGestureVersion = version;
    }

    public int getFullScreenGestureVersion() {
        return mFullScreenGestureVersion;
    }
}
