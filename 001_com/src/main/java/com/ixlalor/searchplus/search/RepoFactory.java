/*
 * Builds and holds, as a process-wide singleton, the list of category search repositories that
 * SearchEngine walks for search, refresh, cancel and purge. init constructs a new instance and
 * creates the default repos, each wired to the same weakly held result callback. addRepo appends
 * more repos and wires them the same way. The list is a CopyOnWriteArrayList, so repos can be
 * added while another thread iterates it. get returns null until init has run.
 */
package com.ixlalor.searchplus.search;

import android.content.Context;

import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.dao.SettingsProviderDao;
import com.ixlalor.searchplus.repository.BaseSearchRepo;
import com.ixlalor.searchplus.repository.CalculatorRepo;
import com.ixlalor.searchplus.repository.ContactSearchRepo;
import com.ixlalor.searchplus.repository.NoteSearchRepo;
import com.ixlalor.searchplus.repository.SearchInAppsRepo;
import com.ixlalor.searchplus.repository.SettingsSearchRepo;
import com.ixlalor.searchplus.repository.WeatherSearchRepo;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RepoFactory {
    private static final String LOG_TAG = RepoFactory.class.getSimpleName();
    private static RepoFactory sRepoFactory;

    /**
     * Held weakly so the singleton does not keep the callback's owner alive; every repo receives
     * this same reference.
     */
    private WeakReference<SearchEngine.ISearchResultCallback> mISearchResultCallback;
    private List<BaseSearchRepo> mRepos;

    private RepoFactory(Context context,SearchEngine.ISearchResultCallback iSearchResultCallback) {
        this.mISearchResultCallback = new WeakReference<>(iSearchResultCallback);
        createObservables(context);
    }

    private void createObservables(Context context) {
        // One DataProviderDao is shared by the contact, note and weather repos.
        DataProviderDao dataProviderDao = new DataProviderDao(context);
        mRepos = new CopyOnWriteArrayList<>();
        mRepos.add(
                new ContactSearchRepo(context, dataProviderDao)
                        .setSearchCallback(mISearchResultCallback));
        mRepos.add(new NoteSearchRepo(context, dataProviderDao)
                .setSearchCallback(mISearchResultCallback));
        boolean isOsVersion11_3 = VersionUtils.isOsVersion11_3();
        LogUtil.d(LOG_TAG, "Is OS 11.3= " + isOsVersion11_3);
        // The settings repo is added only when isOsVersion11_3 is true or the settings
        // intelligence package reports an app version of at least 30; otherwise no settings repo
        // is in the list.
        if (isOsVersion11_3 || OPSystemUtil.getAppVersion(context, "com.android.settings.intelligence") >= 30) {
            mRepos.add(
                    new SettingsSearchRepo(context, new SettingsProviderDao(context))
                            .setSearchCallback(mISearchResultCallback));
        }
        mRepos.add(
                new WeatherSearchRepo(context, dataProviderDao)
                        .setSearchCallback(mISearchResultCallback));

        mRepos.add(new CalculatorRepo(context).setSearchCallback(mISearchResultCallback));
        mRepos.add(new SearchInAppsRepo(context).setSearchCallback(mISearchResultCallback));

    }

    static RepoFactory init(Context context, SearchEngine.ISearchResultCallback iSearchResultCallback){
        // Each call replaces the shared instance, so repos added to an earlier instance are no
        // longer returned through get.
        sRepoFactory = new RepoFactory(context,iSearchResultCallback);
        return sRepoFactory;
    }

    public static synchronized RepoFactory get() {
        return sRepoFactory;
    }

    List<BaseSearchRepo> getRepos() {
        return mRepos;
    }

    public void addRepo(BaseSearchRepo... baseSearchRepos) {
        for (BaseSearchRepo baseSearchRepo : baseSearchRepos) {
            addRepo(baseSearchRepo);
        }
    }

    /**
     * Adds the repo and set the iSearchResultCallback.
     *
     * @param baseSearchRepo repo to be added.
     */
    public void addRepo(BaseSearchRepo baseSearchRepo) {
        // The callback is set before the repo joins the list, so any iteration that sees the repo
        // sees it already wired.
        baseSearchRepo.setSearchCallback(mISearchResultCallback);
        mRepos.add(baseSearchRepo);
    }
}
