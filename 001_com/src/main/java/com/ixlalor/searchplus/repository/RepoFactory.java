package com.ixlalor.searchplus.repository;

import android.content.Context;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.dao.SettingsProviderDao;
import com.ixlalor.searchplus.repository.observable.SearchObservable;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds two lists: every observable, and the subset for categories 1, 2 and 10, which is returned
 * when only non-content results are wanted.
 */
public final class RepoFactory {
    private static RepoFactory sRepoFactory;
    private List<SearchObservable> mObservables;
    private List<SearchObservable> mNonContentObservables;
    private SearchRepository.ISearchResultCallback mISearchResultCallback;

    /**
     * Each call replaces the shared instance; get() returns null until init has run.
     */
    static RepoFactory init(Context context, SearchRepository.ISearchResultCallback callback) {
        sRepoFactory = new RepoFactory(context, callback);
        return sRepoFactory;
    }

    private RepoFactory(Context context, SearchRepository.ISearchResultCallback callback) {
        mISearchResultCallback = callback;
        createObservables(context);
    }

    private void createObservables(Context context) {
        final DataProviderDao dataProviderDao = new DataProviderDao(context);
        // Copy-on-write lists let observables be added while other threads iterate over them
        // without a ConcurrentModificationException.
        mNonContentObservables = new CopyOnWriteArrayList<>();
        final ShortcutRepo shortcutRepo = new ShortcutRepo(context);
        shortcutRepo.setSearchCallback(mISearchResultCallback);
        SearchObservable shortcutRepoObservable = new SearchObservable(shortcutRepo);
        mNonContentObservables.add(shortcutRepoObservable);
        mObservables = new CopyOnWriteArrayList<>();
        // The shortcut observable is the same object in both lists, not a copy.
        mObservables.add(shortcutRepoObservable);
        mObservables.add(new SearchObservable(new ContactSearchRepo(context, dataProviderDao)));
        final NoteSearchRepo noteSearchRepo = new NoteSearchRepo(context, dataProviderDao);
        mObservables.add(new SearchObservable(noteSearchRepo));
        // Settings search is only added for a sufficiently recent settings intelligence app
        final long appVersion = OPSystemUtil.getAppVersion(context,
                "com.android.settings.intelligence");
        // An app version below 30, or whatever getAppVersion reports for a missing app, leaves
        // settings search out.
        if (appVersion >= 30L) {
            final SettingsSearchRepo settingsSearchRepo = new SettingsSearchRepo(context,
                    new SettingsProviderDao(context));
            mObservables.add(new SearchObservable(settingsSearchRepo));
        }
        final WeatherSearchRepo weatherSearchRepo = new WeatherSearchRepo(context, dataProviderDao);
        mObservables.add(new SearchObservable(weatherSearchRepo));
    }

    public static synchronized RepoFactory get() {
        return sRepoFactory;
    }

    /**
     * Returns the first match in insertion order, or null when no repo has that item type.
     */
    public SearchObservable getObservable(int itemType) {
        for (SearchObservable observable : mObservables) {
            if (observable.getRepo().getItemType() == itemType) {
                return observable;
            }
        }
        return null;
    }

    List<SearchObservable> getObservables(boolean showOnlyNonContent) {
        return showOnlyNonContent ? mNonContentObservables : mObservables;
    }

    /**
     * Unlike addRepo, this does not set the search callback on the repo.
     */
    void addSearchObservable(SearchObservable repoObservable) {
        int category = repoObservable.getRepo().getCategory();
        // categories 1, 2 and 10 are also kept in the non-content list
        if (category == MetaData.Category.APPS ||
                category == MetaData.Category.AUTO_COMPLETE ||
                category == MetaData.Category.CUSTOM_NON_CONTENT) {
            mNonContentObservables.add(repoObservable);
        }
        mObservables.add(repoObservable);
    }

    public void addRepo(BaseSearchRepo... repos) {
        for (BaseSearchRepo repo : repos) {
            addRepo(repo);
        }
    }

    public void addRepo(BaseSearchRepo repo) {
        // The shared result callback is attached before the repo is wrapped, so results from added
        // repos reach the same listener.
        repo.setSearchCallback(mISearchResultCallback);
        SearchObservable repoObservable = new SearchObservable(repo);
        int category = repo.getCategory();
        if (category == MetaData.Category.APPS ||
                category == MetaData.Category.AUTO_COMPLETE ||
                category == MetaData.Category.CUSTOM_NON_CONTENT) {
            mNonContentObservables.add(repoObservable);
        }
        mObservables.add(repoObservable);
    }
}
