/*
 * Picks resources that depend on the device customization type: a built-in wallpaper set and
 * widget preview drawables. Each call reads the type from OpCustomizeSettings.getCustomType(), and
 * for MCL the device tag further chooses a variant. A single lazily created instance is shared,
 * and neither method keeps state between calls.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ixlalor.custom.utils.OpCustomizeSettings;

import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.util.ComponentNameHelper;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.wallpaper.builtin.AvgCustomizationBuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.builtin.BuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.builtin.CustomizationBuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.builtin.Mcl7TCustomizationBuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.builtin.MclCustomizationBuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.builtin.RedCustomizationBuiltInWallpapers;

public class CustomizationManager {

    private static final String TAG = "CustomizationManager";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile CustomizationManager sInstance = null;

    public static CustomizationManager getInstance() {
        if (sInstance == null) {
            synchronized (CustomizationManager.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new CustomizationManager();
                }
            }
        }

        return sInstance;
    }

    public BuiltInWallpapers getBuiltInWallpapers() {
        final OpCustomizeSettings.CUSTOM_TYPE customType = OpCustomizeSettings.getCustomType();
        Log.d(TAG, "getBuiltInWallpapers# customType=" + customType);

        CustomizationBuiltInWallpapers builtInWallpapers = null;
        // Types without a case leave builtInWallpapers null, so the method returns null for them.
        switch (customType) {
            case AVG:
                builtInWallpapers = new AvgCustomizationBuiltInWallpapers();
                break;
            case MCL: {
                final String tag = DeviceHelper.getDeviceTag();
                // Either listed device tag selects the Mcl7T wallpaper set; any other tag,
                // including null, gets the plain MCL set.
                if ("19801".equals(tag) || "19861".equals(tag)) {
                    builtInWallpapers = new Mcl7TCustomizationBuiltInWallpapers();
                } else {
                    builtInWallpapers = new MclCustomizationBuiltInWallpapers();
                }
                break;
            }
            case RED:
                builtInWallpapers = new RedCustomizationBuiltInWallpapers();
                break;
        }
        // Only a set that reports valid wallpapers is returned; otherwise the result is null.
        if (builtInWallpapers != null && builtInWallpapers.areWallpapersValid()) {
            return builtInWallpapers;
        }

        Log.d(TAG, "customization built-in wallpapers are not valid");
        return null;
    }

    public Drawable getWidgetPreview(Context context, ComponentName componentName) {
        final OpCustomizeSettings.CUSTOM_TYPE customType =
                OpCustomizeSettings.getCustomType();
        Log.d(TAG, "getWidgetPreview# customType=" + customType);

        // -1 marks "no override" and stays unless both the component and the type match a case
        // below.
        int res = -1;
        // The digital clock provider has previews for MCL (two variants by device tag), AVG and
        // SW; other types keep -1.
        if (ComponentNameHelper.isSameComponent(componentName,
                "com.ixlalor.deskclock",
                "com.ixlalor.alarmclock.DigitalAppWidgetProvider")) {
            switch (customType) {
                case MCL: {
                    final String tag = DeviceHelper.getDeviceTag();
                    if ("19801".equals(tag) || "19861".equals(tag)) {
                        res = R.drawable.widget_digital_clock_mcl_7t;
                    } else {
                        res = R.drawable.widget_digital_clock_mcl;
                    }
                    break;
                }
                case AVG:
                    res = R.drawable.widget_digital_clock_avg;
                    break;
                case SW:
                    res = R.drawable.widget_digital_clock_indian;
                    break;
            }
        } else if (ComponentNameHelper.isSameComponent(componentName,
                "net.ixlalor.widget",
                "net.ixlalor.widget.appwidget.ClockWidgetProvider")) {
            // The clock widget preview is replaced only for RED, and only while
            // Themes.isSpecialTheme reports true.
            switch (customType) {
                case RED:
                    if (Themes.isSpecialTheme(context)) {
                        res = R.drawable.opwidget_red_preview;
                    }
                    break;
            }
        }

        // Resource ids are positive, so this separates a chosen drawable from the -1 sentinel;
        // null is returned when no override applies.
        if (res > 0) {
            return context.getResources().getDrawable(res, context.getTheme());
        }
        return null;
    }
}
