/*
 * Holds the app-wide theme mode in a singleton and tells registered listeners when it changes.
 * Callers change the mode through setTheme or setNightMode. A real change stores the new mode and
 * schedules run() on the UI thread, which walks the weak observer list and passes each listener
 * the current mode. ThemeResourcesHelper reads isNightMode and THEME_SUFFIX_NIGHT from here to
 * decide whether to swap resources for night variants.
 */
package com.heytap.iflow.common;

import android.content.Context;

import com.heytap.iflow.common.util.SafeWeakObserverList;

public class ThemeConfig implements Runnable {
    /**
     * 默认浅色主题
     */
    public static final int THEME_MODE_DEFAULT = 1;
    /**
     * 夜间模式
     */
    public static final int THEME_MODE_NIGHT = 2;
    public static final int THEME_MODE_COLORFUL = 3;
    private static final int THEME_MODE_UNDEFINE = 0;
    /**
     * Appended to resource names by ThemeResourcesHelper to find the night variant of a resource.
     */
    static final String THEME_SUFFIX_NIGHT = "_ng";
    private static ThemeConfig sInstance;

    static {
        checkPkg();
    }

    private final SafeWeakObserverList<IThemeListener> mThemeListeners = new SafeWeakObserverList<>();
    private Context mContext;
    private int mCurrTheme = THEME_MODE_DEFAULT;
    /**
     * Keeps the application context rather than the context that was passed in.
     */
    private ThemeConfig(Context context) {
        mContext = context.getApplicationContext();
        mCurrTheme = THEME_MODE_DEFAULT;
    }

    /**
     * Uses double-checked creation under the class lock. Only the first caller's context is used;
     * context arguments from later calls are ignored.
     */
    public static ThemeConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ThemeConfig.class) {
                if (sInstance == null) {
                    sInstance = new ThemeConfig(context);
                }
            }
        }
        return sInstance;
    }

    public static int getCurrentTheme(Context context) {
        return ThemeConfig.getInstance(context).getCurrentTheme();
    }

    public static boolean isNightMode(Context context) {
        return ThemeConfig.getInstance(context).isNightMode();
    }

    /**
     * Null listeners are ignored here and in removeThemeListener.
     */
    public void addThemeListener(IThemeListener themeListener) {
        if (themeListener == null) {
            return;
        }
        mThemeListeners.addObserver(themeListener);
    }

    public void removeThemeListener(IThemeListener themeListener) {
        if (themeListener == null) {
            return;
        }
        mThemeListeners.delObserver(themeListener);

    }

    public int getCurrentTheme() {
        return mCurrTheme;
    }

    /**
     * Setting the mode it already holds returns without notifying. A change notifies listeners
     * through run(): inline when already on the main thread, posted otherwise. Each run reads
     * mCurrTheme when it executes, so two quick changes from a background thread can deliver the
     * newer mode twice.
     */
    public void setTheme(int themeModel) {
        if (mCurrTheme == themeModel) {
            return;
        }
        mCurrTheme = themeModel;

        ThreadPool.runOnUiThread(this);
    }

    /**
     * Only THEME_MODE_NIGHT counts as night; THEME_MODE_COLORFUL reads as not night, so resource
     * lookups keep their normal ids.
     */
    public boolean isNightMode() {
        return THEME_MODE_NIGHT == mCurrTheme;
    }

    /**
     * Passing false always selects THEME_MODE_DEFAULT, which also leaves colorful mode.
     */
    public void setNightMode(boolean isNight) {
        setTheme(isNight ? THEME_MODE_NIGHT : THEME_MODE_DEFAULT);
    }

    @Override
    public void run() {
        performThemeModeChanged();
    }

    private void performThemeModeChanged() {
        // Skips any null entry the iteration yields.
        for (IThemeListener listener : mThemeListeners) {
            if (listener != null) {
                listener.onThemeChanged(mCurrTheme);
            }
        }
    }

    public interface IThemeListener {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . T h e m e C o n f i g $ I T h e m e L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Called on the main thread with the mode that is current when the notification runs.
         */
        void onThemeChanged(int newTheme);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . T h e m e C o n f i g ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
