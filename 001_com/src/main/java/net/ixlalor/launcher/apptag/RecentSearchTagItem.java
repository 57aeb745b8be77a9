/*
 * Tag item listing visible apps from the recent-search list, matched by exact component and user
 * and ordered by the recent-search comparator. setRecentSearchAppMap replaces the key set, and
 * refreshSearchResult must run afterwards to update the result.
 */
package net.ixlalor.launcher.apptag;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.apptag.room.TagEntity;
import net.ixlalor.launcher.category.room.local.CategoryEntity;
import net.ixlalor.launcher.recentsearch.RecentSearchAppInfo;
import net.ixlalor.launcher.recentsearch.RecentSearchComparator;
import net.ixlalor.launcher.util.ComponentKey;

@Deprecated
public class RecentSearchTagItem extends AppTagItem {
    /**
     * Exact component-and-user keys, unlike the package-only keys used by the new-install tag.
     */
    private HashSet<ComponentKey> mRecentSearchAppMap;

    public RecentSearchTagItem(List<AppInfo> appInfos, Comparator<AppInfo> comparator) {
        super(appInfos, comparator);
        mRecentSearchAppMap = new HashSet<ComponentKey>();
        mSource = AppTagManager.TAG_SOURCE_RECENT_SEARCH;
    }

    public RecentSearchTagItem(List<AppInfo> appInfos, TagEntity entity, Comparator<AppInfo> comparator) {
        super(appInfos, entity, comparator);
        mRecentSearchAppMap = new HashSet<ComponentKey>();
        mSource = AppTagManager.TAG_SOURCE_RECENT_SEARCH;
    }

    public RecentSearchTagItem(List<AppInfo> appInfos, CategoryEntity entity, Comparator<AppInfo> comparator) {
        super(appInfos, entity, comparator);
        mRecentSearchAppMap = new HashSet<ComponentKey>();
        mSource = AppTagManager.TAG_SOURCE_RECENT_SEARCH;
    }

    @Override
    protected void setComparator(Comparator<AppInfo> comparator) {
        // The comparator argument is ignored; results always use the recent-search ordering.
        mComparator = RecentSearchComparator.getInstance().getComparatorByAppInfo();
    }

    @Override
    public void refreshSearchResult(ArrayList<AppInfo> appInfoArray) {
        ArrayList<AppInfo> tmpResult = new ArrayList<>();
        for (AppInfo info : appInfoArray) {
            // An app also needs non-null recentSearchApp data, not just a matching key, to be
            // listed.
            if (info.recentSearchApp != null && mRecentSearchAppMap.contains(new ComponentKey(info.componentName, info.user)) && !info.hidden) {
                tmpResult.add(info);
            }
        }
        tmpResult.sort(mComparator);
        mSearchResult.clear();
        for (AppInfo info : tmpResult) {
            mSearchResult.add(info.toComponentKey());
        }
    }

    public void setRecentSearchAppMap(List<RecentSearchAppInfo>list) {
        HashSet<ComponentKey> newKeyMap = new HashSet<>();
        for (RecentSearchAppInfo info : list) {
            newKeyMap.add(info.componentKey);
        }
        // Built from each entry's componentKey, so repeated entries collapse into one key.
        mRecentSearchAppMap = newKeyMap;
    }
}
