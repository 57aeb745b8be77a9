package com.ixlalor.searchplus.icon.fecther;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.ixlalor.searchplus.icon.request.IconRequest;

import java.lang.ref.WeakReference;

/**
 * Declares base methods that is used by other fetchers,
 * fetches graphical icons for each individual result item,
 * supports the fetching of icons for different results differently
 */
public abstract class BaseIconFetcher<T extends IconRequest> implements DataFetcher<Bitmap> {

    /**
     * Weak reference. Subclasses must check get() for null before use.
     */
    WeakReference<Context> mContext;

    T mData;

    BaseIconFetcher(WeakReference<Context> context, T data) {
        mContext = context;
        mData = data;
    }

    /**
     * Every fetcher produces a decoded Bitmap directly.
     */
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    /**
     * Nothing is opened outside loadData, so there is nothing to release.
     */
    @Override
    public void cleanup() {
        // ignore
    }

    @Override
    public void cancel() {
        // ignore
    }

    /**
     * LOCAL tells Glide the data comes from the device, which affects its disk cache strategy.
     */
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

}
