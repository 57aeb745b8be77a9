/*
 * Runs a repository search asynchronously with RxJava. searchInternal disposes the previous
 * observer. If the query is eligible, it wraps the query in a SearchObservable subscribed on the
 * io scheduler and observed on the main thread. The observer copies each response's data and query
 * into a result from prepareSearchResult, passes it to the callback and logs it.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;

import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.repository.observable.SearchObservable;
import com.ixlalor.searchplus.repository.observer.BaseObserver;
import com.ixlalor.searchplus.search.QuerySearchResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseAsyncSearchRepo<T> extends BaseSearchRepo<T> {
    /**
     * The live subscription, replaced on each searchInternal and disposed by cancelSearch.
     */
    protected BaseObserver<QuerySearchResponse<T>> mObserver;

    public BaseAsyncSearchRepo(Context context) {
        super(context);
    }

    protected BaseObserver<QuerySearchResponse<T>> getObserver() {
        return new BaseObserver<QuerySearchResponse<T>>() {
            public void onNext(QuerySearchResponse<T> querySearchResponse) {
                // Tests the observer currently held in the field, not this instance, so delivery
                // stops once cancelSearch has disposed the field's observer.
                if (BaseAsyncSearchRepo.this.mObserver != null && !BaseAsyncSearchRepo.this.mObserver.isDisposed()) {
                    SearchResult<T> result = BaseAsyncSearchRepo.this.prepareSearchResult();
                    result.setItem(querySearchResponse.getData());
                    result.setQuery(querySearchResponse.getQuery());
                    if (BaseAsyncSearchRepo.this.mISearchResultCallback.get() != null) {
                        BaseAsyncSearchRepo.this.mISearchResultCallback.get().onSearchResult(result);
                    }
                    BaseAsyncSearchRepo.this.logResult(result);
                }
            }
        }.setTag(getCategoryName());
    }

    public void searchInternal(String query) {
        // mQuery is set before eligibility is checked, so an ineligible query still becomes the
        // current one.
        this.mQuery = query;
        BaseObserver<QuerySearchResponse<T>> baseObserver = this.mObserver;
        if (baseObserver != null) {
            baseObserver.dispose();
        }
        if (isEligibleToSearch()) {
            // The field is assigned when the subscribe argument is evaluated, before subscription
            // starts, so onNext finds it set.
            Observable.just(query).flatMap(getMapper()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.mObserver = getObserver());
        } else {
            clearSearch();
        }
    }

    public void cancelSearch() {
        super.cancelSearch();
        BaseObserver<QuerySearchResponse<T>> baseObserver = this.mObserver;
        if (baseObserver != null) {
            baseObserver.dispose();
        }
    }

    /**
     * Each query gets its own SearchObservable bound to this repository.
     */
    protected Function<String, ObservableSource<QuerySearchResponse<T>>> getMapper() {
        return new Function<String, ObservableSource<QuerySearchResponse<T>>>() {
            public ObservableSource<QuerySearchResponse<T>> apply(String query) {
                return Observable.create(new SearchObservable(query, BaseAsyncSearchRepo.this));
            }
        };
    }
}
