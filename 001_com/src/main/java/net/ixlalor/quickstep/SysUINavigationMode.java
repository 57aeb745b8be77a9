/*
 * Determines the system navigation mode and whether a gesture navigation bar is shown, and
 * notifies registered listeners when either changes. The constructor computes the state once and
 * then re-runs initializeMode on an overlay-change broadcast and on changes to three settings.
 * initializeMode writes the gesture flags into mutable fields of the NO_BUTTON enum constant,
 * which the static helpers read as shared global state. It also selects mMode from the reported
 * mode value, and it notifies listeners only when the mode or a flag differs from the previous
 * run.
 */
package net.ixlalor.quickstep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.RectF;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.ResourceUtils;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.advanced.statichelpers.NavigationModeHelper;
import net.ixlalor.launcher.util.MainThreadInitializedObject;
import net.ixlalor.launcher.util.PackageManagerHelper;

/**
 * Tracks the SystemUI navigation mode and notifies listeners when it changes.
 */
public class SysUINavigationMode {

    private static final String TAG = "SysUINavigationMode";

    private static final String NAV_BAR_INTERACTION_MODE_RES_NAME =
            "config_navBarInteractionMode";
    private static final String GESTURAL_MODE_NAV_BAR = "oneplus_fullscreen_gesture_type";
    private static final String GESTURAL_MODE_WITHOUT_BAR_AND_SIDE_BACK = "op_gesture_button_side_enabled";
    private static final String NAVIGATION_MODE = "navigation_mode";

    private final Context mContext;
    private RectF mSwipeTouchRegion = new RectF();

    private final List<NavigationModeChangeListener> mChangeListeners = new ArrayList<>();

    private Mode mMode;

    /**
     * Every static helper below resolves the instance through this holder, so the first call
     * constructs it and registers all the observers.
     */
    public static MainThreadInitializedObject<SysUINavigationMode> INSTANCE = new MainThreadInitializedObject<>(SysUINavigationMode::new);

    public static Mode getMode(Context context) {
        return INSTANCE.get(context).getMode();
    }

    public static boolean isGesturalMode(Context context) {
        return getMode(context) == Mode.NO_BUTTON;
    }

    public static boolean isThreeButtonsMode(Context context) {
        return getMode(context) == Mode.THREE_BUTTONS;
    }

    /**
     * Reads only NO_BUTTON's flag, so this is false in three-button mode even though
     * THREE_BUTTONS.hasNavBar is true.
     */
    public static boolean hasNavBar(Context context) {
        return isGesturalMode(context) && Mode.NO_BUTTON.hasNavBar;
    }

    public static boolean hasNoNavBar(Context context) {
        return isGesturalMode(context) && !Mode.NO_BUTTON.hasNavBar;
    }

    /**
     * initializeMode forces hasNavBar to false whenever legacyGesture is true, so this is true
     * exactly when the mode is NO_BUTTON and legacyGesture is set.
     */
    public static boolean isLegacyGesture(Context context) {
        return isGesturalMode(context) && !Mode.NO_BUTTON.hasNavBar && Mode.NO_BUTTON.legacyGesture;
    }

    public enum Mode {
        THREE_BUTTONS(
                false,
                0,
                true, // always has nav bar in three button mode
                false), // always without legacy gesture in three button mode

        @Deprecated TWO_BUTTONS(
                true,
                1,
                true,
                false), // always without legacy gesture in two button mode

        NO_BUTTON(
                true,
                2,
                true, //default: 0 -> enabled
                false); // default: 1 -> disabled

        /**
         * Whether the navigation buttons are hidden when it is in this mode. If {@code true} then
         * the buttons are invisible but the region of each button will still consume the touch
         * input and requires that the button sizes are excluded in SystemUI.
         */
        public final boolean hasGestures;

        /**
         * Value of config_navBarInteractionMode in overlay resources.
         */
        public final int resValue;

        /**
         * Not final: initializeMode overwrites this on NO_BUTTON at runtime, and because enum
         * constants are process-wide, every reader sees the change.
         */
        public boolean hasNavBar;

        public boolean legacyGesture;

        private Mode(boolean hasGestures, int resValue, boolean hasNavBar, boolean legacyGesture) {
            this.hasGestures = hasGestures;
            this.resValue = resValue;
            this.hasNavBar = hasNavBar;
            this.legacyGesture = legacyGesture;
        }

        public String print() {
            return "name: " + super.toString() + ", hasNavBar: " + hasNavBar + ", legacyGesture: " + legacyGesture;
        }
    }

    private final String ACTION_OVERLAY_CHANGED =
            "android.intent.action.OVERLAY_CHANGED";

    /**
     * initializeMode runs before any observer is registered, so mMode is set by the time a
     * listener can be added.
     */
    public SysUINavigationMode(Context context) {
        mContext = context;
        initializeMode("constructor");
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initializeMode("ACTION_OVERLAY_CHANGED");
            }
        }, PackageManagerHelper.getPackageFilter("android",
                ACTION_OVERLAY_CHANGED));

        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(
                GESTURAL_MODE_NAV_BAR), true, new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                initializeMode("GESTURAL_MODE_NAV_BAR");
            }
        });

        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(
                GESTURAL_MODE_WITHOUT_BAR_AND_SIDE_BACK), true, new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                initializeMode("GESTURAL_MODE_WITHOUT_BAR_AND_SIDE_BACK");
            }
        });

        // This key is read from Secure, while the two keys above are read from System.
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                NAVIGATION_MODE), true, new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                initializeMode("NAVIGATION_MODE");
            }
        });
    }

    public void initializeMode(String from) {
        Log.d(TAG, "initializeMode# from: " + from);

        boolean gestureStateChanged, navBarStateChanged;

        boolean legacyGestureNow, legacyGestureFuture;
        // legacyGesture must be computed first because the hasNavBar value below depends on it.
        // Example: side-back setting 0 gives legacyGesture true and hasNavBar false. A value of 1
        // or an absent setting gives legacyGesture false, and hasNavBar then follows the nav-bar
        // setting (0 or absent gives true, 1 gives false).
        legacyGestureNow = Mode.NO_BUTTON.legacyGesture;
        Mode.NO_BUTTON.legacyGesture = Settings.System.getInt(mContext.getContentResolver(),
                GESTURAL_MODE_WITHOUT_BAR_AND_SIDE_BACK, 1) == 0;
        legacyGestureFuture = Mode.NO_BUTTON.legacyGesture;
        gestureStateChanged = legacyGestureNow != legacyGestureFuture;

        boolean hasNavBarNow, hasNavBarFuture;
        hasNavBarNow = Mode.NO_BUTTON.hasNavBar;
        Mode.NO_BUTTON.hasNavBar = Mode.NO_BUTTON.legacyGesture ? false :
                Settings.System.getInt(mContext.getContentResolver(), GESTURAL_MODE_NAV_BAR, 0) == 0;
        hasNavBarFuture = Mode.NO_BUTTON.hasNavBar;
        navBarStateChanged = hasNavBarNow != hasNavBarFuture;

        boolean navModeChanged;
        // prevMode is null on the first call from the constructor, so navModeChanged is true then,
        // but the listener list is still empty at that point.
        Mode prevMode = mMode;
        WeakReference<Context> contextRef = new WeakReference<Context>(mContext);
        int curResValue = NavigationModeHelper.getNavigationMode(contextRef.get());
        // A negative result is mapped to 2, which selects NO_BUTTON in the loop below.
        if (curResValue < 0) {
            curResValue = 2;
            Log.w(TAG, "获取到了小于0的返回值，这说明你可能在使用MIUI等破坏安卓API的系统上，将强制将值设置为2");
        }
        Log.d(TAG, "settings nav mode : " + curResValue);
        // The resValues 0, 1 and 2 are distinct, so at most one constant matches. If none matches,
        // mMode keeps its previous value.
        for (Mode m : Mode.values()) {
            if (m.resValue == curResValue) {
                mMode = m;
            }
        }
        // This can only be null when nothing matched on a run where no earlier mode was set.
        // Example: a first-call value of 5 kills the process and returns before any dispatch.
        if (mMode == null) {
            Log.d(TAG, "Cannot fetch Navigaion mode. Kill self process: " + android.os.Process.myPid());
            Utilities.killProcess("SysUINavigationMode initializeMode");
            return;
        }
        navModeChanged = prevMode != mMode;
        // All three flags have already been computed, so the non-short-circuit OR here gives the
        // same result as ||.
        boolean anyChanged = gestureStateChanged | navBarStateChanged | navModeChanged;

        if (anyChanged){
            Log.d(TAG, "mode: " + prevMode + " -> " + mMode);
            Log.d(TAG, "hasNavBar: " + hasNavBarNow + " -> " + hasNavBarFuture);
            Log.d(TAG, "legacyGesture: " + legacyGestureNow + " -> " + legacyGestureFuture);
        } else {
            Log.d(TAG, "mode: " + mMode);
            Log.d(TAG, "hasNavBar: " + hasNavBarFuture);
            Log.d(TAG, "legacyGesture: " + legacyGestureFuture);
        }

        Log.d(TAG, "application resource: " + Arrays.toString(
                ResourceUtils.getResourceDirectories(mContext)));

        // Listeners are only notified when the mode, legacyGesture or hasNavBar actually differs
        // from the previous run, so repeated triggers with unchanged settings produce no
        // callbacks.
        if (anyChanged) {
            dispatchModeChange();
        }
    }

    /**
     * Passes mMode to listeners, while the flags are read from the shared NO_BUTTON fields.
     * Listeners are called synchronously in registration order on the thread that triggered
     * initializeMode.
     */
    private void dispatchModeChange() {
        Log.d(TAG, "dispatchModeChange# currentMode: " + mMode.print());
        for (NavigationModeChangeListener listener : mChangeListeners) {
            listener.onNavigationModeChanged(mMode);
        }
    }

    /**
     * Adding a listener does not call it with the current state. The returned mode lets the caller
     * sync immediately, and later changes arrive through onNavigationModeChanged.
     */
    public Mode addModeChangeListener(NavigationModeChangeListener listener) {
        mChangeListeners.add(listener);
        return mMode;
    }

    public void removeModeChangeListener(NavigationModeChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Returns -1 when the framework has no integer resource with this name, because getIdentifier
     * returns 0 for an unknown name.
     */
    private static int getSystemIntegerRes(Context context, String resName) {
        Resources res = context.getResources();
        int resId = res.getIdentifier(resName, "integer", "android");

        if (resId != 0) {
            return res.getInteger(resId);
        } else {
            Log.e(TAG, "Failed to get system resource ID. Incompatible framework version?");
            return -1;
        }
    }

    /**
     * Sets the region which only accept swipe up
     */
    void setTouchBounds(RectF bounds) {
        // The caller's RectF object is kept as given, so later edits to it by the caller change
        // the region that is tested.
        mSwipeTouchRegion = bounds;
    }

    public RectF getSwipeTouchRegion() {
        return mSwipeTouchRegion;
    }

    /**
     * Tests the event's X and Y coordinates against the stored region, including its edges as
     * RectF.contains defines them.
     */
    public boolean isInSwipeTouchRegion(MotionEvent ev) {
        return getSwipeTouchRegion().contains(ev.getX(), ev.getY());
    }

    public interface NavigationModeChangeListener {
        void onNavigationModeChanged(Mode mode);
    }
}
