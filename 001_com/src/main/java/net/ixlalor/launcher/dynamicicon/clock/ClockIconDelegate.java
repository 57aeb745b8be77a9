/*
 * Drives the dynamic desk clock icon by keeping the time last shown (KEY_OLD_*) and the latest
 * time read (KEY_NEW_*) in mDataMap. Once registerDataProvider runs, a one-minute alarm and
 * date-change callbacks post updates to the model task worker. Each posted update writes the new
 * time and then calls checkAndUpdateDynamicIcon; needInvalidateByData compares old with new. The
 * transition's finish runnable, or updateOldDataByNewData, copies new into old. Icon assets come
 * from the custom, asset pack or original config, and when not auto-updating the built drawable is
 * cached in mBaseDrawable until the config changes.
 */
package net.ixlalor.launcher.dynamicicon.clock;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.util.Calendar;

import net.ixlalor.launcher.Alarm;
import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.CalendarDateProvider;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.OnAlarmListener;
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

public class ClockIconDelegate extends BaseDynamicIconDelegate {
    private static final String TAG = ClockIconDelegate.class.getSimpleName();
    /**
     * The OLD keys hold the time currently drawn on screen, and the NEW keys hold the most recent
     * time read from the calendar.
     */
    public static final String KEY_OLD_HOUR = "old_hour";
    public static final String KEY_NEW_HOUR = "new_hour";
    public static final String KEY_OLD_MINUTE = "old_minute";
    public static final String KEY_NEW_MINUTE = "new_minute";
    /**
     * 1 * 60 * 1000 = 60,000 ms, so the clock is refreshed once a minute.
     */
    private static final int UPDATE_CLOCK_DURATION = 1 * 60 * 1000;

    private static final String DRAWABLE_CONFIG_KEY_MINUTE_HAND = "minute_hand";
    private static final String DRAWABLE_CONFIG_KEY_HOUR_HAND = "hour_hand";
    private static final boolean DEBUG = false;
    /**
     * Cached drawable built from the full config, reused by non-auto-update lookups and cleared in
     * onConfigChange.
     */
    private ClockFastBitmapDrawable mBaseDrawable;

    /**
     * Re-arms the alarm after each firing, so updates keep repeating every minute for as long as
     * this listener stays attached.
     */
    private final OnAlarmListener mUpdateClockAlarmListener = new OnAlarmListener() {
        @Override
        public void onAlarm(Alarm alarm) {
            Calendar calendar = Calendar.getInstance();
            updateStaticInfo(calendar);

            mUpdateClockAlarm.setAlarm(UPDATE_CLOCK_DURATION);
        }
    };

    /**
     * Null means no data provider is registered; it is read and written under the instance lock.
     */
    private CalendarDateProvider.CalendarDateChangeCallback mInfoReceiver;
    private final Alarm mUpdateClockAlarm = new Alarm();

    public ClockIconDelegate(DynamicIconManager.UpdateDynamicIconInfoCallback callback) {
        super(callback);
    }

    @Override
    public void init() {
        super.init();

        // Seeds the time synchronously on the calling thread, unlike the posted updates.
        updateClockData(Calendar.getInstance());
    }

    @Override
    public boolean needRegisterDataProvider() {
        synchronized (this) {
            return mInfoReceiver == null;
        }
    }

    @Override
    public void registerDataProvider(Launcher launcher) {
        synchronized (this) {
            // The null check stops a repeated register from subscribing twice or starting a second
            // alarm chain.
            if (mInfoReceiver == null && launcher != null) {
                mInfoReceiver = new CalendarDateProvider.CalendarDateChangeCallback() {
                    @Override
                    public void onDateChange() {
                        Calendar calendar = Calendar.getInstance();
                        updateStaticInfo(calendar);
                    }
                };
                CalendarDateProvider calendarDateProvider = getCalendarDateProvider(launcher);
                if (calendarDateProvider != null) {
                    calendarDateProvider.subscribeCallback(mInfoReceiver);
                }
                // Reads the time right away so the icon catches up without waiting for the first
                // alarm.
                Calendar calendar = Calendar.getInstance();
                updateStaticInfo(calendar);

                mUpdateClockAlarm.setOnAlarmListener(mUpdateClockAlarmListener);
                mUpdateClockAlarm.setAlarm(UPDATE_CLOCK_DURATION);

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

                // Removing the listener and cancelling the alarm together stop the self-rearming
                // chain.
                mUpdateClockAlarm.setOnAlarmListener(null);
                mUpdateClockAlarm.cancelAlarm();
            }
        }
    }

    @Override
    public boolean needInvalidateByData() {
        Integer oldHour = (Integer) mDataMap.get(KEY_OLD_HOUR);
        Integer newHour = (Integer) mDataMap.get(KEY_NEW_HOUR);
        Integer oldMinute = (Integer) mDataMap.get(KEY_OLD_MINUTE);
        Integer newMinute = (Integer) mDataMap.get(KEY_NEW_MINUTE);
        // Returns false when a whole hour pair or a whole minute pair is missing, or when both
        // pairs match. For example, old 3:15 with new 3:16 returns true.
        if (((oldHour == null && newHour == null) || (oldMinute == null && newMinute == null))
                || (newHour.equals(oldHour) && newMinute.equals(oldMinute))) {
            Log.d(TAG, "ClockShortcInfo needInvalidate false, oldHour = " + oldHour + ", newHour = " + newHour
                    + ", obj = " + this);
            return false;
        }
        Log.d(TAG, "DynamicIcon check needInvalidate true, oldHour = " + oldHour + ", newHour = " + newHour + ", obj = " + this);
        return true;
    }

    @Override
    public FastBitmapDrawable getStaticDrawable(boolean isAutoUpdate) {
        // The returned drawable may be the cached mBaseDrawable, so it is copied first and
        // updateTime never redraws the shared instance.
        ClockFastBitmapDrawable staticDrawable = (ClockFastBitmapDrawable) getOriginalIconDrawable(
                null, isAutoUpdate);
        if (staticDrawable == null) {
            return null;
        }

        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context context = appState.getContext();
        ClockFastBitmapDrawable newDrawable = new ClockFastBitmapDrawable(context, staticDrawable);
        newDrawable.setFilterBitmap(true);
        // Prefers the latest time and falls back to the time last shown.
        if (mDataMap.get(KEY_NEW_HOUR) != null && mDataMap.get(KEY_NEW_MINUTE) != null) {
            newDrawable.updateTime((Integer) (mDataMap.get(KEY_NEW_HOUR)), (Integer) mDataMap.get(KEY_NEW_MINUTE));
        } else {
            newDrawable.updateTime((Integer) (mDataMap.get(KEY_OLD_HOUR)), (Integer) mDataMap.get(KEY_OLD_MINUTE));
        }

        // The mask is applied to the drawn result, after the hands are in place.
        if (isNeedApplyMask(isAutoUpdate)) {
            BitmapInfo newBitmapInfo = DynamicIconUtil.getCompleteBitmapInfo(newDrawable);
            return getIconWithMask(newBitmapInfo);
        }
        return newDrawable;
    }

    /**
     * The calendar is captured when this is called, but the data is written later on the model
     * worker thread. The icon is checked when the time changed or once the first seeding has
     * happened.
     */
    private void updateStaticInfo(final Calendar calendar) {
        TaskWorkerManager.get().getModelTaskWorker().post(new Runnable() {
            @Override
            public void run() {
                boolean changed = updateClockData(calendar);
                if (changed || mInitialUpdated) {
                    checkAndUpdateDynamicIcon();
                }
            }
        });
    }

    private boolean updateClockData(Calendar calender) {
        // Calendar.HOUR is the 12-hour field (0–11), so 15:05 gives hour 3 and minute 5.
        int hour = calender.get(Calendar.HOUR);
        int minute = calender.get(Calendar.MINUTE);
        Integer newHour = (Integer) mDataMap.get(KEY_NEW_HOUR);
        Integer newMinute = (Integer) mDataMap.get(KEY_NEW_MINUTE);

        // An unchanged reading writes nothing and reports no change.
        if (newHour != null && newHour == hour && newMinute != null && newMinute == minute) {
            return false;
        }
        mDataMap.put(KEY_NEW_HOUR, hour);
        mDataMap.put(KEY_NEW_MINUTE, minute);
        // On the first reading the old time is set equal to the new one, so nothing animates yet,
        // and mInitialUpdated is flagged.
        if (!mDataMap.containsKey(KEY_OLD_HOUR)) {
            mDataMap.put(KEY_OLD_HOUR, hour);
            mInitialUpdated = true;
        }

        if (!mDataMap.containsKey(KEY_OLD_MINUTE)) {
            mDataMap.put(KEY_OLD_MINUTE, minute);
            mInitialUpdated = true;
        }

        return true;
    }

    @Override
    protected FastBitmapDrawable getOldIconDrawable() {
        // Builds the frame for the time currently shown on a copy of the base drawable.
        ClockFastBitmapDrawable baseDrawable = (ClockFastBitmapDrawable)
                getOriginalIconDrawable(null);
        if (baseDrawable == null) {
            return null;
        }

        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context context = appState.getContext();
        ClockFastBitmapDrawable oldDrawable = new ClockFastBitmapDrawable(
                LauncherAppState.getInstance(context).getContext(), baseDrawable);
        oldDrawable.setFilterBitmap(true);
        oldDrawable.updateTime((Integer) (mDataMap.get(KEY_OLD_HOUR)), (Integer) mDataMap.get(KEY_OLD_MINUTE));

        BitmapInfo info = DynamicIconUtil.getCompleteBitmapInfo(oldDrawable);
        if (isNeedApplyMask()) {
            return getIconWithMask(info);
        }
        // Without a mask, the drawn bitmap info is wrapped in a plain FastBitmapDrawable rather
        // than the clock drawable.
        return new FastBitmapDrawable(info);
    }

    @Override
    protected FastBitmapDrawable getNewIconDrawable() {
        ClockFastBitmapDrawable baseDrawable = (ClockFastBitmapDrawable)
                getOriginalIconDrawable(null);
        if (baseDrawable == null) {
            return null;
        }

        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context context = appState.getContext();
        ClockFastBitmapDrawable newDrawable = new ClockFastBitmapDrawable(context, baseDrawable);
        newDrawable.setFilterBitmap(true);
        // Draws the new time, which the transition fades towards.
        newDrawable.updateTime((Integer) (mDataMap.get(KEY_NEW_HOUR)), (Integer) mDataMap.get(KEY_NEW_MINUTE));

        BitmapInfo info = DynamicIconUtil.getCompleteBitmapInfo(newDrawable);
        if (isNeedApplyMask()) {
            return getIconWithMask(info);
        }
        return new FastBitmapDrawable(info);
    }

    @Override
    protected FastBitmapDrawable getBaseIconDrawable(String componentName) {
        ClockFastBitmapDrawable baseDrawable = (ClockFastBitmapDrawable)
                getOriginalIconDrawable(componentName);

        if (baseDrawable != null) {
            // the base icon of the clock icon should only be the background of the icon
            Bitmap bitmap = baseDrawable.getBackgroundBitmap();
            // Wraps only the face bitmap, with no hands drawn on it.
            FastBitmapDrawable fastBitmapDrawable = new FastBitmapDrawable(bitmap);
            if (isNeedApplyMask()) {
                // If no bitmap info comes back, the unmasked face is returned instead.
                BitmapInfo bitmapInfo = DynamicIconUtil.getCompleteBitmapInfo(fastBitmapDrawable);
                if (bitmapInfo != null) {
                    return getIconWithMask(bitmapInfo);
                }
            }
            return fastBitmapDrawable;
        }
        // Reached only when baseDrawable is null, so this returns null.
        return baseDrawable;
    }

    @Override
    protected FastBitmapDrawable getOriginalIconDrawable(String componentName, boolean isAutoUpdate) {
        // Auto-update calls always rebuild and never use or fill the cache.
        if (mBaseDrawable != null && !isAutoUpdate) {
            return mBaseDrawable;
        }
        DynamicIconDrawableConfig backgroundConfig = null;
        DynamicIconDrawableConfig minuteHandConfig = null;
        DynamicIconDrawableConfig hourHandConfig = null;
        DynamicIconConfig config = null;
        // Precedence is the custom config (skipped for auto-update), then the asset pack config,
        // then the original config.
        if (mCustomConfig != null && !isAutoUpdate) {
            config = mCustomConfig;
        } else if (mAssetPackConfig != null) {
            config = mAssetPackConfig;
        } else if (mOriginalConfig != null) {
            config = mOriginalConfig;
        }

        if (config != null) {
            backgroundConfig = config.getBackgroundDrawableConfig();
            minuteHandConfig = config.getDrawableConfig(DRAWABLE_CONFIG_KEY_MINUTE_HAND);
            hourHandConfig = config.getDrawableConfig(DRAWABLE_CONFIG_KEY_HOUR_HAND);
        }

        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        // All three parts are required; callers treat a null result as "no clock icon".
        if (backgroundConfig == null || minuteHandConfig == null || hourHandConfig == null) {
            return null;
        }

        BitmapDrawable background = null;
        BitmapDrawable hourHand = null;
        BitmapDrawable minuteHand = null;
        // With no app state the drawables stay null and the method returns below, before appState
        // is used.
        if (appState != null) {
            AssetCache assetCache = appState.getAssetCache();
            // Each asset is looked up by the flattened desk clock component name together with its
            // resource and asset pack.
            background = (BitmapDrawable) assetCache.getDynamicIconDrawable(getComponentName().flattenToString(),
                    backgroundConfig.getDefaultDrawableResource(), backgroundConfig.getAssetPackName());
            hourHand = (BitmapDrawable) assetCache.getDynamicIconDrawable(getComponentName().flattenToString(),
                    hourHandConfig.getDefaultDrawableResource(), hourHandConfig.getAssetPackName());
            minuteHand = (BitmapDrawable) assetCache.getDynamicIconDrawable(getComponentName().flattenToString(),
                    minuteHandConfig.getDefaultDrawableResource(), minuteHandConfig.getAssetPackName());
        }

        if (background == null || hourHand == null || minuteHand == null) {
            return null;
        }
        Context context = appState.getContext();
        // The LauncherIcons instance is closed when the try block ends, including on the early
        // return.
        try (LauncherIcons li = LauncherIcons.obtain(context)) {
            BitmapInfo bitmapInfo = li.createIconBitmapInfo(background, 1f);
            ClockFastBitmapDrawable drawable = new ClockFastBitmapDrawable(context,
                    bitmapInfo, hourHand.getBitmap(), minuteHand.getBitmap());
            if (!isAutoUpdate) {
                mBaseDrawable = drawable;
            }

            drawable.setFilterBitmap(true);
            // Bounds come from the portrait profile's icon size, whatever the current orientation.
            DeviceProfile deviceProfile = appState.getInvariantDeviceProfile().portraitProfile;
            drawable.setBounds(0, 0, deviceProfile.iconSizePx, deviceProfile.iconSizePx);
            return drawable;
        }
    }

    @Override
    protected void onConfigChange() {
        super.onConfigChange();
        // Dropping the cache makes the next lookup rebuild from the new config.
        mBaseDrawable = null;
    }

    /**
     * Only checks that the background resource exists; the hand resources are not checked. Any
     * exception is logged and false is returned.
     */
    public static boolean verifyConfig(DynamicIconConfig mConfig, AssetCache assetCache) {

        boolean result = false;
        try {
            DynamicIconDrawableConfig backgroundConfig = mConfig.getBackgroundDrawableConfig();

            if (backgroundConfig != null) {
                String background = backgroundConfig.getDefaultDrawableResource();
                result = assetCache.checkResourceExist(backgroundConfig.getAssetPackName(), background);
            }

        } catch (Exception e) {
            Log.w(TAG, "parse DynamicIconConfig error, message = " + e.getMessage());
        }
        return result;
    }

    @Override
    protected ComponentName getComponentName() {
        return DynamicIconManager.COMPONENT_NAME_DESKCLOCK;
    }

    @Override
    public OneplusTransitionDrawable generateAnimationDrawable() {
        LauncherAppState appState = LauncherAppState.getInstance(getLauncher());
        Context context = appState.getContext();
        DeviceProfile deviceProfile = appState.getInvariantDeviceProfile().getDeviceProfile(context);
        // Builds the old-time and new-time frames that the transition fades between.
        FastBitmapDrawable oldDrawable = getOldIconDrawable();
        FastBitmapDrawable newDrawable = getNewIconDrawable();

        int width = deviceProfile.iconSizePx;
        int height = width;

        OneplusTransitionDrawable transitionDrawable =
                new OneplusTransitionDrawable(new FastBitmapDrawable[]{oldDrawable, newDrawable});
        // The new time is captured now, so a tick during the animation cannot change what gets
        // recorded as shown.
        final Integer newHour = (Integer) mDataMap.get(KEY_NEW_HOUR);
        final Integer newMinute = (Integer) mDataMap.get(KEY_NEW_MINUTE);

        // After the animation the captured time becomes the old time, so the next
        // needInvalidateByData compares against what is on screen.
        transitionDrawable.setAnimationFinishUpdateRunnable(new UpdateRunnable() {
            @Override
            public void run() {
                mDataMap.put(KEY_OLD_HOUR, newHour);
                mDataMap.put(KEY_OLD_MINUTE, newMinute);

                Log.d(TAG, "onAnimationEnd, update old hour = " + String.valueOf(newHour) + ", old Minute = " + String.valueOf(newMinute));
            }
        });

        // The face without hands is set as the transition's base drawable, and the transition is
        // sized to the current profile's icon size.
        transitionDrawable.setBaseDrawable(getBaseIconDrawable(null));
        transitionDrawable.setBounds(0, 0, width, height);
        transitionDrawable.setFirstLayerHidden(true);
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.setAnimationDuration(mAnimationDuration);

        return transitionDrawable;
    }

    @Override
    protected void updateOldDataByNewData() {
        Integer newHour = (Integer) mDataMap.get(KEY_NEW_HOUR);
        Integer newMinute = (Integer) mDataMap.get(KEY_NEW_MINUTE);
        if (newHour != null) {
            mDataMap.put(KEY_OLD_HOUR, newHour);
        }
        if (newMinute != null) {
            mDataMap.put(KEY_OLD_MINUTE, newMinute);
        }
    }
}
