/*
 * Gives RxJava observers common lifecycle tracking: onSubscribe keeps the Disposable so callers
 * can later dispose of it or query it. Both onError and onComplete set isCompleted, which lets
 * owners tell a finished stream from a running one. Subclasses supply onNext and may extend
 * onComplete, but onSubscribe, onError and dispose are final. setTag only labels the completion
 * log and returns this for chaining.
 */
package com.ixlalor.searchplus.repository.observer;

import android.util.Log;

import com.ixlalor.searchplus.repository.observable.SearchObservable;
import com.ixlalor.searchplus.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private static final String LOG_TAG = SearchObservable.class.getSimpleName();

    protected Disposable disposable;
    protected boolean isCompleted;
    private String mTag;

    @Override
    public final void onSubscribe(Disposable disposable) {
        Log.d(LOG_TAG, "onSubscribe - " + getClass().getSimpleName());
        Log.d(LOG_TAG, "onSubscribe - " + hashCode());
        this.disposable = disposable;
        Log.d(LOG_TAG, "onSubscribe - " + this.disposable.getClass().getSimpleName());
    }

    public boolean isDisposed() {
        // False before onSubscribe has run, since no Disposable exists yet.
        return disposable != null && disposable.isDisposed();
    }

    public final void dispose() {
        if (this.disposable != null) {
            Log.d("observers", "disposed");
            this.disposable.dispose();
        } else {
            Log.d(LOG_TAG, "onSubscribe - " + hashCode());
            Log.d(LOG_TAG, "onSubscribe - dispose null");
        }
    }

    @Override
    public final void onError(Throwable t) {
        isCompleted = true;
    }

    @Override
    public void onComplete() {
        LogUtil.d(LOG_TAG, "onComplete == Tag " + mTag);
        isCompleted = true;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public BaseObserver<T> setTag(String tag) {
        this.mTag = tag;
        return this;
    }
}
