package net.ixlalor.launcher;

/**
 * A state of the home screen, moved between by {@link LauncherStateManager}.
 */
public class LauncherState {

    public static final LauncherState NORMAL = new LauncherState(1f, false);
    /** While an item is dragged onto the workspace; left again on return to rest. */
    public static final LauncherState SPRING_LOADED = new LauncherState(1f, true);
    public static final LauncherState OVERVIEW = new LauncherState(1f, false);
    /** The workspace options (edit) mode; left again on return to rest. */
    public static final LauncherState OPTIONS = new LauncherState(1f, true);
    public static final LauncherState ALL_APPS = new LauncherState(0f, false);
    /** An app is in front of the launcher; left again on return to rest. */
    public static final LauncherState BACKGROUND_APP = new LauncherState(1f, true);

    private final float mVerticalProgress;
    /** The launcher does not stay in this state: moveToRestState leaves it for NORMAL. */
    final boolean disableRestore;

    /**
     * The constructor is private, so these six objects are the only states and can be compared
     * with ==. NORMAL and OVERVIEW hold the same values and differ only by identity.
     */
    private LauncherState(float verticalProgress, boolean disableRestore) {
        mVerticalProgress = verticalProgress;
        this.disableRestore = disableRestore;
    }

    /**
     * Where the all-apps panel sits in this state: 1 when it is below the screen, 0 when it
     * covers it.
     */
    public float getVerticalProgress(Launcher launcher) {
        // Fixed per state; launcher is not read.
        return mVerticalProgress;
    }

    public static class ScaleAndTranslation {
        public float scale;
        public float translationX;
        public float translationY;

        public ScaleAndTranslation(float scale, float translationX, float translationY) {
            this.scale = scale;
            this.translationX = translationX;
            this.translationY = translationY;
        }
    }
}
