/*
 * Loads the full result list for one search category on an RxJava io thread and delivers it
 * through the LiveData that getData returns. The item type of the incoming SearchResult picks a
 * content repo, whose list replaces the result's item before onSearchResult posts it. Only the
 * single-result and removal callbacks post; the others do nothing. getData must run before any
 * callback, since they cast and post to mData.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixlalor.searchplus.dao.BaseDao;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.model.Item;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.search.SearchEngine;

import io.branch.search.BranchLocalAppResult;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchDetailsRepository implements SearchEngine.ISearchResultCallback {
    private final Context mContext;
    private Disposable mDisposable;
    private LiveData<SearchResult> mData;

    public SearchDetailsRepository(final Context context) {
        mContext = context;
    }

    /**
     * Each call makes a fresh LiveData, and disposing the previous subscription keeps an older
     * query from posting into it, since the callbacks post to whichever mData is current.
     */
    public <T extends Item, R extends BaseDao> LiveData<SearchResult> getData(final SearchResult<List<T>> searchResult) {
        mData = new MutableLiveData<>();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable =
                Observable.create(emitter -> {
                    try {
                        BaseContentSearchRepo baseContentSearchRepo;
                        // Any item type other than the three cases falls through to file search.
                        switch (searchResult.getItemType()) {
                            case 8:
                                baseContentSearchRepo = new ContactSearchRepo(mContext, new DataProviderDao(mContext));
                                break;
                            case 9:
                                baseContentSearchRepo = new SmsSearchRepo(mContext, new DataProviderDao(mContext));
                                break;
                            case 10:
                                baseContentSearchRepo = new NoteSearchRepo(mContext, new DataProviderDao(mContext));
                                break;
                            default:
                                baseContentSearchRepo = new FileSearchRepo(mContext, new DataProviderDao(mContext));
                        }
                        emitter.onNext(baseContentSearchRepo.getItemData(searchResult.getQuery(), searchResult.getItem()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            try {
                                // The cast is unchecked and assumes the repo returns the caller's
                                // item type; any failure in this block is printed and nothing is
                                // posted.
                                searchResult.setItem((List<T>) result);
                                onSearchResult(searchResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, throwable -> {
                            // On an Rx error the result is still posted, with a null item, so
                            // observers see the request end.
                            searchResult.setItem(null);
                            onSearchResult(searchResult);
                        });
        return mData;
    }

    /**
     * Batch results, completion and app results are ignored by this repository.
     */
    @Override
    public void onSearchResult(List<SearchResult> searchResult) {
    }

    @Override
    public void onSearchResult(SearchResult searchResult) {
        ((MutableLiveData) mData).postValue(searchResult);

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void removeSearchResult(SearchResult searchResult) {
        ((MutableLiveData) mData).postValue(searchResult);
    }

    @Override
    public void onBranchAppResults(List<BranchLocalAppResult> appResults, String query) {
    }
}
