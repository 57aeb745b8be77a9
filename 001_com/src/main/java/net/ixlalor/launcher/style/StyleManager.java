/*
 * Gives the whole process one access point to the launcher's style settings and its chosen layout
 * style. Constructing the manager runs StyleConfigurationLoader synchronously with itself as the
 * callback, and load notifies the callback even after a parse failure, so mStyleConfigurationInfo
 * is set before the constructor returns; the setting accessors just delegate to that object. The
 * layout style is kept apart from it: it lives in shared preferences under LAYOUT_STYLE, is cached
 * in mLayoutStyle, and is defaulted from the SKU when nothing has been stored.
 */
package net.ixlalor.launcher.style;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.config.SkuHelper;

public class StyleManager implements StyleLoaderCallback {

    /**
     * Values written to and read from the LAYOUT_STYLE preference; -1 means no layout style has
     * been chosen yet.
     */
    public static final int LAYOUT_STYLE_UNKNOWN = -1;
    public static final int LAYOUT_STYLE_STANDARD = 0;
    public static final int LAYOUT_STYLE_SIMPLIFIED = 1;

    private static final String TAG = StyleManager.class.getSimpleName();

    public static final String LAYOUT_STYLE = "launcher.layout_style";

    private Context mContext;
    private StyleConfigurationInfo mStyleConfigurationInfo;
    private StyleConfigurationLoader mStyleConfigurationLoader;
    /**
     * Cache for getTableType; it stays -1 until a stored value is found or saveLayoutStyle runs.
     */
    public int mLayoutStyle = LAYOUT_STYLE_UNKNOWN;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile StyleManager sInstance;

    /**
     * The lock is taken only while no instance exists, and the second null check inside it stops
     * two racing threads from both creating one.
     */
    public static StyleManager getInstance() {
        if (sInstance == null) {
            synchronized (StyleManager.class) {
                if (sInstance == null) {
                    sInstance = new StyleManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * The configuration is loaded here, and the loader passes its result back through
     * onStyleConfigurationLoaded.
     */
    public StyleManager() {
        mContext = LauncherApplication.getAppContext();
        mStyleConfigurationLoader = new StyleConfigurationLoader(mContext);
        mStyleConfigurationLoader.load(this);
    }

    /**
     * Reload the style configuration info.
     */
    public void reloadStyleConfigurationInfo() {
        // Loading builds a new configuration object that replaces the current one, so settings
        // removed from the file fall back to constructor defaults. The cached layout style is left
        // alone.
        if (mStyleConfigurationLoader != null) {
            mStyleConfigurationLoader.load(this);
        }
    }

    /**
     * Returns whether to show a search bar.
     */
    public boolean showSearchBar() {
        return mStyleConfigurationInfo.getShowSearchBar();
    }

    /**
     * Returns whether to show an internal clock.
     */
    public boolean showInternalClock() {
        return mStyleConfigurationInfo.getShowInternalClock();
    }

    /**
     * Returns whether to show all apps.
     */
    public boolean showAllApps() {
        return mStyleConfigurationInfo.getShowAllApps();
    }

    public boolean showHotSeat() {
        return mStyleConfigurationInfo.getShowHotSeat();
    }


    /**
     * Returns whether show the icon button of the widgets page
     */
    public boolean showWidgetsButton() {
        // A configurable widgets button always hides the fixed one. Example: button true and
        // configurable true gives false; button true and configurable false gives true.
        boolean showWidgetsButton = mStyleConfigurationInfo.getShowWidgetsButton();
        if (showWidgetsButtonConfigurable()) {
            showWidgetsButton = false;
        }
        return showWidgetsButton;
    }

    /**
     * Returns whether the widgets button is configurable
     */
    public boolean showWidgetsButtonConfigurable() {
        return mStyleConfigurationInfo.getShowWidgetsConfigurable();
    }

    /**
     * Returns whether show the clear button
     */
    public boolean showClearButton() {
        return mStyleConfigurationInfo.getShowClearButton();
    }

    /**
     * Get the rows of workspace.
     */
    public int getWorkspaceRows() {
        return mStyleConfigurationInfo.getWorkspaceRows();
    }

    /**
     * Get the columns of workspace.
     */
    public int getWorkspaceColumns() {
        return mStyleConfigurationInfo.getWorkspaceColumns();
    }

    /**
     * Returns whether the home screen of workspace can reorder.
     */
    public boolean isWorkspaceAllowReorderingHomeScreen() {
        return mStyleConfigurationInfo.getWorkspaceAllowReorderingHomeScreen();
    }

    /**
     * Returns whether the entire screen should be captured.
     */
    public boolean needCaptureEntireScreen() {
        return mStyleConfigurationInfo.captureEntireScreen();
    }

    /**
     * Returns the card type of the options.
     */
    public StyleConfigurationInfo.OptionCards getCardType() {
        return mStyleConfigurationInfo.getCardType();
    }

    /**
     * Returns whether to show a search bar on the options page.
     */
    public boolean showSearchBarInOptions() {
        return mStyleConfigurationInfo.getShowSearchBarInOptions();
    }

    /**
     * Returns the scaling value of the workspace in the options.
     */
    public float getWorkspaceScreenScaleInOptions() {
        return mStyleConfigurationInfo.getWorkspaceScreenScaleInOptions();
    }

    public boolean drawWallpaperColorMask() {
        return mStyleConfigurationInfo.getDrawWallpaperColorMask();
    }

    /**
     * Decided by the SKU alone; the XML configuration has no part in it.
     */
    public boolean showOnlineSearch() {
        return SkuHelper.isGlobalSku();
    }

    public boolean isWallpaperScrollable() {
        return mStyleConfigurationInfo.getScrollableWallpaper();
    }

    public boolean showDynamicIcon() {
        return mStyleConfigurationInfo.getShowDynamicIcon();
    }

    public boolean showIconRearrangement() {
        return mStyleConfigurationInfo.getShowIconRearrangement();
    }

    public boolean showStandardFolderIconShape() {
        return mStyleConfigurationInfo.getShowStandardFolderIconShape();
    }

    public boolean addExtraWorkspaceItems() {
        return mStyleConfigurationInfo.getAddExtraWorkspaceItems();
    }

    public boolean disallowSameIconOnDesktop() {
        return mStyleConfigurationInfo.getDisallowSameIconOnDesktop();
    }

    @Override
    public void onStyleConfigurationLoaded(StyleConfigurationInfo styleConfiguration) {
        // Called from load; the loaded object replaces the current one by reference.
        mStyleConfigurationInfo = styleConfiguration;
    }

    /**
     * Reads the preference on every call and never caches or writes it. With no stored value,
     * China SKU is tested first, so it decides if both tests would pass; if neither passes, -1 is
     * returned.
     */
    public static int getTableType(Context context) {
        if (context == null) {
            Log.w(TAG, "[getTableType] mContext is null. Should not be here!");
            return LAYOUT_STYLE_UNKNOWN;
        }
        SharedPreferences prefs = PreferencesHelper.getPrefs(context);
        int value = prefs.getInt(LAYOUT_STYLE, LAYOUT_STYLE_UNKNOWN);
        if (value != LAYOUT_STYLE_UNKNOWN) {
            return value;
        } else if (SkuHelper.isChinaSku()) {
            return LAYOUT_STYLE_SIMPLIFIED;
        } else if (SkuHelper.isGlobalSku()) {
            return LAYOUT_STYLE_STANDARD;
        }
        return value;
    }

    /**
     * Order of lookup: the cached field, then the stored preference, then a SKU default that
     * saveLayoutStyle both caches and persists. If no SKU test passes, the result stays -1 and the
     * preference is read again on the next call.
     */
    public int getTableType() {
        if (mContext == null) {
            Log.w(TAG, "[getTableType] mContext is null. Should not be here!");
            return mLayoutStyle;
        }

        // cache table type to a local value.
        if (mLayoutStyle != LAYOUT_STYLE_UNKNOWN) {
            return mLayoutStyle;
        }
        int value = getLayoutStyle();
        if (value != LAYOUT_STYLE_UNKNOWN) {
            // A stored value is cached without being written back.
            mLayoutStyle = value;
        } else if (SkuHelper.isChinaSku()) {
            // For China skus, use simple view mode as default setting.
            saveLayoutStyle(LAYOUT_STYLE_SIMPLIFIED);
        } else if (SkuHelper.isGlobalSku()) {
            // For global skus, use standard view mode.
            saveLayoutStyle(LAYOUT_STYLE_STANDARD);
        }

        return mLayoutStyle;
    }

    /**
     * Both this and isStandardLayout return false while the layout style is still -1.
     */
    public boolean isSimplifiedLayout() {
        return getTableType() == LAYOUT_STYLE_SIMPLIFIED;
    }

    public boolean isStandardLayout() {
        return getTableType() == LAYOUT_STYLE_STANDARD;
    }

    /**
     * Reads the preference directly, bypassing the mLayoutStyle cache.
     */
    public int getLayoutStyle() {
        if (mContext == null) {
            Log.w(TAG, "[getLayoutStyle] mContext is null.");
            return LAYOUT_STYLE_UNKNOWN;
        }
        SharedPreferences prefs = PreferencesHelper.getPrefs(mContext);
        return prefs.getInt(LAYOUT_STYLE, LAYOUT_STYLE_UNKNOWN);
    }

    /**
     * The cache is updated first, so getTableType reflects the new value at once; apply updates
     * the in-memory preferences immediately and writes them to disk in the background without
     * reporting failure.
     */
    public void saveLayoutStyle(int layoutStyle) {
        mLayoutStyle = layoutStyle;
        SharedPreferences.Editor editor = PreferencesHelper.getPrefs(mContext).edit();
        editor.putInt(LAYOUT_STYLE, layoutStyle);
        editor.apply();
    }
}
