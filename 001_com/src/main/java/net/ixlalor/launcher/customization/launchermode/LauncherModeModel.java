/*
 * Reads and writes the launcher mode preference through the application context. Saving also
 * records an analytics event under "launcher.options"/"launch_layout", with "1" for SIMPLIFIED and
 * "2" for any other mode.
 */
package net.ixlalor.launcher.customization.launchermode;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.datacollection.AnalyticHelper;

public class LauncherModeModel implements LauncherModeContract.Model {

    @Override
    public PreferencesHelper.LauncherMode getLauncherMode() {
        return PreferencesHelper.getLauncherMode(LauncherApplication.getAppContext());
    }

    @Override
    public String getLauncherModeSubtitle() {
        // Reads the preference again on each call, so the subtitle is simply the stored mode's
        // toString.
        return getLauncherMode().toString();
    }

    @Override
    public void saveLauncherMode(PreferencesHelper.LauncherMode launcherMode) {
        PreferencesHelper.setLauncherMode(LauncherApplication.getAppContext(), launcherMode);
        AnalyticHelper.get().putAnalytics(
                "launcher.options",
                "launch_layout",
                launcherMode == PreferencesHelper.LauncherMode.SIMPLIFIED ? "1" : "2");

    }
}
