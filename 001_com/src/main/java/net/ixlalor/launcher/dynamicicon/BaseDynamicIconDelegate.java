package net.ixlalor.launcher.dynamicicon;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.CalendarDateProvider;
import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.widget.OneplusTransitionDrawable;

/**
 * Keeps one dynamic icon up to date: holds its configs (original, asset pack, custom), the old and
 * new data it is drawn from (day, time, weather) in mDataMap, and on a data change either hands an
 * animation from the old to the new icon to the manager (launcher in front) or moves to the new
 * data at once (launcher paused). The static icon cache always gets the newest icon.
 */
public abstract class BaseDynamicIconDelegate {
    private static final String TAG = BaseDynamicIconDelegate.class.getSimpleName();

    /** Icon styles of AssetCache.getDynamicIconConfig: the app's own, the asset pack's, custom. */
    private static final int ICON_STYLE_ORIGINAL = 0;
    private static final int ICON_STYLE_ASSET_PACK = 2;
    private static final int ICON_STYLE_CUSTOM = 8;

    private static final int ANIMATION_DURATION = 800;

    /**
     * Keys and values are set by the subclasses for their own data.
     */
    protected final HashMap<String, Object> mDataMap = new HashMap<>();
    /** Set once the first data is stored, so that data is drawn even if it changes nothing. */
    protected boolean mInitialUpdated;
    /**
     * In milliseconds; subclasses may change it.
     */
    protected int mAnimationDuration = ANIMATION_DURATION;

    protected DynamicIconConfig mOriginalConfig;
    protected DynamicIconConfig mAssetPackConfig;
    protected DynamicIconConfig mCustomConfig;

    private final DynamicIconManager.UpdateDynamicIconInfoCallback mCallback;
    private boolean mIsResumed;

    public BaseDynamicIconDelegate(DynamicIconManager.UpdateDynamicIconInfoCallback callback) {
        mCallback = callback;
        // Runs inside the constructor, before a subclass's field initializers, so init and
        // getComponentName overrides must not rely on the subclass's fields.
        init();
    }

    protected void init() {
        refreshConfig();
    }

    public abstract boolean needRegisterDataProvider();

    public abstract void registerDataProvider(Launcher launcher);

    public abstract void unregisterDataProvider(Launcher launcher);

    /** Whether the new data draws another icon than the old data. */
    protected abstract boolean needInvalidateByData();

    public abstract FastBitmapDrawable getStaticDrawable(boolean ignoreCustom);

    protected abstract FastBitmapDrawable getOldIconDrawable();

    protected abstract FastBitmapDrawable getNewIconDrawable();

    protected abstract FastBitmapDrawable getBaseIconDrawable(String data);

    protected abstract FastBitmapDrawable getOriginalIconDrawable(String data, boolean ignoreCustom);

    protected abstract ComponentName getComponentName();

    public abstract OneplusTransitionDrawable generateAnimationDrawable();

    protected abstract void updateOldDataByNewData();

    protected FastBitmapDrawable getOriginalIconDrawable(String data) {
        return getOriginalIconDrawable(data, false);
    }

    /** Called when one of the configs changed, so cached drawables are built again. */
    protected void onConfigChange() {
        Log.d(TAG, "config changed, component = " + getComponentName());
    }

    /** Reads the three configs of the component again from the asset cache. */
    public void refreshConfig() {
        Launcher launcher = getLauncher();
        // Without a launcher the configs keep their last values, which are null at first.
        if (launcher == null) {
            return;
        }
        AssetCache assetCache = LauncherAppState.getInstance(launcher).getAssetCache();
        ComponentName componentName = getComponentName();
        DynamicIconConfig original =
                assetCache.getDynamicIconConfig(componentName, ICON_STYLE_ORIGINAL);
        DynamicIconConfig assetPack =
                assetCache.getDynamicIconConfig(componentName, ICON_STYLE_ASSET_PACK);
        DynamicIconConfig custom =
                assetCache.getDynamicIconConfig(componentName, ICON_STYLE_CUSTOM);
        // Compared by identity: a config counts as changed only when the asset cache returns
        // another object, and onConfigChange runs once however many changed.
        if (original != mOriginalConfig || assetPack != mAssetPackConfig
                || custom != mCustomConfig) {
            mOriginalConfig = original;
            mAssetPackConfig = assetPack;
            mCustomConfig = custom;
            onConfigChange();
        }
    }

    protected DynamicIconConfig pickDynamicIconConfig() {
        return pickDynamicIconConfig(false);
    }

    /** The custom config (unless ignored), else the asset pack's, else the app's own. */
    protected DynamicIconConfig pickDynamicIconConfig(boolean ignoreCustom) {
        if (mCustomConfig != null && !ignoreCustom) {
            return mCustomConfig;
        }
        // Null when no config is found at all.
        return mAssetPackConfig != null ? mAssetPackConfig : mOriginalConfig;
    }

    protected boolean isNeedApplyMask() {
        return isNeedApplyMask(false);
    }

    /** The app's own icon gets the mask of the asset pack in use, as the other icons do. */
    protected boolean isNeedApplyMask(boolean ignoreCustom) {
        Launcher launcher = getLauncher();
        DynamicIconConfig config = pickDynamicIconConfig(ignoreCustom);
        // Only the app's own config is masked; without a launcher or a config nothing is masked.
        return launcher != null && config != null && config == mOriginalConfig
                && LauncherAppState.getInstance(launcher).getAssetCache().currentAssetPackHasMask();
    }

    protected FastBitmapDrawable getIconWithMask(BitmapInfo info) {
        Launcher launcher = getLauncher();
        BitmapInfo masked = null;
        if (launcher != null && info != null) {
            masked = LauncherAppState.getInstance(launcher).getAssetCache().getIconWithMask(info,
                    new Intent(Intent.ACTION_MAIN).setComponent(getComponentName()));
        }
        // When masking is not possible or gives nothing, the unmasked icon is used; null only when
        // info was null.
        if (masked == null) {
            masked = info;
        }
        return masked != null ? new FastBitmapDrawable(masked) : null;
    }

    /** Puts the icon drawn from the newest data into the asset cache's dynamic icon cache. */
    public void updateStaticIconCache(boolean ignoreCustom) {
        Launcher launcher = getLauncher();
        if (launcher == null) {
            return;
        }
        // getCompleteBitmapInfo gives null for a missing or sizeless drawable, and then the cache
        // keeps its old icon.
        BitmapInfo info = DynamicIconUtil.getCompleteBitmapInfo(getStaticDrawable(ignoreCustom));
        if (info != null) {
            LauncherAppState.getInstance(launcher).getAssetCache()
                    .updateDynamicIconCache(getComponentName(), info);
        }
    }

    /**
     * Runs after the data changed: with the launcher in front the change is animated (the
     * animation's end moves the new data to the old), otherwise the new data replaces the old at
     * once. Either way the manager is told to refresh the icon.
     */
    protected void checkAndUpdateDynamicIcon() {
        OneplusTransitionDrawable animation = null;
        if (needInvalidateByData()) {
            // In front the old data stays until the animation's end; paused, no animation is built
            // and the manager gets null.
            if (mIsResumed) {
                animation = generateAnimationDrawable();
            } else {
                updateOldDataByNewData();
            }
        } else if (!mInitialUpdated) {
            return;
        }
        // The cache takes the icon with the custom config honoured.
        updateStaticIconCache(false);
        if (mCallback != null) {
            // The animation is null when paused or when the data draws the same icon.
            mCallback.onUpdateDynamicIconInfo(getComponentName(), animation);
        }
    }

    public void onResume() {
        mIsResumed = true;
    }

    public void onPause() {
        mIsResumed = false;
    }

    protected Launcher getLauncher() {
        return DynamicIconManager.getInstance().getLauncher();
    }

    protected CalendarDateProvider getCalendarDateProvider(Launcher launcher) {
        return DynamicIconManager.getInstance().getCalendarDateProvider(launcher);
    }
}
