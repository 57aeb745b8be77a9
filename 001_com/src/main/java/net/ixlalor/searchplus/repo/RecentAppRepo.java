/*
 * Search repository that supplies the launcher's recent-search apps as the recent entry of the
 * APPS category. getItemData ignores the search string and copies the apps store's current recent
 * list into one list owned by this repo. The same list is refilled and returned on every call. A
 * minimum query length of 0 and the RECENT item type go with this result, and GridCardHolder uses
 * that type to hide its separator.
 */
package net.ixlalor.searchplus.repo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.repository.BaseSearchRepo;
import com.ixlalor.searchplus.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;

public class RecentAppRepo extends BaseSearchRepo<List<AppInfo>> {
    private static final String LOG_TAG = RecentAppRepo.class.getSimpleName();
    private List<AppInfo> mRecentApps;

    public RecentAppRepo(Context context) {
        super(context);
    }

    @Override
    public String getId() {
        return String.valueOf(1);
    }

    @Override
    public String getCategoryName() {
        return mContext.getString(R.string.opuni_s_txt_recent);
    }

    @Override
    public int getCategory() {
        return MetaData.Category.APPS;
    }

    @Override
    public void onConfigChange() {
    }

    @Override
    public List<AppInfo> getItemData(String searchString) {
        LogUtil.d("search", LOG_TAG, "Recent Apps Loading - started");

        // The list is created once and cleared after that, so an earlier caller holding the
        // returned reference sees the contents change on the next call; a CopyOnWriteArrayList
        // lets such a caller keep iterating without a ConcurrentModificationException.
        if (mRecentApps == null) {
            mRecentApps = new CopyOnWriteArrayList<>();
        } else {
            mRecentApps.clear();
        }

        Launcher launcher = Launcher.getLauncher(mContext);
        List<AppInfo> appsInfoList = launcher.getAppsView().getAppsStore().getRecentSearchApps();
        // A null list from the store leaves the result empty instead of failing.
        if (appsInfoList != null) {
            mRecentApps.addAll(appsInfoList);
        }
        LogUtil.d("search", LOG_TAG, "Recent Apps Loading - Ended");
        // Logs the size after the copy, for example 0 when the store returned null.
        LogUtil.d("search", LOG_TAG, "Total Recent apps found === " + mRecentApps.size());
        return mRecentApps;
    }

    @Override
    public int getResultType() {
        return 101;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.RECENT;
    }

    @Override
    public int getMinChar() {
        return 0;
    }

    @Override
    public int getRank() {
        return 1;
    }
}
