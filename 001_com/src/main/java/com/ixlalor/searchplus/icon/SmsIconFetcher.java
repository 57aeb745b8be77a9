/*
 * Supplies an SMS result's icon by asking YellowPageIconHelper for a bitmap keyed on the message
 * title, with no drawing of its own. A null result or a cleared context is reported as a load
 * failure.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.ixlalor.searchplus.model.SmsItem;
import com.ixlalor.searchplus.util.LogUtil;

import java.lang.ref.WeakReference;

public class SmsIconFetcher extends BaseIconFetcher<SmsItem> {

    private static final String LOG_TAG = SmsIconFetcher.class.getSimpleName();

    SmsIconFetcher(WeakReference<Context> context, SmsItem data) {
        super(context, data);
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
        Context context = mContext.get();
        if (context != null) {
            LogUtil.d("icons", LOG_TAG, "Sms Icon : " + mData.getTitle());
            // The helper is obtained through its static get for each load, and its bitmap is
            // passed on as returned, with no resizing here.
            Bitmap smsDefaultIcon = YellowPageIconHelper.get(mContext.get()).getIcon(mData.getTitle());
            if (smsDefaultIcon != null) {
                callback.onDataReady(smsDefaultIcon);
            } else {
                callback.onLoadFailed(new RuntimeException("SMS : Icon not found"));
            }
        } else {
            callback.onLoadFailed(new RuntimeException("SMS : Context not found"));
        }
    }
}
