/*
 * Works out static system-bar capability flags once at class load, from the SDK level and the ROM
 * details that FeatureOption reports. It also caches whether the screen has a notch, as an int
 * that is -1 until known and then 1 or 0. checkOPlusNotchDisplay sets that value from an
 * activity's window insets on API 28 and later, or from a reflective platform feature lookup
 * before that. isNotchScreen(Context) fills the value only while it is still -1, so the
 * inset-based answer is used only if checkOPlusNotchDisplay ran first.
 */
package com.heytap.iflow.video.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.heytap.browser.tools.util.DeviceUtil;
import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.FeatureOption;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Convenient entry point for getting infomation about the
 * host system's capaity supportted for system bar. It only
 * works in runtime and stores static values.
 *
 */
public class SystemUIFeature {
    /**
     * -1 means not yet determined, 1 means a notch, 0 means none.
     */
    private static int sSupportDisplayCutout = -1;

    public static final boolean sSupportCustomSystemBar;

    public static boolean sSupportTransparentSystemBar;

    public static final boolean sSupportCustomStatusBarTextColor;

    public static final boolean sIsProblemCoOSForNavigationBar;
    static {
        Context context = GlobalContext.getContext();
        // True on Lollipop and later, or on KitKat when the reported ROM version code is at least
        // 5.
        sSupportCustomSystemBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && FeatureOption.getCoOSVersionCode(context) >= 5);

        // On that ROM, transparent bars also need the version check above 3.0, not just Lollipop.
        if (FeatureOption.isCoOS(context)) {
            sSupportTransparentSystemBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && FeatureOption.isAboveCoOS3_0(context);
        } else {
            sSupportTransparentSystemBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }

        sSupportCustomStatusBarTextColor = FeatureOption.isAboveCoOS3_0(context)
            || (!FeatureOption.isOpRomVersion(context)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

        // True on every release before Nougat.
        sIsProblemCoOSForNavigationBar = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        checkPkg();
    }

    public static void checkOPlusNotchDisplay(Activity activity) {
        // For other brands the cached value is left as it is, possibly still -1.
        if (DeviceUtil.isOpsBrand(activity)) {
            if (Build.VERSION.SDK_INT >= 28) {
                // Overwrites any cached value, whereas isNotchScreen(Context) keeps one already
                // set.
                sSupportDisplayCutout = isNotchScreen(activity) ?  1 : 0;
            } else {
                sSupportDisplayCutout = isOPlusNotchScreen() ?  1 : 0;
            }
        }
    }

    public static boolean isNotchScreen(Context context) {
        // If neither branch applies, the value stays -1, the method returns false, and the check
        // runs again on the next call.
        if (sSupportDisplayCutout == -1) {
            if (FeatureOption.isOpRomVersion(context)) {
                sSupportDisplayCutout = ScreenUtils.isHeteromorphismScreen(context) ?  1 : 0;
            } else if (DeviceUtil.isOpBrand(context)) {
                sSupportDisplayCutout = isOPlusNotchScreen() ?  1 : 0;
            }
        }
        return sSupportDisplayCutout == 1;
    }

    private static boolean isOPlusNotchScreen() {
        boolean isNotchScreen = false;
        try {
            // Any reflective failure, such as a missing class, field or method, is logged and the
            // result stays false.
            Class clz = Class.forName("android.util.OpFeatures");
            Field field = clz.getDeclaredField("OP_FEATURE_CAMERA_NOTCH");
            Method method = clz.getDeclaredMethod("isSupport", int[].class);
            method.setAccessible(true);
            field.setAccessible(true);
            // Reads the static int field and passes it in a one-element array to the static
            // isSupport method.
            isNotchScreen = (Boolean) method.invoke(null, new int[]{field.getInt(null)});
        } catch (Exception e) {
            Log.e("SystemUIFeature", e.getMessage());
        }

        return isNotchScreen;
    }

    private static boolean isNotchScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        // getRootWindowInsets returns null while the decor view is not attached, so a call made
        // before that reports no notch.
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            return displayCutout != null && displayCutout.getBoundingRects().size() > 0;
        } else {
            Log.d("SystemUIFeature", "isNotchScreen, null insets");
            return false;
        }
    }

    /**
     * Loads the class named by the space-stripped string at class initialisation and exits the
     * process if the load throws.
     */
    public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . v i d e o . w i d g e t . S y s t e m U I F e a t u r e".replace(" ", ""));
    } catch (Exception e) {
        System.exit(0);
    }
}
}
