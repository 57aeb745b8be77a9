/*
 * Re-runs a repository lookup for one query, handing the repo data captured at construction
 * through its two-argument getItemData. It reuses the query and repo fields of SearchObservable
 * and, like it, emits one QuerySearchResponse and then completes. An exception in the lookup
 * becomes a response with null data instead of an error.
 */
package com.ixlalor.searchplus.repository.observable;

import com.ixlalor.searchplus.dao.BaseDao;
import com.ixlalor.searchplus.repository.BaseContentSearchRepo;
import com.ixlalor.searchplus.search.QuerySearchResponse;
import com.ixlalor.searchplus.util.LogUtil;

import io.reactivex.ObservableEmitter;

public class RefreshObservable<T extends BaseContentSearchRepo<R,K>, R, K extends BaseDao>
        extends SearchObservable<T, R> {

    private static final String LOG_TAG = RefreshObservable.class.getSimpleName();
    /**
     * Passed unchanged to the repo on each subscription.
     */
    private R mData;

    public RefreshObservable(String query, T repo, R data) {
        super(query, repo);
        this.mData = data;
    }

    @Override
    public void subscribe(ObservableEmitter<QuerySearchResponse<R>> emitter) {
        LogUtil.d(LOG_TAG, "Refresh for -- " + mRepo.getCategoryName() + " Query " + mQuery);
        try {
            R data = mRepo.getItemData(mQuery, mData);
            emitter.onNext(new QuerySearchResponse<>(mQuery, data));
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onNext(new QuerySearchResponse<R>(mQuery, null));
        }
        emitter.onComplete();
    }
}
