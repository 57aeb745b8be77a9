package net.ixlalor.launcher.config;

/**
 * The flags that the launcher shares with the features built on it; {@link FeatureFlags} adds the
 * launcher's own.
 */
public abstract class BaseFlags {

    /**
     * Package-private, so only classes of this package, such as FeatureFlags, can extend it.
     */
    BaseFlags() {
    }

    /**
     * whether all apps are pulled up from the bottom instead of revealed from the button.
     */
    public static final boolean LAUNCHER3_ALL_APPS_PULL_UP = true;

    /**
     * whether the user can pick the notification badge style (dot or number).
     */
    public static final boolean ENABLE_NOTIFICATION_STYLE = true;

    /**
     * whether swiping down on the home screen can open the shelf.
     */
    public static final boolean SWIPE_DOWN_TO_ACCESS_SHELF_ENABLED = true;

    /**
     * whether folder icons draw their background through a drawable, without the stroke.
     */
    public static final boolean FOLDER_ICON_USING_DRAWABLE = false;

    /**
     * whether failed swipes of the gesture navigation are injected back as touches.
     */
    public static final boolean ENABLE_TOUCH_INJECTION = true;

    /**
     * whether the canvas (always-on display) wallpaper feature is enabled.
     */
    public static final boolean CANVAS_FEATURE_ENABLED = true;

    /**
     * whether the app under recents stays live (not a screenshot) in overview.
     */
    public static final TogglableFlag ENABLE_QUICKSTEP_LIVE_TILE = new TogglableFlag(false);

    /**
     * A flag read through {@link #get()}.
     */
    public static class TogglableFlag {
        /**
         * Fixed at construction, so get() gives the same value for the whole run.
         */
        private final boolean mValue;

        /**
         * Package-private, so flags can only be made inside this package.
         */
        TogglableFlag(boolean value) {
            mValue = value;
        }

        public boolean get() {
            return mValue;
        }
    }
}
