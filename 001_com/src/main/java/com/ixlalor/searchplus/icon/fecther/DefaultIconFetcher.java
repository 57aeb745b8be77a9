/*
 * Fetcher that rasterizes the no-image drawable into a square ARGB_8888 bitmap and hands it to
 * Glide. getFetcher returns it for request types that have no fetcher of their own. The request
 * itself is used only in the log line.
 */
package com.ixlalor.searchplus.icon.fecther;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Does nothing except to provide a default icon for all items
 * including those 'raise error' cases
 */
public class DefaultIconFetcher extends BaseIconFetcher<IconRequest> {

    private static final String LOG_TAG = DefaultIconFetcher.class.getSimpleName();

    public DefaultIconFetcher(WeakReference<Context> context, IconRequest data) {
        super(context, data);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
        try {
            // Logs the request's toString. No other field of the request affects the result.
            LogUtil.d("icons", LOG_TAG, "Loading default icon for : " + mData.toString());
            // load the default placeholder image as the icon
            Context context = mContext.get();
            if (context != null) {
                Drawable defaultIcon = context.getDrawable(R.drawable.ic_no_image);
                if (defaultIcon != null) {
                    // The bitmap side is the large icon dimension. A 48px value would give a 48x48
                    // bitmap.
                    int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.opuni_s_icon_large);
                    Bitmap bitMap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitMap);
                    // Setting the bounds to the full bitmap scales the drawable to fill it.
                    defaultIcon.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                    defaultIcon.draw(canvas);
                    callback.onDataReady(bitMap);
                }
            }
        } catch (Exception e) {
            // Any exception thrown while building the bitmap reaches Glide as a load failure, not
            // as a crash.
            callback.onLoadFailed(e);
        }
    }

}
