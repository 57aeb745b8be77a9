/*
 * Renders the icon of a launcher shortcut into a square bitmap for a Glide DataFetcher callback.
 * loadData first tries the bitmap AppIconLoader holds for the shortcut and scales it to fill the
 * square. Otherwise it asks LauncherApps for the shortcut drawable and, when that succeeds, badges
 * it with the owning app's icon, trying AppIconLoader before OPSystemUtil. Each path ends in a
 * callback: onDataReady with the bitmap, or onLoadFailed when the context is gone, a lookup
 * returns null or a step throws.
 */
package com.ixlalor.searchplus.icon.fecther;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.ShortcutItem;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.lang.ref.WeakReference;

public class ShortCutIconFetcher extends BaseIconFetcher<ShortcutItem> {
    private static final String LOG_TAG = SmsIconFetcher.class.getSimpleName();
    /**
     * Shared by every bitmap draw here. Anti-aliasing, bitmap filtering and dithering smooth the
     * scaling of icons that are not already size pixels square.
     */
    private Paint mPaint;

    public ShortCutIconFetcher(WeakReference<Context> context, ShortcutItem iconRequest) {
        super(context, iconRequest);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super Bitmap> callback) {
        // mContext is weak, so the context may already have been collected; the else branch then
        // fails the load instead of drawing.
        Context context = mContext.get();
        if (context != null) {
            // Side length in pixels of the output square; both the full icon and the half-size
            // badge are laid out from it.
            final int size = context.getResources().getDimensionPixelSize(R.dimen.opuni_s_icon_large);
            try {
                // createBitmap throws IllegalArgumentException for a size of 0, and the catch
                // below turns that into onLoadFailed.
                final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                // A non-null cached icon is scaled into the whole square, and no badge is added on
                // this branch.
                Bitmap icon = AppIconLoader.get(context).getIcon(mData.getShortcutInfo());
                if (icon != null) {
                    canvas.drawBitmap(icon, null, new RectF(0, 0, size, size), mPaint);
                } else {
                    final LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context
                            .LAUNCHER_APPS_SERVICE);
                    if (launcherApps != null) {
                        // The second argument is the density handed to LauncherApps; setBounds
                        // below then stretches the returned drawable to size.
                        final Drawable drawable = launcherApps.getShortcutIconDrawable(mData.getShortcutInfo(),
                                320);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, size, size);
                            drawable.draw(canvas);

                            LogUtil.d("icons", LOG_TAG,
                                    mData.getTitle() + "---" + mData.getShortcutInfo().getPackage());
                            // Overlay the owning app's icon on the bottom-right quarter
                            Bitmap appIcon = AppIconLoader.get(context).getIcon(context, mData.getShortcutInfo()
                                    .getPackage());
                            if (appIcon != null) {
                                LogUtil.d("icons", LOG_TAG, "Fetched appIcon from launcher cache");
                                canvas.save();
                                // Moving the origin to the centre makes the half-size rectangle
                                // land at the lower right: with size 96 it spans 48 to 96 on both
                                // axes.
                                canvas.translate(size / 2.0f, size / 2.0f);
                                canvas.drawBitmap(appIcon, null, new RectF(0, 0, size / 2.0f, size / 2.0f), mPaint);
                                canvas.restore();
                            } else {
                                // Fallback badge source when AppIconLoader has no app icon; if
                                // this is also null, the shortcut icon is delivered without a
                                // badge.
                                Drawable appDrawable = OPSystemUtil.getApplicationIcon(context, mData.getShortcutInfo().getPackage());
                                if (appDrawable != null) {
                                    LogUtil.d("icons", LOG_TAG, "AppIcon drawing to require proportion");
                                    canvas.save();
                                    canvas.translate(size / 2.0f, size / 2.0f);
                                    // Integer halving here: an odd size such as 97 gives 48-pixel
                                    // bounds, while the drawBitmap branch above uses 48.5.
                                    appDrawable.setBounds(0, 0, size / 2, size / 2);
                                    appDrawable.draw(canvas);
                                    canvas.restore();
                                } else {
                                    LogUtil.d("icons", LOG_TAG, "Unable to fetch appIcon");
                                }
                            }
                        } else {
                            // Without a shortcut drawable nothing was drawn, so the load fails and
                            // returns before onDataReady.
                            callback.onLoadFailed(new RuntimeException("Shortcut : Icon not found"));
                            return;
                        }
                    } else {
                        callback.onLoadFailed(new RuntimeException("LauncherApps : Icon not found"));
                        return;
                    }
                }
                // Reached only when an icon was drawn above; the failure branches return early.
                callback.onDataReady(bitmap);
            } catch (Exception e) {
                // Covers exceptions from bitmap creation, the icon lookups or drawing, and reports
                // them through the same callback.
                callback.onLoadFailed(e);
            }
        } else {
            callback.onLoadFailed(new RuntimeException("Shortcut : Context not found"));
        }
    }
}
