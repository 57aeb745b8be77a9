/*
 * Builds a shortcut's icon bitmap. The launcher's shortcut drawable is fetched at extra-high
 * density and drawn to fill a square. The owning app's icon is then drawn at half size into the
 * bottom-right quarter as a badge. Any exception while drawing is passed to the callback as the
 * failure, and a missing shortcut drawable or a cleared context also fails the load.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.bumptech.glide.Priority;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.ShortcutItem;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.lang.ref.WeakReference;

public class ShortCutIconFetcher extends BaseIconFetcher<ShortcutItem> {

    private static final String LOG_TAG = ShortCutIconFetcher.class.getSimpleName();

    ShortCutIconFetcher(WeakReference<Context> context, ShortcutItem data) {
        super(context, data);
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
        Context context = mContext.get();
        if (context != null) {
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            // The extra-high-density source is afterwards scaled to iconSize by setBounds, so
            // density only affects the detail available, not the output size.
            Drawable shortcutIconDrawable = launcherApps.getShortcutIconDrawable(mData.getShortcutInfo(),
                    DisplayMetrics.DENSITY_XHIGH);
            if (shortcutIconDrawable != null) {
                int iconSize = context.getResources().getDimensionPixelSize(R.dimen.opuni_s_icon_large);
                // Exceptions from bitmap creation or drawing are reported through onLoadFailed
                // instead of propagating out of loadData.
                try {
                    Bitmap shortCutBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
                    Canvas shortCutCanvas = new Canvas(shortCutBitmap);
                    shortcutIconDrawable.setBounds(0, 0, iconSize, iconSize);
                    shortcutIconDrawable.draw(shortCutCanvas);

                    LogUtil.d("icons", LOG_TAG, mData.getTitle() + "---" + mData.getShortcutInfo().getPackage());
                    Drawable appIcon = OPSystemUtil.getApplicationIcon(context, mData.getShortcutInfo().getPackage());
                    if (appIcon != null) {
                        // Badge the app icon into the bottom-right quarter
                        LogUtil.d("icons", LOG_TAG, "AppIcon drawing to require proportion");
                        // Moving the origin to the centre lets the badge bounds start at 0,0. For
                        // example, with iconSize 96 the canvas shifts by 48 and the 48-pixel badge
                        // covers 48 to 96 on both axes. save and restore undo the shift
                        // afterwards.
                        shortCutCanvas.save();
                        shortCutCanvas.translate((float) iconSize / 2, (float) iconSize / 2);
                        appIcon.setBounds(0, 0, iconSize / 2, iconSize / 2);
                        appIcon.draw(shortCutCanvas);
                        shortCutCanvas.restore();
                    } else {
                        LogUtil.d("icons", LOG_TAG, "Unable to fetch appIcon");
                    }

                    // The bitmap is delivered even when no app icon was found, just without the
                    // badge.
                    callback.onDataReady(shortCutBitmap);
                } catch (Exception e) {
                    callback.onLoadFailed(e);
                }
            } else {
                callback.onLoadFailed(new RuntimeException("Shortcut : Icon not found"));
            }
        } else {
            callback.onLoadFailed(new RuntimeException("Shortcut : Context not found"));
        }
    }
}
