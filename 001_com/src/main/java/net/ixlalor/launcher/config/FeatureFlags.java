package net.ixlalor.launcher.config;

/**
 * feature flags for launcher to enable/disable features
 */
public final class FeatureFlags extends BaseFlags {
    /**
     * whether to enable the sub-gestures for assistant feature.
     */
    public static final boolean ENABLE_ASSISTANT_GESTURE = true;

    /**
     * whether the recommend shortcuts&widgets folder enabled.
     */
    public static final boolean RECOMMEND_FOLDER_ENABLED = false;

    /**
     * whether the global search entry enabled.
     */
    public static final boolean GLOBAL_SEARCH_ENTRY_ENABLED = false;

    /**
     * whether the shelf news feature is enabled.
     */
    public static final boolean SHELF_40_NEWS_ENABLED = false;

    /**
     * Evaluated once at class load, so later changes to the SKU or device checks are not seen
     * until the process restarts.
     */
    public static final boolean CUSTOMIZE_MINUS_ONE_SCREEN_ENABLED = SkuHelper.showDiscover()
            && SkuHelper.showMinusOneScreenShelf();

    /**
     * Shares the value of the flag above, so both features are always enabled or disabled
     * together.
     */
    public static final boolean SWITCH_SHELF_AND_DISCOVER_ENABLED = CUSTOMIZE_MINUS_ONE_SCREEN_ENABLED;

}
