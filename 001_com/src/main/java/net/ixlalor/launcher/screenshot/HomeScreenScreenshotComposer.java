/*
 * A screenshot composer that always captures the workspace's home screen page, not the later of
 * the home and current pages.
 */
package net.ixlalor.launcher.screenshot;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.Workspace;

public class HomeScreenScreenshotComposer extends ScreenshotComposer {
    public HomeScreenScreenshotComposer(Launcher launcher) {
        super(launcher);
    }

    @Override
    protected int getWorkspacePageIndex(Workspace workspace) {
        return workspace.getHomeScreenPageIndex();
    }
}
