package net.ixlalor.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Looper;
import android.os.UserHandle;

import java.util.List;

import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.dynamicfeatureflag.DynamicFeatureManager;
import net.ixlalor.launcher.recommendfolder.RecommendManager;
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
    private RecommendManager mRecommendManager;

    /**
     * Only the first call must come from the main thread; once the instance exists, a call from
     * any thread returns it.
     */
    public static LauncherAppState getInstance(final Context context) {
        if (INSTANCE == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("LauncherAppState is first created on the main thread");
            }
            // The application context is kept so that the process-wide instance never holds on to
            // an activity.
            INSTANCE = new LauncherAppState(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * This returns null until getInstance(Context) has run once.
     */
    public static LauncherAppState getInstanceNoCreate() {
        return INSTANCE;
    }

    /** The older callers' form of {@link #getInstanceNoCreate()}. */
    public static LauncherAppState getInstance() {
        return getInstanceNoCreate();
    }

    /**
     * This may create the instance, so the main-thread rule applies to the first call.
     */
    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).getInvariantDeviceProfile();
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        // The device profile must exist first, and the icon cache is taken from the asset cache so
        // that both share one cache.
        mAssetCache = new AssetCache(context, mInvariantDeviceProfile);
        mIconCache = mAssetCache.getIconCache();
        mWidgetCache = new WidgetCache(context);
        // The model needs the icon cache, so it is built after it.
        mModel = new LauncherModel(this, mIconCache);
        mDynamicFeatureManager = new DynamicFeatureManager(context);

        // Packages added, changed and removed reach the model as broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, and a filter without a data scheme would not
        // match them.
        filter.addDataScheme("package");
        mContext.registerReceiver(mModel, filter);
        // So do the lock states of the work profile, and the shortcuts of the apps.
        IntentFilter profileFilter = new IntentFilter();
        profileFilter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE);
        profileFilter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE);
        profileFilter.addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED);
        mContext.registerReceiver(mModel, profileFilter);
        context.getSystemService(LauncherApps.class).registerCallback(new LauncherApps.Callback() {
            // Packages added, changed and removed come as the broadcasts above.
            @Override
            public void onPackageRemoved(String packageName, UserHandle user) {
            }

            @Override
            public void onPackageAdded(String packageName, UserHandle user) {
            }

            @Override
            public void onPackageChanged(String packageName, UserHandle user) {
            }

            /** The storage the packages lie on is mounted: their apps come back. */
            @Override
            public void onPackagesAvailable(String[] packageNames, UserHandle user,
                    boolean replacing) {
                // The whole model is reloaded here rather than only the listed packages.
                mModel.forceReload();
            }

            @Override
            public void onPackagesUnavailable(String[] packageNames, UserHandle user,
                    boolean replacing) {
                mModel.onPackagesUnavailable(packageNames, user, replacing);
            }

            @Override
            public void onShortcutsChanged(String packageName, List<ShortcutInfo> shortcuts,
                    UserHandle user) {
                mModel.onShortcutsChanged(packageName, shortcuts, user);
            }
        });
    }

    public void onTerminate() {
        // One unregister removes the receiver from both filters it was registered with.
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

    /** The suggestions of the recommended folder, made when first asked for. */
    public RecommendManager getRecommendManager() {
        if (mRecommendManager == null) {
            mRecommendManager = new RecommendManager(mContext);
        }
        return mRecommendManager;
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
        // This is 0 until the version is set.
        return mFullScreenGestureVersion;
    }
}
