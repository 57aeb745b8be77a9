/*
 * Keeps the launcher's live icons for the clock, weather and two calendar apps up to date. It owns
 * one delegate per supported component and tracks two things for each: whether the app is
 * installed and whether its live icon is turned on. Delegates report new drawables through a
 * callback, and those are queued per component on the model worker and flushed in one batch to the
 * launcher model, after which the asset cache is trimmed. The shared instance must be given a
 * launcher through init before initBackgroundDynamicIconDelegate does anything. It then follows
 * that launcher's lifecycle, resuming delegates only in the foreground and normal state, pausing
 * them on pause and releasing providers on destroy.
 */
package net.ixlalor.launcher.dynamicicon;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.CalendarDateProvider;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.dynamicicon.calendar.CalendarIconDelegate;
import net.ixlalor.launcher.dynamicicon.clock.ClockIconDelegate;
import net.ixlalor.launcher.dynamicicon.googlecalendar.GoogleCalendarIconDelegate;
import net.ixlalor.launcher.dynamicicon.weather.WeatherIconDelegate;
import net.ixlalor.launcher.widget.OneplusTransitionDrawable;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class DynamicIconManager implements LifecycleObserver {

    public static final String TAG = DynamicIconManager.class.getSimpleName();

    public static final ComponentName COMPONENT_NAME_DESKCLOCK = new ComponentName(
            "com.ixlalor.deskclock", "com.ixlalor.deskclock.DeskClock");
    public static final ComponentName COMPONENT_NAME_WEATHER = new ComponentName(
            "net.ixlalor.weather", "net.ixlalor.weather.app.MainActivity");
    public static final ComponentName COMPONENT_NAME_CALENDAR = new ComponentName(
            "com.ixlalor.calendar", "com.android.calendar.AllInOneActivity");
    public static final ComponentName COMPONENT_NAME_GOOGLE_CALENDAR = new ComponentName(
            "com.google.android.calendar", "com.android.calendar.AllInOneActivity");
    /**
     * The gallery, dialer and messaging components appear in none of the sets or maps below, so
     * isDynamicIcon returns false for them.
     */
    public static final ComponentName COMPONENT_NAME_GALLERY = new ComponentName(
            "com.ixlalor.gallery", "com.ixlalor.gallery.OPGalleryActivity");
    public static final ComponentName COMPONENT_NAME_DIALER = new ComponentName(
            "com.android.contacts", "com.ixlalor.contacts.activities.OPDialtactsActivity");
    public static final ComponentName COMPONENT_NAME_MMS = new ComponentName(
            "com.ixlalor.mms", "com.android.mms.ui.ConversationList");

    /**
     * The four live-icon components. This seeds sNeedRefreshAppsSets and is the list
     * initBackgroundDynamicIconDelegate walks to build delegates, so a new live icon needs an
     * entry here and a branch in createDynamicIconDelegate.
     */
    public static final ComponentName[] sDefaultNeedRefreshApps = {
            COMPONENT_NAME_DESKCLOCK,
            COMPONENT_NAME_WEATHER,
            COMPONENT_NAME_CALENDAR,
            COMPONENT_NAME_GOOGLE_CALENDAR
    };

    /**
     * Raw resource for each live-icon component; it is public and not read anywhere in this class.
     */
    public static final HashMap<ComponentName, Integer> DYNAMIC_ICON_DEFAULT_RESOURCE_MAP =
            new HashMap<>();

    static {
        DYNAMIC_ICON_DEFAULT_RESOURCE_MAP.put(COMPONENT_NAME_CALENDAR, R.raw.calendar);
        DYNAMIC_ICON_DEFAULT_RESOURCE_MAP.put(COMPONENT_NAME_GOOGLE_CALENDAR, R.raw.google_calendar);
        DYNAMIC_ICON_DEFAULT_RESOURCE_MAP.put(COMPONENT_NAME_WEATHER, R.raw.weather);
        DYNAMIC_ICON_DEFAULT_RESOURCE_MAP.put(COMPONENT_NAME_DESKCLOCK, R.raw.clock);
    }

    /**
     * Maps each live-icon component to its delegate class so verifyConfig can pick the matching
     * static check; createDynamicIconDelegate compares component names instead and does not read
     * this map.
     */
    private static HashMap<ComponentName, Class> sDynamicIconMap = new HashMap<>();
    /**
     * Membership set behind every isDynamicIcon overload, filled only by the static block below.
     */
    private static HashSet<ComponentName> sNeedRefreshAppsSets = new HashSet<>();

    static {
        Collections.addAll(sNeedRefreshAppsSets, sDefaultNeedRefreshApps);

        sDynamicIconMap.put(COMPONENT_NAME_WEATHER, WeatherIconDelegate.class);
        sDynamicIconMap.put(COMPONENT_NAME_CALENDAR, CalendarIconDelegate.class);
        sDynamicIconMap.put(COMPONENT_NAME_GOOGLE_CALENDAR, GoogleCalendarIconDelegate.class);
        sDynamicIconMap.put(COMPONENT_NAME_DESKCLOCK, ClockIconDelegate.class);
    }

    private static DynamicIconManager sSingleton;
    private Launcher mLauncher;
    /**
     * One delegate per component, filled once by initBackgroundDynamicIconDelegate while it is
     * empty; lookups for any other component return null.
     */
    private ConcurrentHashMap<ComponentName, BaseDynamicIconDelegate> mAppDelegationMap
            = new ConcurrentHashMap<>();
    // Whether the specific component is exist on the device.
    private HashSet<ComponentName> mIsExistAppDynamicComponent = new HashSet<>();
    // Whether the specific component is enable the dynamic icon.
    private HashSet<ComponentName> mIsEnableAppDynamicComponent = new HashSet<>();
    // Whether the launcher activity is foreground, it is set to true in onResume, false in onPause.
    private boolean mIsLauncherForeground = false;
    // Whether the delegates are currently resumed (onResume) or paused (onPause).
    private boolean mDelegateIsEnable = false;
    /**
     * Pending icon updates keyed by component, so a second update for the same component before a
     * flush replaces the first drawable; load and initial setup queue a null value.
     */
    private HashMap<ComponentName, OneplusTransitionDrawable> mUpdateDynamicIconInfoQueue
            = new HashMap<>();

    /**
     * Shared calendar date source, created by init or lazily by getCalendarDateProvider, and
     * released by onDestroy.
     */
    private CalendarDateProvider mCalendarDateProvider;

    private DynamicIconManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; it
     * outlives any single launcher, which is attached through init.
     */
    public static DynamicIconManager getInstance() {
        if (sSingleton == null) {
            sSingleton = new DynamicIconManager();
        }
        return sSingleton;
    }

    /**
     * Checks a config against the delegate class mapped to the component and writes the result
     * back with setValid. Example: a valid config for the weather component goes to the weather
     * check, while a valid config for the gallery component matches no branch and is marked
     * invalid. A null or already invalid config, or a null component, returns false and leaves the
     * config untouched.
     */
    public static boolean verifyConfig(ComponentName componentName,
                                       DynamicIconConfig dynamicIconConfig,
                                       AssetCache assetCache) {
        boolean isValid = false;
        if (dynamicIconConfig != null && dynamicIconConfig.isValid() && componentName != null) {
            Class<? extends BaseDynamicIconDelegate> aClass = sDynamicIconMap.get(componentName);
            if (aClass == CalendarIconDelegate.class) {
                isValid = CalendarIconDelegate.verifyConfig(dynamicIconConfig, assetCache);
            } else if (aClass == WeatherIconDelegate.class) {
                isValid = WeatherIconDelegate.verifyConfig(dynamicIconConfig, assetCache);
            } else if (aClass == GoogleCalendarIconDelegate.class) {
                isValid = GoogleCalendarIconDelegate.verifyConfig(dynamicIconConfig, assetCache);
            } else if (aClass == ClockIconDelegate.class) {
                isValid = ClockIconDelegate.verifyConfig(dynamicIconConfig, assetCache);
            }

            dynamicIconConfig.setValid(isValid);
        }
        return isValid;
    }

    public static boolean isDynamicIcon(final LauncherActivityInfo info) {
        return isDynamicIcon(info.getComponentName());
    }

    public static boolean isDynamicIcon(final AppInfo info) {
        return isDynamicIcon(info.componentName);
    }

    public static boolean isDynamicIcon(final ComponentName componentName) {
        if (componentName == null) return false;
        return sNeedRefreshAppsSets.contains(componentName);
    }

    /**
     * unflattenFromString returns null for a string without a slash, which the overload above
     * turns into false.
     */
    public static boolean isDynamicIcon(final String componentName) {
        return isDynamicIcon(ComponentName.unflattenFromString(componentName));
    }

    /**
     * Builds a fresh delegate wired to the given callback for the four known components and
     * returns null for anything outside sNeedRefreshAppsSets. It logs an error if a component is
     * in the set but has no branch here.
     */
    private BaseDynamicIconDelegate createDynamicIconDelegate(
            final ComponentName componentName, UpdateDynamicIconInfoCallback callback) {
        if (sNeedRefreshAppsSets.contains(componentName)) {
            BaseDynamicIconDelegate baseDynamicIconDelegate = null;
            if (componentName.equals(COMPONENT_NAME_WEATHER)) {
                baseDynamicIconDelegate =
                        new WeatherIconDelegate(callback);
            } else if (componentName.equals(COMPONENT_NAME_CALENDAR)) {
                baseDynamicIconDelegate =
                        new CalendarIconDelegate(callback);
            } else if (componentName.equals(COMPONENT_NAME_GOOGLE_CALENDAR)) {
                baseDynamicIconDelegate =
                        new GoogleCalendarIconDelegate(callback);
            } else if (componentName.equals(COMPONENT_NAME_DESKCLOCK)) {
                baseDynamicIconDelegate =
                        new ClockIconDelegate(callback);
            }

            if (baseDynamicIconDelegate == null) {
                Log.e(TAG, "In DynamicIcon componentName list, but no allocate, log it. "
                        + componentName);
            }
            return baseDynamicIconDelegate;
        }

        return null;
    }

    /**
     * Enqueues an update for the next flush. Because it checks the enabled state, nothing is
     * queued for an app that onApplicationLoaded has not yet marked as existing.
     */
    private void addUpdateDynamicIconInfoQueue(
            ComponentName componentName, OneplusTransitionDrawable animationDrawable) {
        // Do not add to queue when the dynamic icon is disabled.
        if (isEnableDynamicIcon(componentName)) {
            mUpdateDynamicIconInfoQueue.put(componentName, animationDrawable);
        }
    }

    /**
     * Schedules a flush on the model worker only when something is queued; the filtering and
     * handoff happen in updateDynamicIconInfoIfNecessaryImpl.
     */
    public void updateDynamicIconInfoIfNecessary() {
        if (mUpdateDynamicIconInfoQueue.size() > 0) {
            TaskWorkerManager.get().getModelTaskWorker().post(new Runnable() {
                @Override
                public void run() {
                    updateDynamicIconInfoIfNecessaryImpl();
                }
            });
        }
    }

    /**
     * Copies the queued entries whose component is still enabled into a new map, clears the whole
     * queue and passes the copy to the launcher model in one call. Example: if weather and clock
     * are queued but clock's live icon is turned off in between, only weather reaches the model
     * and the clock entry is dropped, not kept for later.
     */
    private void updateDynamicIconInfoIfNecessaryImpl() {
        if (shouldUpdateDynamicIconInfo()) {
            HashMap<ComponentName, OneplusTransitionDrawable> map = new HashMap<>();
            Set<ComponentName> componentNameList = mUpdateDynamicIconInfoQueue.keySet();
            for (ComponentName componentName : componentNameList) {
                // Ignore the uninstall, uncheck or other disable dynamic icon state.
                if (isEnableDynamicIcon(componentName)) {
                    OneplusTransitionDrawable animationDrawable =
                            mUpdateDynamicIconInfoQueue.get(componentName);
                    map.put(componentName, animationDrawable);
                }
            }

            // Clearing before the model call means disabled entries are discarded rather than
            // retried on a later flush.
            mUpdateDynamicIconInfoQueue.clear();
            if (map.size() > 0) {
                LauncherAppState.getInstance(mLauncher).getModel().updateDynamicIconInfo(map);
            }

            // Trim the asset cache memory after the dynamic icons were updated.
            if (null != mLauncher) {
                LauncherAppState.getInstance(mLauncher).getAssetCache()
                        .trimMemory(SkuHelper.getFinetuneMemoryLevel());
            }
        }
    }

    /**
     * Whether there are pending dynamic icon updates in the queue.
     */
    private boolean shouldUpdateDynamicIconInfo() {
        return mUpdateDynamicIconInfoQueue.size() > 0;
    }

    /**
     * Attaches a launcher and subscribes to its lifecycle. A previously attached launcher is first
     * detached through onDestroy, which also releases the calendar provider, so the check below
     * creates and registers a new one against the new launcher's context.
     */
    public void init(final Launcher launcher) {
        if (mLauncher != null) {
            onDestroy();
        }

        mLauncher = launcher;
        launcher.getLifecycle().addObserver(this);

        if (mCalendarDateProvider == null) {
            mCalendarDateProvider = new CalendarDateProvider();
            mCalendarDateProvider.registerContentObserver(
                    LauncherAppState.getInstance(launcher).getContext());
        }
    }

    /**
     * Create dynamic instance and setup dynamic icon state. Existing dynamic image information is
     * placed in the queue, which is the default initialization.
     */
    public void initBackgroundDynamicIconDelegate() {
        if (mLauncher == null) {
            Log.w(TAG, "initBackgroundDynamicIconDelegate# attached launcher is not exist.");
            return;
        }

        // An empty delegate map marks the first run. Only then are delegates created and each
        // component queued for an initial refresh; later calls just restart the delegates and
        // re-evaluate their state.
        boolean shouldSetupQueue = mAppDelegationMap.size() == 0;
        if (shouldSetupQueue) {
            for (ComponentName componentName : sDefaultNeedRefreshApps) {
                BaseDynamicIconDelegate delegate =
                        createDynamicIconDelegate(componentName, mUpdateInfoCallback);
                if (delegate != null) {
                    mAppDelegationMap.put(componentName, delegate);
                }
            }
        }

        // Starting before updating state means startDynamicIConDelegate sees the enabled flags
        // from the previous evaluation; updateDynamicIConState then sets them and, when enabled,
        // refreshes the static icon cache itself.
        for (BaseDynamicIconDelegate dynamicIconDelegate : mAppDelegationMap.values()) {
            ComponentName componentName = dynamicIconDelegate.getComponentName();
            startDynamicIConDelegate(dynamicIconDelegate.getComponentName());
            updateDynamicIConState(componentName);

            if (shouldSetupQueue) {
                addUpdateDynamicIconInfoQueue(componentName, null);
            }
        }

        // Flushes synchronously on the calling thread instead of posting to the model worker.
        updateDynamicIconInfoIfNecessaryImpl();
    }

    /**
     * Asks each delegate to drop its data provider registration for the given launcher; onDestroy
     * calls it with the launcher being detached.
     */
    public void unregisterDynamicIconsDataProvider(final Launcher launcher) {
        for (BaseDynamicIconDelegate delegate : mAppDelegationMap.values()) {
            delegate.unregisterDataProvider(launcher);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // mLauncher is cleared before cleanup so that tasks still queued on the workers see a null
        // launcher and skip their work, since updateDelegateState, updateDynamicIConState and
        // startDynamicIConDelegate check for it.
        final Launcher launcher = mLauncher;
        mLauncher = null;
        if (launcher != null) {
            unregisterDynamicIconsDataProvider(launcher);

            if (mCalendarDateProvider != null) {
                mCalendarDateProvider.unregisterContentObserver(
                        LauncherAppState.getInstance(launcher).getContext());
                mCalendarDateProvider = null;
            }

            launcher.getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The foreground flag is set and the resume is requested inside one posted task. Delegates
        // resume only if the launcher is in its normal state, so resuming into another launcher
        // state leaves them paused until a later updateDelegateState(true) call.
        TaskWorkerManager.get().getTaskWorker().post(new Runnable() {
            @Override
            public void run() {
                mIsLauncherForeground = true;
                Launcher launcher = mLauncher;
                if (launcher != null && launcher.isInState(LauncherState.NORMAL)) {
                    updateDelegateState(true, false);
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Pausing needs no launcher state check: the flag is cleared and delegates are paused
        // unless they already are.
        TaskWorkerManager.get().getTaskWorker().post(new Runnable() {
            @Override
            public void run() {
                mIsLauncherForeground = false;
                updateDelegateState(false, false);
            }
        });
    }

    /**
     * Public entry that posts the change to the task worker; the lifecycle callbacks use the
     * private form with asyncTask false because they already run inside a task on that worker.
     */
    public void updateDelegateState(final boolean enable) {
        updateDelegateState(enable, true);
    }

    /**
     * Applies a resume or pause to all delegates only when it changes mDelegateIsEnable. Example:
     * enable true while mIsLauncherForeground is false is ignored, and enable false when delegates
     * are already paused is ignored. Enable true in the foreground with delegates paused sets the
     * flag and calls onResume on each delegate.
     */
    private void updateDelegateState(final boolean enable, boolean asyncTask) {
        Runnable runnable = () -> {
            if (mLauncher == null) {
                Log.d(TAG, "Launcher instance was destroyed, skip enable delegate.");
                return;
            }

            if (enable) {
                if (!mIsLauncherForeground) {
                    if (Utilities.isDebugOneplus()) {
                        Log.d(TAG, "skip enable delegate by launcher is background, delegate "
                                + "enable = " + mDelegateIsEnable);
                    }
                    return;
                }
            }

            if (enable == mDelegateIsEnable) {
                if (Utilities.isDebugOneplus()) {
                    Log.d(TAG, "skip enable delegate by delegate already same state, delegate "
                            + "enable = " + mDelegateIsEnable);
                }
                return;
            }

            mDelegateIsEnable = enable;
            if (Utilities.isDebugOneplus()) {
                Log.d(TAG, "really update delegate enable = " + mDelegateIsEnable);
            }

            for (BaseDynamicIconDelegate dynamicIconDelegate : mAppDelegationMap.values()) {
                if (mDelegateIsEnable) {
                    dynamicIconDelegate.onResume();
                } else {
                    dynamicIconDelegate.onPause();
                }
            }
        };

        if (asyncTask) {
            TaskWorkerManager.get().getTaskWorker().post(runnable);
        } else {
            runnable.run();
        }
    }

    /** Refreshes the configuration of every delegate and re-evaluates its dynamic icon state. **/
    public void updateDynamicIconState() {
        for (BaseDynamicIconDelegate delegate : mAppDelegationMap.values()) {
            delegate.refreshConfig();
            updateDynamicIConState(delegate.getComponentName());
        }
    }

    /**
     * Marks an installed live-icon app as existing, then re-evaluates its enabled state before
     * starting the delegate so startDynamicIConDelegate sees the new state. Finally it queues and
     * flushes a refresh on the model worker; components outside the live-icon set are ignored.
     */
    public void onApplicationLoaded(final ComponentName componentName) {
        if (!isDynamicIcon(componentName)) return;

        mIsExistAppDynamicComponent.add(componentName);
        updateDynamicIConState(componentName);
        startDynamicIConDelegate(componentName);

        TaskWorkerManager.get().getModelTaskWorker().post(new Runnable() {
            @Override
            public void run() {
                // Queue a refresh of the loaded app's dynamic icon.
                addUpdateDynamicIconInfoQueue(componentName, null);

                updateDynamicIconInfoIfNecessaryImpl();
            }
        });
    }

    /**
     * Reverses onApplicationLoaded: dropping the component from the existing set makes
     * updateDynamicIConState disable it, and the delegate is then stopped. Because the existing
     * flag is cleared first, setDynamicIconEnableState leaves the icon cache entry untouched here.
     */
    public void onApplicationRemoved(final ComponentName componentName) {
        if (!isDynamicIcon(componentName)) return;

        mIsExistAppDynamicComponent.remove(componentName);
        updateDynamicIConState(componentName);
        stopDynamicIConDelegate(componentName);
    }

    /**
     * A live icon is enabled only when the asset cache allows it for this component and the app is
     * marked as existing. Example: weather installed but not allowed by the asset cache gives
     * false, which removes it from the enabled set and clears its cached dynamic icon. With no
     * launcher attached, nothing changes.
     */
    public void updateDynamicIConState(final ComponentName componentName) {
        if (!isDynamicIcon(componentName)) return;

        Launcher launcher = mLauncher;
        if (launcher != null) {
            boolean enable = LauncherAppState.getInstance(launcher).getAssetCache()
                    .shouldEnableDynamicIcon(componentName)
                    && mIsExistAppDynamicComponent.contains(componentName);
            Log.d(TAG, "DynamicIcon " + componentName.getPackageName() + " set state = " + enable);
            setDynamicIconEnableState(componentName, enable);
        }
    }

    // called by onApplicationLoaded and initBackgroundDynamicIconDelegate
    private void startDynamicIConDelegate(ComponentName componentName) {
        Launcher launcher = mLauncher;
        if (launcher != null) {
            BaseDynamicIconDelegate delegate =
                    mAppDelegationMap.get(componentName);
            if (delegate != null) {
                if (delegate.needRegisterDataProvider() && launcher != null) {
                    delegate.refreshConfig();
                    delegate.registerDataProvider(launcher);

                    if (isEnableDynamicIcon(componentName)) {
                        // Refresh the static icon cache.
                        delegate.updateStaticIconCache(false);
                    }
                }
            }
        }
    }

    /**
     * Unregisters only while a launcher is attached and only when needRegisterDataProvider returns
     * false, the opposite of the condition in startDynamicIConDelegate.
     */
    private void stopDynamicIConDelegate(ComponentName componentName) {
        BaseDynamicIconDelegate delegate = mAppDelegationMap.get(componentName);
        Launcher launcher = mLauncher;
        if (launcher != null && delegate != null && !delegate.needRegisterDataProvider()) {
            delegate.unregisterDataProvider(launcher);
        }
    }

    /**
     * Set the enable state of dynamic icon.
     * When enabled, the delegate's config and static icon cache are refreshed.
     * When disabled, the dynamic icon cache of an installed app is cleared, and
     * new update events are no longer added to the update queue.
     *
     * @param componentName componentName
     * @param enable        enable
     */
    private void setDynamicIconEnableState(ComponentName componentName, boolean enable) {
        Log.d(TAG, componentName.flattenToString() + " setDynamicIconEnableState = " + enable);
        if (enable) {
            mIsEnableAppDynamicComponent.add(componentName);
            BaseDynamicIconDelegate dynamicIconDelegate =
                    mAppDelegationMap.get(componentName);
            // The check rereads both sets, so the refresh runs only if the app is also marked as
            // existing.
            if (isEnableDynamicIcon(componentName) && dynamicIconDelegate != null) {
                dynamicIconDelegate.refreshConfig();
                dynamicIconDelegate.updateStaticIconCache(false);
            }
        } else if (!enable) {
            mIsEnableAppDynamicComponent.remove(componentName);
            Launcher launcher = mLauncher;
            // Cache clearing is limited to apps still marked as existing; a removed app's cache
            // entry is left as it was.
            if (launcher != null && mIsExistAppDynamicComponent.contains(componentName)) {
                LauncherAppState.getInstance(launcher).getAssetCache()
                        .updateDynamicIconCache(componentName, null);
            }
        }
    }

    /**
     * Indicates whether the specific dynamic icon is exist and checked on the device.
     *
     * @param componentName dynamic icon component name.
     * @return  {@code true} if the app exists and its dynamic icon is enabled.
     */
    public boolean isEnableDynamicIcon(ComponentName componentName) {
        // Both sets must contain the component: mIsExistAppDynamicComponent is driven by load and
        // remove events, and mIsEnableAppDynamicComponent by updateDynamicIConState.
        if (!isDynamicIcon(componentName)) return false;

        return mIsExistAppDynamicComponent.contains(componentName)
                && mIsEnableAppDynamicComponent.contains(componentName);
    }

    /**
     * Callback handed to every delegate. Each report is moved to the model worker, where it is
     * queued and flushed at once, so the model usually receives one component per flush unless
     * several are queued before the task runs.
     */
    private UpdateDynamicIconInfoCallback mUpdateInfoCallback = new UpdateDynamicIconInfoCallback() {
        @Override
        public void onUpdateDynamicIconInfo(ComponentName componentName,
                                            OneplusTransitionDrawable animationDrawable) {
            TaskWorkerManager.get().getModelTaskWorker().post(new Runnable() {
                @Override
                public void run() {
                    addUpdateDynamicIconInfoQueue(componentName, animationDrawable);
                    updateDynamicIconInfoIfNecessaryImpl();
                }
            });
        }
    };

    /**
     * Returns the delegate's static drawable, or null for components without a delegate, which
     * includes every component before initBackgroundDynamicIconDelegate has run.
     */
    public Drawable getDynamicIconDrawable(final ComponentName componentName, boolean getFinalIcon) {
        BaseDynamicIconDelegate delegate = mAppDelegationMap.get(componentName);
        if (delegate != null) {
            return delegate.getStaticDrawable(getFinalIcon);
        }
        return null;
    }

    /**
     * Returns null before init and after onDestroy.
     */
    Launcher getLauncher() {
        return mLauncher;
    }

    /**
     * Creates and registers the provider when none exists; with a null launcher and no existing
     * provider it returns null.
     */
    public CalendarDateProvider getCalendarDateProvider(final Launcher launcher) {
        if (mCalendarDateProvider == null && launcher != null) {
            mCalendarDateProvider = new CalendarDateProvider();
            mCalendarDateProvider.registerContentObserver(
                    LauncherAppState.getInstance(launcher).getContext());
        }
        return mCalendarDateProvider;
    }

    /**
     * Implemented by mUpdateInfoCallback; the manager itself queues null drawables on load and
     * initial setup, so receivers of the queued map must accept null values.
     */
    public interface UpdateDynamicIconInfoCallback {
        void onUpdateDynamicIconInfo(ComponentName componentName,
                                     OneplusTransitionDrawable animationDrawable);
    }
}
