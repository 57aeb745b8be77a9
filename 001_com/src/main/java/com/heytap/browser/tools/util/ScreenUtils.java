/*
 * Static helpers for screen size, brightness, rotation, system bar heights, multi-window placement
 * and lock state. Physical screen size, status bar height, navigation bar height and the
 * heteromorphism feature flag are each worked out once. They are then kept in static fields for
 * the life of the process, so the first context passed decides them. The other helpers query the
 * window, configuration or system services on every call.
 */
package com.heytap.browser.tools.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.heytap.browser.tools.ToolsConstant;

import java.lang.reflect.Method;

public class ScreenUtils {
    /**
     * Cached {shorter side, longer side} in pixels, filled on the first getScreenSize call and
     * never refreshed.
     */
    private static int[] sScreenSize;
    /**
     * -1 means not yet checked; afterwards it holds 0 or 1.
     */
    private static int sHeteromorphismScreen = -1;
    private static int sNavBarHeight;
    /**
     * Separate flag because 0 is a valid cached navigation bar height.
     */
    private static boolean sInitNavBarHeight;
    private static int sStatusBarHeight;

    static {
        checkPkg();
    }

    public static void setBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps 0..255 onto the window's 0..1 range, e.g. 128 becomes about 0.502.
        lp.screenBrightness = brightness / 255f;
        window.setAttributes(lp);
    }

    public static int getScreenBrightness(Context context) {
        try {
            return android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // Falls back to full brightness when the setting cannot be read.
            return 255;
        }

    }

    public static int getDisplayWidth(Context context) {
        // Uses the resources' current metrics, which follow the current orientation, unlike the
        // cached values from getScreenSize.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenWidth(Context context) {
        // Orientation is ignored, so this is always the shorter side; getScreenHeight gives the
        // longer one.
        return getScreenSize(context, true)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context, true)[1];
    }

    public static int[] getScreenSize(Context context) {
        return getScreenSize(context, true);
    }

    public static int[] getScreenSize(Context context, boolean ignoreOrientation) {
        if (sScreenSize == null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();

            // getRealMetrics is called through reflection; if it is missing or throws, the
            // resources' metrics are used instead.
            try {
                Class<?> cls = Class.forName("android.view.Display");
                Method method = cls.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
            } catch (Exception e) {
                dm = context.getResources().getDisplayMetrics();
            }

            // Stored shorter side first, e.g. 1080x2340 in either orientation becomes {1080,
            // 2340}.
            sScreenSize = new int[]{(dm.widthPixels > dm.heightPixels) ? dm.heightPixels : dm.widthPixels, (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels};
        }

        // A new array is returned each time so callers cannot alter the cache; in landscape with
        // ignoreOrientation false the result is {2340, 1080}.
        if (ignoreOrientation || isPortrait(context)) {
            return new int[]{sScreenSize[0], sScreenSize[1]};
        }
        return new int[]{sScreenSize[1], sScreenSize[0]};
    }

    public static boolean isPortrait(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // A null configuration is treated as portrait.
        return (config == null || config.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // Without a window manager, the rotation is inferred from the orientation alone.
            return isPortrait(context) ? Surface.ROTATION_0 : Surface.ROTATION_90;
        }

        return wm.getDefaultDisplay().getRotation();
    }

    public static boolean isFullScreen(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        return (lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static int getStatusBarHeight(Context context) {
        // Only a positive height is cached, so a zero measurement is retried on the next call.
        if (sStatusBarHeight > 0) {
            return sStatusBarHeight;
        }
        if ((context instanceof Activity)) {
            Rect visibleFrame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            // The top of the window's visible frame is taken as the height; a non-positive result
            // falls through to the system dimension.
            sStatusBarHeight = visibleFrame.top;
        }
        if (sStatusBarHeight <= 0) {
            sStatusBarHeight = getStatusBarHeightFromRes(context);
        }
        return sStatusBarHeight;
    }

    private static int getStatusBarHeightFromRes(Context context) {
        // 38 pixels is used when the system dimension resource cannot be found.
        int height = 38;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int getNavigationBarHeight(Context context) {
        // Computed once and kept even when the result is 0.
        if (!sInitNavBarHeight) {
            sNavBarHeight = getNavigationBarHeightFromRes(context);
            sInitNavBarHeight = true;
        }
        return sNavBarHeight;
    }

    public static boolean isNavigationBarHide() {
        // True only when the system property reads exactly "1"; a missing property gives null and
        // so false.
        return("1".equals(SystemPropertiesReflect.get(ToolsConstant.OP_HIDE_NAVIGATIONBAR)));

    }

    private static int getNavigationBarHeightFromRes(Context context) {
        boolean hasNavBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A device with a permanent menu key is taken to have no navigation bar, so the height
            // is 0; below API 14 it is always 0.
            hasNavBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        if (!hasNavBar) {
            return 0;
        }

        // 76 pixels is used when the system dimension is absent.
        int height = 76;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static boolean isScreenOffOrLocked(Context context) {
        // A screen that is off counts as locked without asking the keyguard.
        if (!((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            return true;
        }
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return activity.isInMultiWindowMode();
        }
        // Multi-window mode needs API 24, so older versions report false.
        return false;
    }

    public static boolean isBelowOfScreen(Activity activity) {
        View decorView = null;
        if (activity.getWindow() != null) {
            decorView = activity.getWindow().getDecorView();
        }

        if (decorView == null) {
            return false;
        } else if (!isInMultiWindowMode(activity)) {
            return false;
        } else {
            // Only reached in multi-window mode; the window counts as below when its top edge is
            // not at screen y 0, e.g. a decor view at y 1200 returns true.
            int[] location = new int[2];
            decorView.getLocationOnScreen(location);
            return location[1] != 0;
        }
    }

    public static boolean isHeteromorphismScreen(Context context) {
        if (sHeteromorphismScreen == -1) {
            // The feature query runs once and the answer is cached as 1 or 0.
            sHeteromorphismScreen = context.getPackageManager().hasSystemFeature(ToolsConstant.OP_SCREEN_HETEROMORPHISM) ? 1 : 0;
        }
        return sHeteromorphismScreen == 1;
    }

    // Exits the process when this class is not found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . S c r e e n U t i l s".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
