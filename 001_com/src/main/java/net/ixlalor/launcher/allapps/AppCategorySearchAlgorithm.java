/*
 * Category variant of the default app search. The query string is a category id, and the result
 * holds the key of every app in mApps whose package the category manager lists for that category.
 */
package net.ixlalor.launcher.allapps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.allapps.search.DefaultAppSearchAlgorithm;
import net.ixlalor.launcher.util.ComponentKey;

public class AppCategorySearchAlgorithm extends DefaultAppSearchAlgorithm {
    private Launcher launcher;

    AppCategorySearchAlgorithm(List<AppInfo> apps, Launcher launcher) {
        super(apps);
        this.launcher = launcher;
    }

    /**
     * Returns the keys of the apps whose package belongs to the category whose id is the query.
     */
    @Override
    protected ArrayList<ComponentKey> getTitleMatchResult(String query) {
        ArrayList<ComponentKey> result = new ArrayList<>();
        // Integer.valueOf throws NumberFormatException when the query isn't a decimal integer, so
        // callers must pass a category id as the query.
        HashSet<String> packageNames = launcher.getModel()
                .getAppCategoryManager().getCategoryAppsMap()
                .get(Integer.valueOf(query));

        // An unknown category id yields an empty list rather than null.
        if (packageNames != null) {
            for (AppInfo info : mApps) {
                if (packageNames.contains(info.componentName.getPackageName())) {
                    result.add(info.toComponentKey());
                }
            }
        }
        return result;
    }
}
