/*
 * Works out the system navigation mode, where the documented results are 0 for three-key
 * navigation and 2 for gestures. getNavigationMode first reads the standard Secure setting and,
 * while the value is negative, falls back through a fixed chain of vendor-specific settings. Each
 * vendor probe reads one setting with -1 as the missing value and maps it through commonUtils; one
 * probe instead combines two settings and returns only 0 or 2.
 */
package net.ixlalor.launcher.advanced.statichelpers;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class NavigationModeHelper {

    private static final String LOG_TAG = "GLMHook::NavHelper";

    static {
        checkPkg();
    }

    /**
     * 获得导航栏模式
     * @return 模式。0=三大键，2=手势
     */
    public static int getNavigationMode(Context context) {
        // getInt returns the supplied -1 when the setting is absent or not an integer, which
        // isInvalid treats as unknown.
        int navigationType = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", -1);
        // Each nested check runs the next probe only while the result is still negative, so the
        // first non-negative value wins, and the last probe's value is returned as is even if
        // negative.
        if (isInvalid(navigationType)) {
            navigationType = xiaomiNavigationEnabled(context);
            if (isInvalid(navigationType)) {
                navigationType = samsungNavigationEnabled(context);
                if (isInvalid(navigationType)) {
                    navigationType = nokiaNavigationEnabled(context);
                    if (isInvalid(navigationType)) {
                        navigationType = smartisanNavigationEnabled(context);
                        if (isInvalid(navigationType)) {
                            navigationType = oppoNavigationEnabled(context);
                            if (isInvalid(navigationType)) {
                                navigationType = vivoNavigationEnabled(context);
                                if (isInvalid(navigationType)) {
                                    navigationType = huaWeiNavigationEnabled(context);
                                }
                            }
                        }
                    }
                }
            }
        }
        return navigationType;
    }

    protected static int vivoNavigationEnabled(Context context) {
        Log.d(LOG_TAG, "try Vivo device...");
        int type = Settings.Secure.getInt(context.getContentResolver(),
                "navigation_gesture_on", -1);
        return commonUtils(type);
    }

    protected static int oppoNavigationEnabled(Context context) {
        Log.d(LOG_TAG, "try OPPO device...");
        int type = Settings.Secure.getInt(context.getContentResolver(),
                "hide_navigationbar_enable", -1);
        return commonUtils(type);
    }

    protected static int xiaomiNavigationEnabled(Context context) {
        Log.d(LOG_TAG, "try Xiaomi device...");
        // This and several other probes read Settings.Global rather than Secure, so the key is
        // found only if it exists in that table.
        int type = Settings.Global.getInt(context.getContentResolver(),
                "force_fsg_nav_bar", -1);
        return commonUtils(type);
    }

    protected static int huaWeiNavigationEnabled(Context context) {
        Log.d(LOG_TAG, "try HuaWei device...");
        int type = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", -1);
        return commonUtils(type);
    }

    protected static int samsungNavigationEnabled(Context context) {
        Log.d(LOG_TAG, "try Samsung device...");
        int type  = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_hide_bar_enabled", -1);
        return commonUtils(type);
    }

    protected static int smartisanNavigationEnabled(Context context) {
        Log.d(LOG_TAG, "try Smartisan device...");
        int type  = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_trigger_mode", -1);
        return commonUtils(type);
    }

    protected static int nokiaNavigationEnabled(Context context) {
        Log.d(LOG_TAG, "try Nokia device...");
        boolean systemN = false;
        boolean systemM = false;

        // Missing settings default to 0 here rather than -1, so this probe never yields a negative
        // value.
        int type  = Settings.Secure.getInt(context.getContentResolver(),
                "swipe_up_to_switch_apps_enabled", 0);

        if (type != 0) {
            systemN = true;
        }

        // The second flag comes from Settings.System; either nonzero flag makes the probe report
        // gestures (2).
        type  = Settings.System.getInt(context.getContentResolver(),
                "navigation_bar_can_hiden", 0);
        if (type != 0) {
            systemM = true;
        }

        if (systemN || systemM) {
            return 2;
        }

        return 0;
    }

    private static boolean isInvalid(int navigationType) {
        // Zero counts as valid, so a stored 0 stops the fallback chain.
        return navigationType < 0;
    }

    private static int commonUtils(int type) {
        // Vendor flags store 1 for gestures, which is translated to the documented 2; other values
        // pass through, for example 0 stays 0 and -1 stays -1 so the chain continues.
        if (type == 1) {
            return 2;
        }
        return type;
    }

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . s t a t i c h e l p e r s . N a v i g a t i o n M o d e H e l p e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
