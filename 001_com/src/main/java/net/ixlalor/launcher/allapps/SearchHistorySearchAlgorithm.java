/*
 * Search algorithm that returns the component keys of the category manager's search-history apps,
 * in that list's order. The query is not consulted.
 */
package net.ixlalor.launcher.allapps;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.allapps.search.DefaultAppSearchAlgorithm;
import net.ixlalor.launcher.PredictedAppInfo;
import net.ixlalor.launcher.util.ComponentKey;

public class SearchHistorySearchAlgorithm extends DefaultAppSearchAlgorithm {
    private Launcher launcher;

    SearchHistorySearchAlgorithm(List<AppInfo> apps, Launcher launcher) {
        super(apps);
        this.launcher = launcher;
    }

    /**
     * Nothing is filtered or deduplicated, so whatever the history list holds is passed through as
     * is.
     */
    @Override
    protected ArrayList<ComponentKey> getTitleMatchResult(String query) {
        ArrayList<ComponentKey> result = new ArrayList<>();
        List<PredictedAppInfo> predictedAppInfos = launcher.getModel().getAppCategoryManager().getSearchHistoryApps();
        for (PredictedAppInfo predictedAppInfo : predictedAppInfos) {
            result.add(predictedAppInfo.componentKey);
        }
        return result;
    }
}
