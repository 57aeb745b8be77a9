package net.ixlalor.launcher.graphics;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;

/**
 * Makes the launcher's icon bitmaps, at the icon size of the grid. Obtained from a small pool and
 * given back with {@link #recycle()}.
 */
public class LauncherIcons implements AutoCloseable {

    /**
     * sPool is a stack of idle instances linked through next; every read or write of sPool or next
     * happens under sPoolSync.
     */
    private static final Object sPoolSync = new Object();
    private static LauncherIcons sPool;

    private final Context mContext;
    private final int mIconBitmapSize;
    private IconNormalizer mNormalizer;
    private LauncherIcons next;

    private LauncherIcons(Context context) {
        mContext = context.getApplicationContext();
        mIconBitmapSize = LauncherAppState.getIDP(context).iconBitmapSize;
    }

    /**
     * A pooled instance keeps the application context and icon size it was built with; the context
     * passed here is used only when the pool is empty.
     */
    public static LauncherIcons obtain(Context context) {
        synchronized (sPoolSync) {
            if (sPool != null) {
                LauncherIcons m = sPool;
                sPool = m.next;
                // Unlinked so the instance handed out holds no reference into the pool.
                m.next = null;
                return m;
            }
        }
        return new LauncherIcons(context);
    }

    /**
     * Pushes this instance onto the pool. Call once per obtain and do not use the instance
     * afterwards: pushing it twice would make next point at itself.
     */
    public void recycle() {
        synchronized (sPoolSync) {
            next = sPool;
            sPool = this;
        }
    }

    /**
     * Lets try-with-resources give the instance back to the pool.
     */
    @Override
    public void close() {
        recycle();
    }

    /** Draws the drawable, scaled by scaleFactor, centred in an icon-sized bitmap. */
    public BitmapInfo createIconBitmapInfo(Drawable drawable, float scaleFactor) {
        int size = mIconBitmapSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A null drawable gives a fully transparent bitmap.
        if (drawable != null) {
            // Centring inset, e.g. size 192 and scale 0.75 gives round(24.0) = 24, so the drawable
            // spans 24..168. A scale above 1 makes the inset negative and the edges are clipped.
            int inset = Math.round(size * (1 - scaleFactor) / 2);
            // The caller's bounds are restored afterwards so the drawable draws as before wherever
            // else it is used.
            Rect old = new Rect(drawable.getBounds());
            drawable.setBounds(inset, inset, size - inset, size - inset);
            drawable.draw(canvas);
            drawable.setBounds(old);
        }
        return BitmapInfo.fromBitmap(bitmap);
    }

    /** The icon at the icon size, with no shadow and no badge (an app not installed yet). */
    public Bitmap createScaledBitmapWithoutShadow(Drawable icon, int iconAppTargetSdk) {
        return createIconBitmapInfo(icon, 1f).icon;
    }

    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user, int iconAppTargetSdk) {
        return createBadgedIconBitmap(icon, user, iconAppTargetSdk, false, false);
    }

    /**
     * The icon as the launcher shows it: a legacy (not adaptive) icon shrunk so that its visible
     * part fits like an adaptive one, with a drop shadow when addShadow, and with the work badge
     * when user is not the launcher's own user.
     */
    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user, int iconAppTargetSdk,
            boolean isInstantApp, boolean addShadow) {
        return createBadgedIcon(icon, user, true, addShadow);
    }

    /** As above; a legacy icon is shrunk only with shrinkNonAdaptiveIcons, and gets no shadow. */
    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user,
            boolean shrinkNonAdaptiveIcons, boolean isInstantApp) {
        return createBadgedIcon(icon, user, shrinkNonAdaptiveIcons, false);
    }

    private BitmapInfo createBadgedIcon(Drawable icon, UserHandle user, boolean shrinkNonAdaptiveIcons,
            boolean addShadow) {
        // Adaptive icons already fill the icon shape, so only legacy icons are measured by the
        // normalizer and shrunk.
        float scale = !shrinkNonAdaptiveIcons || icon instanceof AdaptiveIconDrawable
                ? 1f : getNormalizer().getScale(icon, null);
        Bitmap bitmap = createIconBitmapInfo(icon, scale).icon;
        if (addShadow) {
            Bitmap shadowed = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shadowed);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // Blur and drop scale with the icon size: at 192 px the blur is 4 px and the shadow
            // sits 2.67 px lower.
            paint.setMaskFilter(new BlurMaskFilter(mIconBitmapSize / 48f, BlurMaskFilter.Blur.NORMAL));
            int[] offset = new int[2];
            // extractAlpha returns the blurred alpha mask and the offset at which it lines up with
            // the source bitmap.
            Bitmap shadow = bitmap.extractAlpha(paint, offset);
            paint.setMaskFilter(null);
            // 0x3D is 61 of 255, about 24% opacity, the same as ShadowGenerator's key shadow.
            paint.setAlpha(0x3D);
            canvas.drawBitmap(shadow, offset[0], offset[1] + mIconBitmapSize / 72f, paint);
            // The icon is drawn last so it sits above its own shadow.
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = shadowed;
        }
        // A null user counts as the launcher's own user and gets no badge.
        if (user != null && !Process.myUserHandle().equals(user)) {
            Drawable badged = mContext.getPackageManager().getUserBadgedIcon(
                    new BitmapDrawable(mContext.getResources(), bitmap), user);
            // The badged drawable is drawn again so the result is once more a bitmap at the icon
            // size.
            return createIconBitmapInfo(badged, 1f);
        }
        return BitmapInfo.fromBitmap(bitmap);
    }

    /** Measures how much icons must shrink to look the same size as full-bleed ones. */
    public IconNormalizer getNormalizer() {
        // Made on first use and kept with the pooled instance, so later users of the instance
        // reuse it.
        if (mNormalizer == null) {
            mNormalizer = new IconNormalizer(mIconBitmapSize);
        }
        return mNormalizer;
    }

    /** The icon of the Shelf's recent apps: the bitmap on the launcher's icon shadow. */
    public Bitmap createRecentAppIconBitmap(Bitmap icon) {
        return new ShadowGenerator(mContext).recreateRecentAppsIcon(icon);
    }

    /** A copy of the icon under a translucent mask with the remove mark in its centre. */
    public Bitmap createIconDeleteBitmap(Bitmap srcBitmap) {
        // Null in, null out.
        if (srcBitmap == null) {
            return null;
        }
        // A mutable copy, so the source bitmap is left as it was.
        Bitmap bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mContext.getColor(R.color.toolbox_delete_mask_color));
        // The corner radius is a fixed 10 px and is not scaled by density.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 10f, 10f, paint);
        Drawable remove = mContext.getDrawable(R.drawable.ic_minus_from_toolbox);
        // The mark is centred at its intrinsic size. A mark larger than the bitmap gets negative
        // offsets and is clipped.
        int left = (bitmap.getWidth() - remove.getIntrinsicWidth()) / 2;
        int top = (bitmap.getHeight() - remove.getIntrinsicHeight()) / 2;
        remove.setBounds(left, top, left + remove.getIntrinsicWidth(), top + remove.getIntrinsicHeight());
        remove.draw(canvas);
        return bitmap;
    }

    /** The shortcut's own icon; badged, it carries the badge of the shortcut's user. */
    public BitmapInfo createShortcutIcon(ShortcutInfo shortcutInfo, boolean badged) {
        // The shortcut icon is loaded at the screen's density.
        Drawable icon = mContext.getSystemService(LauncherApps.class).getShortcutIconDrawable(shortcutInfo,
                mContext.getResources().getDisplayMetrics().densityDpi);
        // A null icon skips the badge and ends as a transparent bitmap.
        if (badged && icon != null) {
            icon = mContext.getPackageManager().getUserBadgedIcon(icon, shortcutInfo.getUserHandle());
        }
        return createIconBitmapInfo(icon, 1f);
    }
}
