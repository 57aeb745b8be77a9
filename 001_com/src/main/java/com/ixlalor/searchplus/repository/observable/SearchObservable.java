/*
 * Serves as the ObservableOnSubscribe body for one category search: on each subscription it asks
 * the repository for data matching the current query and wraps the query and result in a
 * QuerySearchResponse. One onNext precedes onComplete, and an exception in the lookup becomes a
 * null-data response instead of onError. The query is mutable, so calling setQuery before
 * subscribing changes what the next subscription searches for.
 */
package com.ixlalor.searchplus.repository.observable;

import com.ixlalor.searchplus.repository.BaseSearchRepo;
import com.ixlalor.searchplus.search.QuerySearchResponse;
import com.ixlalor.searchplus.util.LogUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class SearchObservable<T extends BaseSearchRepo<R>, R> implements ObservableOnSubscribe<QuerySearchResponse<R>> {
    private static final String LOG_TAG = SearchObservable.class.getSimpleName();

    protected T mRepo;
    protected String mQuery;

    public SearchObservable(String query, T repo) {
        this.mRepo = repo;
        this.mQuery = query;
    }

    /**
     * No query yet: setQuery gives it one before the search is subscribed.
     */
    public SearchObservable(T repo) {
        this(null, repo);
    }

    public T getRepo() {
        return mRepo;
    }

    public void setQuery(String query) {
        this.mQuery = query;
    }

    @Override
    public void subscribe(ObservableEmitter<QuerySearchResponse<R>> emitter) {
        LogUtil.d(LOG_TAG, "SearchFor -- " + mRepo.getCategoryName() + " Query " + mQuery);
        try {
            R data = mRepo.getItemData(mQuery);
            emitter.onNext(new QuerySearchResponse<>(mQuery, data));
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onNext(new QuerySearchResponse<R>(mQuery, null));
        }
        emitter.onComplete();
    }
}
