/*
 * Tag item for a regular category: it holds the category's package names and lists every visible
 * app from those packages, in the order of the app list it is given.
 */
package net.ixlalor.launcher.apptag;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.apptag.room.TagEntity;
import net.ixlalor.launcher.category.room.local.CategoryEntity;
import net.ixlalor.launcher.util.ComponentKey;

public class CategoryAppTagItem extends AppTagItem {
    /**
     * Null until setPackages is called; while null, refreshSearchResult yields an empty result.
     */
    private HashSet<String> mPackageNames;

    public CategoryAppTagItem(List<AppInfo> appInfos, CategoryEntity entity, Comparator<AppInfo> comparator) {
        super(appInfos, entity, comparator);
        mSource = AppTagManager.TAG_SOURCE_CATEGORY;
    }

    public CategoryAppTagItem(List<AppInfo> appInfos, TagEntity entity, Comparator<AppInfo> comparator) {
        super(appInfos, entity, comparator);
        mSource = AppTagManager.TAG_SOURCE_CATEGORY;
    }
    
    @Override
    public void refreshSearchResult(ArrayList<AppInfo> appInfoArray) {
        mSearchResult.clear();
        if (mPackageNames != null) {
            for (AppInfo info : appInfoArray) {
                // Matching is by package alone, so every listed component and user profile of a
                // package is included; hidden apps are skipped.
                if (mPackageNames.contains(info.componentName.getPackageName()) && !info.hidden) {
                    mSearchResult.add(new ComponentKey(info.componentName, info.user));
                }
            }
        }
    }

    public void setPackages(HashSet<String> packageNames) {
        mPackageNames = packageNames;
    }

}
