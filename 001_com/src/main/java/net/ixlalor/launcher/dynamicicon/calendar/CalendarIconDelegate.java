package net.ixlalor.launcher.dynamicicon.calendar;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Calendar;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.CalendarDateProvider;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.dynamicicon.BaseDynamicIconDelegate;
import net.ixlalor.launcher.dynamicicon.DynamicIconConfig;
import net.ixlalor.launcher.dynamicicon.DynamicIconDrawableConfig;
import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.dynamicicon.DynamicIconUtil;
import net.ixlalor.launcher.dynamicicon.UpdateRunnable;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.widget.OneplusTransitionDrawable;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class CalendarIconDelegate extends BaseDynamicIconDelegate {

    private static final boolean DEBUG = false;
    private static final String TAG = CalendarIconDelegate.class.getSimpleName();

    public static final String KEY_OLD_DAY = "old_day";
    public static final String KEY_NEW_DAY = "new_day";

    private CalendarDateProvider.CalendarDateChangeCallback mInfoReceiver;
    private CalendarFastBitmapDrawable mBaseDrawable;

    public CalendarIconDelegate(DynamicIconManager.UpdateDynamicIconInfoCallback callback) {
        super(callback);
    }

    @Override
    public void init() {
        super.init();
        Calendar calendar = Calendar.getInstance();
        // The day is seeded at init without posting, so mDataMap is filled before any drawable is
        // requested.
        updateCalendarData(calendar);
    }


    @Override
    public boolean needRegisterDataProvider() {
        // Synchronised with register and unregister, so a pending registration is seen
        // consistently.
        synchronized (this) {
            if (mInfoReceiver == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void registerDataProvider(Launcher launcher) {
        synchronized (this) {
            // Registering only when mInfoReceiver is null keeps the callback subscribed at most
            // once. The same instance is kept so unregisterDataProvider can unsubscribe it.
            if (mInfoReceiver == null && launcher != null) {
                mInfoReceiver = new CalendarDateProvider.CalendarDateChangeCallback() {
                    @Override
                    public void onDateChange() {
                        Calendar calendar = Calendar.getInstance();
                        updateStaticInfo(calendar);
                    }
                };
                CalendarDateProvider provider = getCalendarDateProvider(launcher);
                if (provider != null) {
                    provider.subscribeCallback(mInfoReceiver);
                }
                // Even if no provider is found, the callback stays set. needRegisterDataProvider
                // then returns false and registration is not retried.
                Calendar calendar = Calendar.getInstance();
                // The date is refreshed right away, so a day change missed while unregistered
                // still updates the icon.
                updateStaticInfo(calendar);
            }
        }
    }

    @Override
    public void unregisterDataProvider(Launcher launcher) {
        synchronized (this) {
            if (mInfoReceiver != null) {
                CalendarDateProvider provider = getCalendarDateProvider(launcher);
                if (provider != null) {
                    provider.unsubscribeCallback(mInfoReceiver);
                }
                mInfoReceiver = null;
            }
        }
    }

    @Override
    public boolean needInvalidateByData() {
        String oldDay = mDataMap.get(KEY_OLD_DAY);
        String newDay = mDataMap.get(KEY_NEW_DAY);

        // Both keys null means nothing has been stored yet. If only newDay is null, the equals
        // call throws. In practice updateCalendarData writes KEY_NEW_DAY before KEY_OLD_DAY, so
        // that case does not arise.
        if ((oldDay == null && newDay == null) || newDay.equals(oldDay)) {
            Log.d(TAG, "CalendarShortcInfo needInvalidate false, " +
                    "oldDay = " + oldDay + ", newDay = " + newDay + ", obj = " + this);
            return false;
        } else {
            Log.d(TAG, "DynamicIcon check needInvalidate true, " +
                    "oldDay = " + oldDay + ", newDay = " + newDay + ", obj = " + this);
            return true;
        }
    }

    @Override
    public FastBitmapDrawable getStaticDrawable(boolean ignoreCache) {
        CalendarFastBitmapDrawable drawable = (CalendarFastBitmapDrawable) getOriginalIconDrawable(
                null, ignoreCache);
        if (drawable == null) {
            return null;
        }

        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context appContext = appState.getContext();

        CalendarFastBitmapDrawable result =
                new CalendarFastBitmapDrawable(appContext, drawable);

        result.updateConfig(pickDynamicIconConfig(ignoreCache));
        result.setFilterBitmap(true);

        // The text falls back to the old day only when no new day is stored. KEY_NEW_DAY is
        // written no later than KEY_OLD_DAY.
        if (mDataMap.get(KEY_NEW_DAY) != null) {
            result.setText(mDataMap.get(KEY_NEW_DAY));
        } else {
            result.setText(mDataMap.get(KEY_OLD_DAY));
        }

        if (isNeedApplyMask(ignoreCache)) {
            return getIconWithMask(DynamicIconUtil.getCompleteBitmapInfo(result));
        } else {
            return result;
        }
    }

    private void updateStaticInfo(final Calendar calendar) {
        // Data changes and the icon check are posted to the model worker, so these updates run on
        // that worker rather than on the caller's thread.
        TaskWorkerManager.get().getModelTaskWorker().post(new Runnable() {
            @Override
            public void run() {
                // The redraw runs when the day of month changed, or once any initial update has
                // happened. After the first date is seen, every date-change callback therefore
                // re-checks the icon even when the day is unchanged.
                if (updateCalendarData(calendar) || mInitialUpdated) {
                    checkAndUpdateDynamicIcon();
                }
            }
        });
    }

    private boolean updateCalendarData(Calendar calendar) {
        // Only the day of month is kept, as a string, for example "7" or "31". Moving from the
        // 31st of one month to the 1st of the next still counts as a change, but a whole month
        // later on the same day does not.
        String newDay = String.valueOf(calendar.get(Calendar.DATE));

        String oldNewDay = mDataMap.get(KEY_NEW_DAY);
        if (newDay != null && !newDay.equals(oldNewDay)) {
            mDataMap.put(KEY_NEW_DAY, newDay);
            // The first day ever stored seeds both keys with the same value, so
            // needInvalidateByData reports no change and no animation plays from an empty old day.
            if (!mDataMap.containsKey(KEY_OLD_DAY)) {
                mDataMap.put(KEY_OLD_DAY, newDay);
                mInitialUpdated = true;
            }
            return true;
        }
        return false;
    }

    @Override
    protected FastBitmapDrawable getOldIconDrawable() {
        FastBitmapDrawable drawable = getOriginalIconDrawable(null);
        if (drawable == null) {
            return null;
        }

        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context appContext = appState.getContext();

        CalendarFastBitmapDrawable iconDrawable = new CalendarFastBitmapDrawable(appContext,
                drawable);

        iconDrawable.setFilterBitmap(true);
        iconDrawable.updateConfig(pickDynamicIconConfig());
        iconDrawable.setText(mDataMap.get(KEY_OLD_DAY));

        BitmapInfo info = DynamicIconUtil.getCompleteBitmapInfo(iconDrawable);
        if (isNeedApplyMask()) {
            return getIconWithMask(info);
        } else {
            return new FastBitmapDrawable(info);
        }
    }

    @Override
    protected FastBitmapDrawable getNewIconDrawable() {
        FastBitmapDrawable drawable = getOriginalIconDrawable(null);
        if (drawable == null) {
            return null;
        }

        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context appContext = appState.getContext();

        CalendarFastBitmapDrawable iconDrawable = new CalendarFastBitmapDrawable(appContext,
                drawable);

        iconDrawable.setFilterBitmap(true);
        iconDrawable.updateConfig(pickDynamicIconConfig());
        iconDrawable.setText(mDataMap.get(KEY_NEW_DAY));

        BitmapInfo info = DynamicIconUtil.getCompleteBitmapInfo(iconDrawable);
        if (isNeedApplyMask()) {
            return getIconWithMask(info);
        } else {
            return new FastBitmapDrawable(info);
        }
    }

    @Override
    protected FastBitmapDrawable getBaseIconDrawable(String data) {
        FastBitmapDrawable baseDrawable = getOriginalIconDrawable(data);
        if (isNeedApplyMask() && baseDrawable != null) {
            BitmapInfo completeInfo = DynamicIconUtil.getCompleteBitmapInfo(baseDrawable);
            if (completeInfo != null) {
                return getIconWithMask(completeInfo);
            }
        }
        return baseDrawable;
    }

    @Override
    protected FastBitmapDrawable getOriginalIconDrawable(String data, boolean ignoreCache) {
        // When ignoring the cache, a fresh drawable is built and returned without being stored
        CalendarFastBitmapDrawable baseDrawable = mBaseDrawable;
        if (baseDrawable == null || ignoreCache) {
            DynamicIconDrawableConfig drawableConfig = null;
            // A custom config wins only when the cache is in use. With ignoreCache the asset pack
            // config is tried first, then the original config.
            if (mCustomConfig != null && !ignoreCache) {
                drawableConfig = mCustomConfig.getBackgroundDrawableConfig();
            } else if (mAssetPackConfig != null) {
                drawableConfig = mAssetPackConfig.getBackgroundDrawableConfig();
            } else if (mOriginalConfig != null) {
                drawableConfig = mOriginalConfig.getBackgroundDrawableConfig();
            }

            LauncherAppState appState = LauncherAppState.getInstance(getLauncher());

            if (drawableConfig == null) {
                return null;
            }

            Drawable iconDrawable = null;
            if (appState != null) {
                iconDrawable = appState.getAssetCache().getDynamicIconDrawable(
                        getComponentName().flattenToString(),
                        drawableConfig.getDefaultDrawableResource(),
                        drawableConfig.getAssetPackName());
            }

            if (iconDrawable == null) {
                return null;
            }
            Context context = appState.getContext();
            try (LauncherIcons li = LauncherIcons.obtain(context)) {
                BitmapInfo info = li.createIconBitmapInfo(iconDrawable, 1f);

                baseDrawable = new CalendarFastBitmapDrawable(context, info);
                // Drawables built with ignoreCache are never stored, so a one-off render cannot
                // replace the cached base used by later calls.
                if (!ignoreCache) {
                    mBaseDrawable = baseDrawable;
                }

                baseDrawable.updateConfig(pickDynamicIconConfig(ignoreCache));
                baseDrawable.setFilterBitmap(true);

                DeviceProfile profile = appState.getInvariantDeviceProfile().portraitProfile;
                // Bounds come from the portrait profile's icon size, so the cached base has the
                // same pixel size whatever the current orientation.
                baseDrawable.setBounds(0, 0, profile.iconSizePx, profile.iconSizePx);
            }
        }
        return baseDrawable;
    }

    @Override
    protected void onConfigChange() {
        super.onConfigChange();
        // Dropping the cached base makes the next getOriginalIconDrawable rebuild it from the new
        // config.
        mBaseDrawable = null;
    }

    /**
     * Returns true only when a background drawable config exists and its resource is found in the
     * asset cache. Any exception, such as a null config, is logged and treated as not verified.
     */
    public static boolean verifyConfig(DynamicIconConfig config, AssetCache assetCache) {
        try {
            boolean verified = false;
            DynamicIconDrawableConfig drawableConfig = config.getBackgroundDrawableConfig();
            if (drawableConfig != null) {
                String drawableResName = drawableConfig.getDefaultDrawableResource();
                verified = assetCache.checkResourceExist(
                        drawableConfig.getAssetPackName(), drawableResName);

            }
            return verified;
        } catch (Exception e) {
            Log.w(TAG, "parse DynamicIconConfig error, message = " + e.getMessage());
        }
        return false;
    }

    @Override
    protected ComponentName getComponentName() {
        return DynamicIconManager.COMPONENT_NAME_CALENDAR;
    }

    @Override
    public OneplusTransitionDrawable generateAnimationDrawable() {
        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context context = appState.getContext();
        LauncherAppState appSt = LauncherAppState.getInstance(context);
        DeviceProfile profile = appSt.getInvariantDeviceProfile().getDeviceProfile(context);

        FastBitmapDrawable oldDrawable = getOldIconDrawable();
        FastBitmapDrawable newDrawable = getNewIconDrawable();
        int iconSize = profile.iconSizePx;

        OneplusTransitionDrawable result = new OneplusTransitionDrawable(
                new FastBitmapDrawable[] {oldDrawable, newDrawable});
        final String newDay = mDataMap.get(KEY_NEW_DAY);

        result.setAnimationFinishUpdateRunnable(new UpdateRunnable() {
            @Override
            public void run() {
                // KEY_OLD_DAY moves forward only when the transition finishes. Until then
                // needInvalidateByData keeps reporting a change. newDay is captured when the
                // drawable is built, so a later date change does not leak into this callback.
                mDataMap.put(KEY_OLD_DAY, newDay);
                Log.d(TAG, "onAnimationEnd, update old day = " + newDay);
            }
        });

        FastBitmapDrawable baseDrawable = getBaseIconDrawable(null);

        result.setBaseDrawable(baseDrawable);
        result.setBounds(0, 0, iconSize, iconSize);

        // The first layer holds the old-day icon. With cross-fade enabled it fades into the
        // new-day icon over mAnimationDuration, drawn on top of the base drawable.
        result.setFirstLayerHidden(true);
        result.setCrossFadeEnabled(true);
        result.setAnimationDuration(mAnimationDuration);
        return result;
    }

    @Override
    protected void updateOldDataByNewData() {
        // A null new day leaves the old day unchanged rather than clearing it.
        String newDay = mDataMap.get(KEY_NEW_DAY);
        if (newDay != null) {
            mDataMap.put(KEY_OLD_DAY, newDay);
        }
    }
}
