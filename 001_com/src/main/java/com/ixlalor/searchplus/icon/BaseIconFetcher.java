/*
 * Shared base for the icon fetchers. It holds the weak context and the request item that
 * subclasses read in loadData, and it declares bitmaps as the data class with a local data source.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.lang.ref.WeakReference;

abstract class BaseIconFetcher<T extends IconRequest> implements DataFetcher<Bitmap> {

    /**
     * Held weakly so a pending load does not keep the context alive; subclasses fail the load once
     * it is cleared.
     */
    WeakReference<Context> mContext;
    T mData;

    BaseIconFetcher(WeakReference<Context> context, T data) {
        mContext = context;
        mData = data;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
