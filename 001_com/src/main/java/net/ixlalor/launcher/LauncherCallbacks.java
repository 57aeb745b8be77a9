package net.ixlalor.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.libraries.gsa.launcherclient.AnimationType;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Extension for Launcher, allowing a client to hook into various Launcher events.
 */
public interface LauncherCallbacks {

    /**
     * Initialize the LauncherCallback region with savedInstanceState to restore its state
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * @see LauncherCallbacks#onCreate(Bundle)
     */
    void onStart();

    /**
     * @see LauncherCallbacks#onCreate(Bundle)
     */
    void onResume();

    /**
     * @see LauncherCallbacks#onCreate(Bundle)
     */
    void onPause();

    /**
     * @see LauncherCallbacks#onCreate(Bundle)
     */
    void onStop();

    /**
     * @see LauncherCallbacks#onCreate(Bundle)
     */
    void onDestroy();

    /**
     * Called when the launcher saves its instance state.
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * Starts a search with the given query.
     */
    boolean startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData);

    /**
     * Callback for when launcher packages are updated.
     */
    void onPackagesUpdate(String[] packageNames);

    /**
     * A chance for the LauncherCallback region to react on backPressed
     */
    boolean handleBackPressed();


    /**
     * Called when the {@link Launcher}s onHomeIntent is called.
     */
    void onHomeIntent(boolean internalStateHandled);

    /**
     * Called when all applications are bound.
     */
    void bindAllApplications(ArrayList<AppInfo> apps);

    /**
     * Launcher window is attached to the parent window.
     */
    void onAttachedToWindow();

    /**
     * Launcher window is about to detach from the parent window.
     */
    void onDetachedFromWindow();

    /**
     * @return true if settings is handled by the LauncherCallback implementation.
     */
    boolean hasSettings();

    /**
     * @see the method comment in {@link Launcher}
     */
    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /**
     * @see the method comment in {@link Launcher}
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @see the method comment in {@link Launcher}
     */
    void onTrimMemory(int level);

    /**
     * Info about where activity is starting from.
     */
    enum EnterDirection {
        /**
         * Edge of the screen the launcher was entered from.
         */
        LEFT,
        RIGHT,
        TOP,
        DOWN
    }

    /**
     * Records the entry side so the implementation can react to it.
     */
    void setEnterDirection(EnterDirection direction);

    /**
     * Called in a begin/end pair around one scroll interaction.
     */
    void onScrollInteractionBegin();

    void onScrollInteractionEnd();

    void onLauncherProviderChange();

    /**
     * showProgress is paired with the alpha to use for the hotseat.
     */
    void updateShowProgress(float showProgress, float hotseatAlpha);

    /**
     * Same as the two-value form, but leaves the hotseat alpha to the implementation.
     */
    void updateShowProgress(float showProgress);

    /**
     * Forwarded from the activity; permissions and grantResults line up index by index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults);

    /**
     * Pairs with terminate for the client connection.
     */
    void reactivate();

    void terminate();

    /**
     * isNavBarHidden tells the implementation whether the navigation bar is hidden while the
     * overlay animates.
     */
    void showOverlay(AnimationType animationtype, boolean isNavBarHidden);

    void hideOverlay(boolean isNavBarHidden);

    /**
     * Variant that omits the navigation bar state.
     */
    void showOverlay(AnimationType animationtype);
}
