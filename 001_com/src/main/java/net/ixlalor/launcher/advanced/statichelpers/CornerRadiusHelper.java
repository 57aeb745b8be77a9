/*
 * Supplies corner radii in pixels for windows, dialogs and recent-task cards. Each public getter
 * returns a float stored in PreferencesManager under its own key, falling back to a device default
 * computed by the matching Op method. Those defaults come from dimension resources chosen by
 * device tag, and for windows also by whether the launcher runs in QHD resolution mode.
 */
package net.ixlalor.launcher.advanced.statichelpers;

import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.util.Themes;

public class CornerRadiusHelper {

    /**
     * Set only once, by the first window or dialog lookup; its non-null state also tells those two
     * getters that mPref is already loaded.
     */
    private static WeakReference<Context> wContext;
    private static PreferencesManager mPref;

    static {
        checkPkg();
    }

    public static float getWindowCornerRadius(Context context) {
        if (wContext == null) {
            wContext = new WeakReference<>(context);
            mPref = PreferencesManager.getInstance();
        }
        // The fallback argument is evaluated before getFloat runs, so the Op lookup and its
        // resource read happen on every call even when a preference value is stored.
        return mPref.getFloat("pref_corner_radius_window", getWindowCornerRadiusOp(context));
    }

    public static float getDialogCornerRadius(Context context) {
        if (wContext == null) {
            wContext = new WeakReference<>(context);
            mPref = PreferencesManager.getInstance();
        }
        return mPref.getFloat("pref_corner_radius_dialog", getDialogCornerRadiusOp(context));
    }

    /**
     * Takes no context: the fallback resources come from the application context obtained through
     * ReflectHelper, and only mPref is initialised here.
     */
    public static float getRecentTaskCornerRadius() {
        if (mPref == null) {
            mPref = PreferencesManager.getInstance();
        }
        return mPref.getFloat("pref_corner_radius_recenttask",
                getRecentTaskCornerRadiusOp(
                        ReflectHelper.getApplicationContext()
                                .getResources()));
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static float getWindowCornerRadiusOp(Context context) {
        int id;
        final LauncherAppState appState = LauncherAppState.getInstance(context);
        // Only the default branch and tags 19801 and 19811 depend on this flag; for example an
        // unlisted tag with qhd false selects window_corner_radius_fhd.
        final boolean qhd = appState.getResolutionMode().qhd();
        // Switching on a String throws NullPointerException if the tag is null; four tags share
        // the window_corner_radius_8998 dimension.
        switch (DeviceHelper.getDeviceTag()) {
            default:
                id = qhd ? R.dimen.window_corner_radius : R.dimen.window_corner_radius_fhd;
                break;
            case "18865":
                id = R.dimen.window_corner_radius_18865;
                break;
            case "18857":
                id = R.dimen.window_corner_radius_18857;
                break;
            case "19801":
                id = qhd ? R.dimen.window_corner_radius_19801 : R.dimen.window_corner_radius_19801_fhd;
                break;
            case "16859":
            case "17801":
            case "billie2":
            case "billie2t":
                id = R.dimen.window_corner_radius_8998;
                break;
            case "19821":
                id = R.dimen.window_corner_radius_19821;
                break;
            case "19811":
                id = qhd ? R.dimen.window_corner_radius_19811 : R.dimen.window_corner_radius_19811_fhd;
                break;
            case "19855":
                id = R.dimen.window_corner_radius_19855;
                break;
            case "19863":
                id = R.dimen.window_corner_radius_19863;
                break;
            case "17819":
                id = R.dimen.window_corner_radius_17819;
                break;
        }
        // getDimension returns the value already scaled to pixels for the current display metrics.
        return context.getResources().getDimension(id);
    }

    public static float getDialogCornerRadiusOp(Context context) {
        // Prefers the theme's dialogCornerRadius attribute, with the default_dialog_corner_radius
        // dimension passed along as the default value.
        return Themes.getDimension(context, android.R.attr.dialogCornerRadius,
                context.getResources().getDimension(R.dimen.default_dialog_corner_radius));
    }

    public static float getRecentTaskCornerRadiusOp(Resources res) {
        float radius;
        @SuppressWarnings("SpellCheckingInspection") String deviceTag = DeviceHelper.getDeviceTag();
        // Only tag 17819 has its own task radius; every other tag, including unknown ones, uses
        // the shared default dimension.
        switch (deviceTag) {
            case "17819":
                radius = res.getDimension(R.dimen.task_corner_radius_17819);
                break;
            default:
                radius = res.getDimension(R.dimen.oneplus_contorl_radius_r16);
                break;
        }
        return radius;
    }

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . s t a t i c h e l p e r s . C o r n e r R a d i u s H e l p e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
