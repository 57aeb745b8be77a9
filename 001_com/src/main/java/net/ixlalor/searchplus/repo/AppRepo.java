/*
 * Looks up installed apps that match a search string and returns at most maxResults AppInfo
 * entries, or null when nothing matches. Apps named in mBranchAppPackages come first. After them
 * come the keyword and renamed-app matches from the base class. getAppInfoFromPackage turns each
 * package string into an app and records it in the shared foundPackages set, which the keyword
 * pass uses to skip duplicates.
 */
package net.ixlalor.searchplus.repo;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.searchplus.repository.BaseAppRepo;
import com.ixlalor.searchplus.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.Launcher;

public class AppRepo extends BaseAppRepo<List<AppInfo>> {
    private static final String LOG_TAG = AppRepo.class.getSimpleName();

    public AppRepo(Context context) {
        super(context);
    }

    @Override
    public List<AppInfo> getItemData(final String searchTxt) {
        // The list is read from the launcher's apps view on every call. A null list or an empty
        // query ends the search with null.
        List<AppInfo> appsList = Launcher.getLauncher(mContext).getAppsView().getApps().getApps();

        if (appsList != null && !TextUtils.isEmpty(searchTxt)) {
            LogUtil.d("search", LOG_TAG, "Apps searching - started");
            // foundPackages is base-class state that lasts across calls. Clearing it here keeps
            // matches from an earlier query from being skipped.
            foundPackages.clear();
            List<AppInfo> appSearchItemViewModels = new ArrayList<>();
            // The branch packages can fill maxResults on their own. In that case the keyword and
            // renamed lists are never read.
            if (mBranchAppPackages != null) {
                for (String packageName : mBranchAppPackages) {
                    AppInfo appInfo = getAppInfoFromPackage(packageName, appsList);
                    if (appInfo != null) {
                        appSearchItemViewModels.add(appInfo);
                    }
                    if (appSearchItemViewModels.size() >= maxResults) {
                        LogUtil.d("search", LOG_TAG, "Total apps found === " + appSearchItemViewModels.size());
                        LogUtil.d("search", LOG_TAG, "Apps searching - Ended");
                        return appSearchItemViewModels;
                    }
                }
            }

            // Keyword and renamed matches are merged into one list. The foundPackages check skips
            // packages already matched in the branch pass or earlier in this list.
            List<String> appPackageNameList = getSearchByKeywordsList(searchTxt);
            appPackageNameList.addAll(getRenamedAppList(searchTxt));
            if (appPackageNameList != null) {
                for (String packageName : appPackageNameList) {
                    if (foundPackages.contains(packageName)) {
                        continue;
                    }
                    AppInfo appInfo = getAppInfoFromPackage(packageName, appsList);
                    if (appInfo != null) {
                        appSearchItemViewModels.add(appInfo);
                    }
                    if (appSearchItemViewModels.size() >= maxResults) {
                        break;
                    }
                }
            }
            LogUtil.d("search", LOG_TAG, "Apps searching - Ended");
            if (appSearchItemViewModels.size() > 0) {
                LogUtil.d("search", LOG_TAG, "Total apps found === " + appSearchItemViewModels.size());
                return appSearchItemViewModels;
            }
        }
        return null;
    }

    /**
     * Entries are either "package" or "package#userHash". For "a.b.c#7", only an app in a.b.c
     * whose user.hashCode() prints as "7" matches. A plain "a.b.c" matches the first app in that
     * package for any user.
     */
    private AppInfo getAppInfoFromPackage(final String packageName, final List<AppInfo> appList) {
        for (AppInfo appInfo : appList) {
            String[] pckgNameArr = packageName.split("#");
            if (appInfo.componentName.getPackageName().equals(pckgNameArr[0]) &&
                    (pckgNameArr.length < 2 || pckgNameArr[1].equals(String.valueOf(appInfo.user.hashCode())))) {
                // The package is recorded before the hidden check. A hidden app therefore still
                // counts as found and is skipped by later keyword entries, and the break returns
                // null without trying other entries.
                foundPackages.add(pckgNameArr[0]);
                if (!appInfo.hidden) {
                    return appInfo;
                }
                LogUtil.d("search", LOG_TAG, appInfo.componentName.getPackageName() + "is hidden");
                break;
            }
        }
        return null;
    }

    @Override
    public int getResultType() {
        return 101;
    }
}
