/*
 * Search algorithm that returns the apps whose package name appears in the launcher model's
 * new-install set. The typed query plays no part, so the results follow that set alone.
 */
package net.ixlalor.launcher.allapps;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.allapps.search.DefaultAppSearchAlgorithm;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.NewInstallKey;

public class NewInstallSearchAlgorithm extends DefaultAppSearchAlgorithm {

    private Launcher launcher;

    NewInstallSearchAlgorithm(List<AppInfo> apps, Launcher launcher) {
        super(apps);
        this.launcher = launcher;
    }

    /**
     * Compares every app with every key; apps without a package name are skipped, results keep
     * mApps order, and an app matching several keys is added once per match.
     */
    @Override
    protected ArrayList<ComponentKey> getTitleMatchResult(String query) {
        ArrayList<ComponentKey> result = new ArrayList<>();
        Set<NewInstallKey> newInstallData = launcher.getModel().getBgNewInstallModel().getData();
        for (AppInfo appInfo : mApps) {
            for (NewInstallKey key : newInstallData) {
                if (appInfo.getPkgName() != null && appInfo.getPkgName().equals(key.packageName)) {
                    result.add(appInfo.toComponentKey());
                }
            }
        }
        return result;
    }

}
