/*
 * Adapts the platform WallpaperManager on API 28 to the launcher's compat interface by converting
 * each WallpaperColors into a WallpaperColorsCompat, both for direct queries and for change
 * callbacks. On construction it reads a cached color string from device preferences. If that
 * string holds no usable wallpaper id, or the id differs from the current system wallpaper id, it
 * schedules ColorExtractionService to extract the colors again. Color hints come from a hidden
 * method that is looked up once by reflection; if the lookup fails, every converted object carries
 * hint 0.
 */
package net.ixlalor.launcher.dynamicui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.Method;

import net.ixlalor.launcher.JobBuilderWrapper;
import net.ixlalor.launcher.PreferencesHelper;

@TargetApi(28)
public class WallpaperManagerCompatVP extends WallpaperManagerCompat {

    private static final String TAG = "WMCompatVP";

    private static final String VERSION_PREFIX = "1,";
    private static final String KEY_COLORS = "wallpaper_parsed_colors";

    private final Context mContext;
    private final WallpaperManager mWm;

    /**
     * Null when the reflective lookup failed; convertColorsObject checks it before invoking.
     */
    private Method mWCColorHintsMethod;

    @SuppressLint("PrivateApi")
    WallpaperManagerCompatVP(Context context) {
        mContext = context;

        int wallpaper_id = -1;
        String colors = PreferencesHelper.getDevicePrefs(mContext).getString(
                KEY_COLORS, "");
        // A value without the "1," prefix, including the empty default, is skipped, so the id
        // stays -1 and a reload is scheduled.
        if (colors.startsWith(VERSION_PREFIX)) {
            Pair<Integer, WallpaperColorsCompat> result = parseValue(colors);
            wallpaper_id = result.first;
        }

        // Re-extract colors when no cached wallpaper id exists or it no longer matches
        if (wallpaper_id == -1 || wallpaper_id != WallpaperManager.getInstance(context).getWallpaperId(
                WallpaperManager.FLAG_SYSTEM)) {
            reloadColors();
        }

        // reloadColors uses only mContext, so it can run above, before mWm is assigned.
        mWm = context.getSystemService(WallpaperManager.class);
        try {
            mWCColorHintsMethod = WallpaperColors.class.getDeclaredMethod("getColorHints");
        } catch (Exception e) {
            Log.e(TAG, "getColorHints not available", e);
        }
    }

    @Override
    @Nullable
    public WallpaperColorsCompat getWallpaperColors(int type) {
        return convertColorsObject(mWm.getWallpaperColors(type));
    }

    @Override
    public void addOnColorsChangedListener(final OnColorsChangedListenerCompat listener) {
        // A null handler makes the platform deliver callbacks on the main thread; each callback's
        // colors are converted before they reach the listener.
        mWm.addOnColorsChangedListener((android.app.WallpaperColors colors, int which) -> {
            listener.onColorsChanged(convertColorsObject(colors), which);
        } , null);
    }

    private WallpaperColorsCompat convertColorsObject(WallpaperColors colors) {

        if (colors == null) {
            return null;
        }

        // The primary color is dereferenced directly, while a missing secondary or tertiary color
        // becomes 0.
        Color primary = colors.getPrimaryColor();
        Color secondary = colors.getSecondaryColor();
        Color tertiary = colors.getTertiaryColor();

        int primaryInt = primary.toArgb();
        int secondaryInt = secondary != null ? secondary.toArgb() : 0;
        int tertiaryInt = tertiary != null ? tertiary.toArgb() : 0;

        int hint = 0;
        try {
            if (mWCColorHintsMethod != null) {
                // The reflective result is unboxed from Integer to int; any failure is logged and
                // leaves hint at 0.
                hint = (int) mWCColorHintsMethod.invoke(colors);
            }
        } catch (Exception e) {
            Log.e(TAG, "error calling color hints", e);
        }
        return new WallpaperColorsCompat(primaryInt, secondaryInt, tertiaryInt, hint);
    }

    /**
     * Parses "1,id[,primary[,secondary[,tertiary]]]", where field 0 is the version. For example,
     * "1,42" gives (42, null), and "1,42,-16777216" gives id 42 with primary -16777216, secondary
     * 0 and tertiary 0. Non-numeric fields throw NumberFormatException, which is not caught here.
     */
    private static Pair<Integer, WallpaperColorsCompat> parseValue(String value) {

        String[] values = value.split(",");
        Integer id = Integer.parseInt(values[1]);

        if (values.length == 2) {
            return Pair.create(id, null);
        }

        int primary = Integer.parseInt(values[2]);
        int secondary = values.length > 3 ? Integer.parseInt(values[3]) : 0;
        int tertiary = values.length > 4 ? Integer.parseInt(values[4]) : 0;
        // Cached values carry no hint, so the hint is always 0.
        return Pair.create(id, new WallpaperColorsCompat(primary, secondary, tertiary, 0));
    }

    private void reloadColors() {

        JobInfo.Builder builder = JobBuilderWrapper.create(new ComponentName(mContext, ColorExtractionService.class));
        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Without a JobScheduler, only a warning is logged and no extraction runs.
        if (scheduler != null) {
            scheduler.schedule(builder.build());
        } else {
            Log.w(TAG, "[reloadColors] job scheduler service is not available");
        }
    }
}
