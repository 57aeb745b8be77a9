/*
 * Glide fetcher for SMS results that never produces a bitmap: loadData always reports
 * onLoadFailed, and first logs the item title when the context is still reachable.
 */
package com.ixlalor.searchplus.icon.fecther;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.ixlalor.searchplus.model.SmsItem;
import com.ixlalor.searchplus.util.LogUtil;

import java.lang.ref.WeakReference;

public class SmsIconFetcher extends BaseIconFetcher<SmsItem> {
    private static final String LOG_TAG = SmsIconFetcher.class.getSimpleName();

    public SmsIconFetcher(WeakReference<Context> context, SmsItem iconRequest) {
        super(context, iconRequest);
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super Bitmap> callback) {
        Context context = mContext.get();
        // The two branches differ only in the log line and the exception message.
        if (context != null) {
            LogUtil.d("icons", LOG_TAG, "Sms Icon : " + mData.getTitle());
            callback.onLoadFailed(new RuntimeException("SMS : Icon not found"));
        } else {
            callback.onLoadFailed(new RuntimeException("SMS : Context not found"));
        }
    }
}
