/*
 * Fetcher for local URL requests. Only the package scheme produces a bitmap, which it looks up by
 * the request's host. It tries AppIconLoader first, then draws the drawable from
 * OPSystemUtil.getApplicationIcon into a bitmap. Every other outcome, and any exception, reaches
 * Glide through onLoadFailed.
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
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.icon.request.LocalUrlRequest;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.lang.ref.WeakReference;

/**
 * Defines methods to fetch icons for items deep linked by apps
 */
public class LocalUrlIconFetcher extends BaseIconFetcher<LocalUrlRequest> {

    private static final String LOG_TAG = LocalUrlIconFetcher.class.getSimpleName();

    public LocalUrlIconFetcher(WeakReference<Context> context, LocalUrlRequest data) {
        super(context, data);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
        try {
            Bitmap icon = null;
            // Any scheme other than package leaves icon null and fails with "<scheme> : icon not
            // found". A null scheme takes the same path, since equals is called on the literal.
            if ("package".equals(mData.getScheme()))
                icon = getAppIcon();
            if (icon != null)
                callback.onDataReady(icon);
            else
                callback.onLoadFailed(new RuntimeException(mData.getScheme() + " : icon not found"));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    private Bitmap getAppIcon() {
        Context context = mContext.get();
        if (context != null) {
            // Tried first. Only a bitmap from this loader is written back to the request through
            // setLoadedBitmap.
            Bitmap bitmap = AppIconLoader.get(context).getIcon(context, mData.getHost());
            if (bitmap == null) {
                // Fallback: the drawable is drawn into a square ARGB_8888 bitmap of the large icon
                // size, scaled to fill it. If no drawable comes back either, bitmap stays null.
                Drawable icon = OPSystemUtil.getApplicationIcon(context, mData.getHost());
                if (icon != null) {
                    int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.opuni_s_icon_large);
                    bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                    icon.draw(canvas);
                }
            } else {
                mData.setLoadedBitmap(bitmap);
            }
            return bitmap;
        }
        // A context that has already been collected gives null, which loadData turns into the
        // not-found failure.
        return null;
    }

}
