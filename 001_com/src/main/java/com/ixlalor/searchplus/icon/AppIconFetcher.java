/*
 * Renders an installed application's icon into a square bitmap for Glide, looking the icon up by
 * the app item's id. The weakly held context is resolved first, and each branch ends in one
 * callback: either the drawn bitmap or a failure naming the missing context or icon.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.AppItem;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.lang.ref.WeakReference;

public class AppIconFetcher extends BaseIconFetcher<AppItem> {

    AppIconFetcher(WeakReference<Context> context, AppItem data) {
        super(context, data);
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
        final Context context = mContext.get();
        if (context != null) {
            Drawable appIcon = OPSystemUtil.getApplicationIcon(context, mData.getId());
            if (appIcon != null) {
                // The large-icon dimension sets both sides, so the drawable is stretched to fill a
                // square bitmap whatever its intrinsic size.
                int iconSize = context.getResources().getDimensionPixelSize(R.dimen.opuni_s_icon_large);
                Bitmap appIconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
                Canvas appIconCanvas = new Canvas(appIconBitmap);
                // Bounds must be set before drawing, because a drawable paints into its bounds
                // rather than at its intrinsic size.
                appIcon.setBounds(0, 0, iconSize, iconSize);
                appIcon.draw(appIconCanvas);
                callback.onDataReady(appIconBitmap);
            } else {
                callback.onLoadFailed(new RuntimeException("App : Icon not found"));
            }
        } else {
            callback.onLoadFailed(new RuntimeException("App : Context not found"));
        }
    }
}
