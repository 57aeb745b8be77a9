/*
 * Tag item listing visible apps from newly installed packages. setNewInstallList turns install
 * records into package-and-user keys. refreshSearchResult matches apps against those keys and
 * sorts them with the new-install comparator instead of the one passed in.
 */
package net.ixlalor.launcher.apptag;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.apptag.room.TagEntity;
import net.ixlalor.launcher.category.room.local.CategoryEntity;
import net.ixlalor.launcher.newinstall.NewInstallComparator;
import net.ixlalor.launcher.newinstall.NewInstallTag;
import net.ixlalor.launcher.util.ComponentKey;

public class NewInstallTagItem extends AppTagItem {
    /**
     * Keys use a component with an empty class name, so they stand for a package and user, not a
     * single activity.
     */
    HashSet<ComponentKey> mNewInstallKeyMap;

    public NewInstallTagItem(List<AppInfo> appInfos, Comparator<AppInfo> comparator) {
        super(appInfos, comparator);
        mNewInstallKeyMap = new HashSet<ComponentKey>();
        mSource = AppTagManager.TAG_SOURCE_NEW_INSTALL;
    }

    public NewInstallTagItem(List<AppInfo> appInfos, TagEntity entity, Comparator<AppInfo> comparator) {
        super(appInfos, entity, comparator);
        mNewInstallKeyMap = new HashSet<ComponentKey>();
        mSource = AppTagManager.TAG_SOURCE_NEW_INSTALL;
    }

    public NewInstallTagItem(List<AppInfo> appInfos, CategoryEntity entity, Comparator<AppInfo> comparator) {
        super(appInfos, entity, comparator);
        mNewInstallKeyMap = new HashSet<ComponentKey>();
        mSource = AppTagManager.TAG_SOURCE_NEW_INSTALL;
    }

    @Override
    protected void setComparator(Comparator<AppInfo> comparator) {
        mComparator = NewInstallComparator.getInstance().getComparatorByAppInfo();
    }

    @Override
    public void refreshSearchResult(ArrayList<AppInfo> appInfoArray) {
        ArrayList<AppInfo> tmpResult = new ArrayList<>();
        for (AppInfo info : appInfoArray) {
            // Built the same way as in setNewInstallList, so every activity of an installed
            // package matches for that user.
            ComponentKey key = new ComponentKey(new ComponentName(info.componentName.getPackageName(), ""),info.user);
            if (mNewInstallKeyMap.contains(key) && !info.hidden) tmpResult.add(info);
        }
        tmpResult.sort(mComparator);
        mSearchResult.clear();
        for (AppInfo info : tmpResult) {
            mSearchResult.add(info.toComponentKey());
        }
    }

    public void setNewInstallList(List<NewInstallTag>list) {
        HashSet<ComponentKey> newKeyMap = new HashSet<>();
        for (NewInstallTag info : list) {
            newKeyMap.add(new ComponentKey(new ComponentName(info.packageName, ""), info.user));
        }
        // The set is replaced whole, not merged; results change only when refreshSearchResult runs
        // afterwards.
        mNewInstallKeyMap = newKeyMap;
    }
}
