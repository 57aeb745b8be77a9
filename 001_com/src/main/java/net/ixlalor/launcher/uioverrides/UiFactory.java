package net.ixlalor.launcher.uioverrides;

import android.content.ComponentName;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.quickstep.SystemUiProxy;

/**
 * Keeps System UI in step with the launcher's state and focus.
 */
public class UiFactory {

    /**
     * The back button is hidden while the home screen is at rest in front of the user (focused,
     * no floating view open, the Shelf not shown), since back has nothing to go back to there.
     */
    public static void onLauncherStateOrFocusChanged(Launcher launcher) {
        // With no launcher the back button is left as it is.
        if (launcher == null) {
            return;
        }
        boolean hideBackButton = launcher.isInState(LauncherState.NORMAL) && launcher.hasWindowFocus()
                && !launcher.isShelfWindowVisible() && AbstractFloatingView.getTopOpenView(launcher) == null;
        SystemUiProxy.INSTANCE.get(launcher).setBackButtonAlpha(hideBackButton ? 0f : 1f, true);
    }

    /**
     * Whether the task of the component is the launcher's own, whose recents entry shows the app
     * on top of it.
     */
    public static boolean showRecents(ComponentName component) {
        // Only the class name has to equal Launcher's; the package is not compared.
        return component != null && Launcher.class.getName().equals(component.getClassName());
    }
}
