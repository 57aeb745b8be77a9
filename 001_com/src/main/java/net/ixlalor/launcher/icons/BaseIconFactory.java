/*
 * Renders launcher icons into square ARGB bitmaps of a fixed pixel size and wraps them in a
 * BitmapInfo with an extracted color. Resource references, database blobs, bitmaps, drawables and
 * both kinds of shortcut all end up in the central createIconBitmap drawing routine, mostly
 * through createBadgedIconBitmap. That method first asks the lazily built normalizer for a scale,
 * then may redraw the result with a shadow and add a user-profile or instant-app badge. One Canvas
 * and two scratch Rects are reused by every call, so concurrent calls would draw onto each other's
 * bitmaps. Color extraction and the wrapper background are per-instance settings that close()
 * resets.
 */
package net.ixlalor.launcher.icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.UserHandle;
import android.util.Log;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.ItemInfoWithIcon;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.BitmapRenderer;
import net.ixlalor.launcher.graphics.DynamicAdaptiveIconDrawable;
import net.ixlalor.launcher.graphics.ShadowGenerator;
import net.ixlalor.launcher.model.PackageItemInfo;
import net.ixlalor.launcher.opshortcut.OneplusShortcutInfoCompat;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.util.Provider;
import net.ixlalor.launcher.util.Themes;

/**
 * Helper class to create Bitmaps for app icons.
 */
public class BaseIconFactory implements AutoCloseable {

    private static final String TAG = "BaseIconFactory";

    /**
     * Each createBadgedIconBitmap and scaled-bitmap overload that takes a target SDK combines
     * these two flags: on P or later the result is true for every app; on O or O_MR1 it is true
     * only if the app targets O or higher. For example, API 27 with target 25 gives false, and
     * below O it is always false.
     */
    static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    static final boolean ATLEAST_P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    /**
     * Static, so one drawable loaded from the first caller's context is shared by all instances.
     * Its bounds are changed on every delete-bitmap call.
     */
    private static Drawable sRemoveIcon = null;
    protected final Context mContext;
    protected final PackageManager mPm;
    /**
     * Scratch rect that saves a drawable's bounds so they can be put back after drawing. Reused
     * for the icon and then for each optional layer in turn.
     */
    private final Rect mOldBounds = new Rect();

    /**
     * The full mIconBitmapSize square that the mask, background and foreground layers are
     * stretched to.
     */
    private final Rect mNewBounds = new Rect();

    private static final int DEFAULT_WRAPPER_BACKGROUND = Color.WHITE;
    private int mWrapperBackgroundColor = DEFAULT_WRAPPER_BACKGROUND;
    private Drawable mWrapperIcon;
    protected final int mFillResIconDpi;
    protected final int mIconBitmapSize;
    private ShadowGenerator mShadowGenerator;
    private IconUtils mNormalizer;
    protected final Canvas mCanvas;
    protected final ColorExtractor mColorExtractor;
    /**
     * When true, BitmapInfo.fromBitmap gets a null extractor instead of mColorExtractor. clear()
     * sets it back to false.
     */
    private boolean mDisableColorExtractor;

    protected BaseIconFactory(Context context, int fillResIconDpi, int iconBitmapSize) {
        // Keeps the application context, so the factory does not hold on to the context it was
        // created from.
        mContext = context.getApplicationContext();
        mFillResIconDpi = fillResIconDpi;
        mIconBitmapSize = iconBitmapSize;
        mPm = mContext.getPackageManager();
        mColorExtractor = new ColorExtractor();
        mCanvas = new Canvas();
        // PaintFlagsDrawFilter clears the dither flag and sets bitmap filtering on every draw, so
        // scaled icons are resampled smoothly.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    public void close() {
        // Makes try-with-resources reset the per-instance settings, so the next user starts with
        // the white wrapper background and color extraction on.
        clear();
    }

    protected void clear() {
        mWrapperBackgroundColor = DEFAULT_WRAPPER_BACKGROUND;
        mDisableColorExtractor = false;
    }

    protected ShadowGenerator getShadowGenerator() {
        if (mShadowGenerator == null) {
            // Created on first use and kept for the life of the factory.
            mShadowGenerator = new ShadowGenerator(mContext);
        }
        return mShadowGenerator;
    }

    public IconUtils getNormalizer() {
        if (mNormalizer == null) {
            // Built lazily at mIconBitmapSize and cached. Every scale computation in this class
            // goes through this one instance.
            mNormalizer = new IconUtils(mContext, mIconBitmapSize);
        }
        return mNormalizer;
    }

    public BitmapInfo createIconBitmap(Intent.ShortcutIconResource iconRes) {
        try {
            Resources resources = mPm.getResourcesForApplication(iconRes.packageName);
            if (resources != null) {
                // With null type and package, getIdentifier expects the fully qualified
                // "package:type/entry" name that a ShortcutIconResource carries. An unknown name
                // gives 0, and the draw call then throws into the catch below.
                final int id = resources.getIdentifier(iconRes.resourceName, null, null);
                // Rendered at the factory's own density and for the current user, with alwaysWrap
                // false. A missing package or resource lands in the catch and gives null.
                return createBadgedIconBitmap(resources.getDrawableForDensity(id, mFillResIconDpi,
                        mContext.getTheme()), android.os.Process.myUserHandle(), false);
            }
        } catch (Exception e) {
            // Icon not found.
        }
        return null;
    }

    /**
     * Creates a {@link BitmapInfo} for the provided {@param icon}, rescaling it first when its
     * dimensions differ from the recommended icon size.
     */
    public BitmapInfo createIconBitmap(Bitmap icon) {
        // A bitmap that already has the exact target size is used as is. Any other size is redrawn
        // through the aspect-fitting path at scale 1. For example, 100x50 into a 192 square
        // becomes 192x96, centred vertically.
        if (mIconBitmapSize != icon.getWidth() || mIconBitmapSize != icon.getHeight()) {
            icon = createIconBitmap(new BitmapDrawable(mContext.getResources(), icon),
                1f /* scale */);
        }
        return BitmapInfo.fromBitmap(icon,
                mDisableColorExtractor ? null : mColorExtractor);
    }

    public BitmapInfo createIconBitmap(Cursor c, int iconIndex) {
        // A null blob throws on data.length, and undecodable bytes make decodeByteArray return
        // null, which then fails on getWidth. Both cases are caught and give null.
        byte[] data = c.getBlob(iconIndex);
        try {
            return createIconBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } catch (Exception e) {
            return null;
        }
    }

    public BitmapInfo createIconBitmap(String packageName, String resourceName) {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            Resources resources = packageManager.getResourcesForApplication(packageName);
            if (resources != null) {
                final int id = resources.getIdentifier(resourceName, null, null);
                // Unlike the ShortcutIconResource overload, this reads the density from the device
                // profile on every call instead of using mFillResIconDpi.
                final int fillResIconDpi =
                        LauncherAppState.getIDP(mContext).fillResIconDpi;
                return createBadgedIconBitmap(resources.getDrawableForDensity(id,
                        fillResIconDpi, mContext.getTheme()), android.os.Process.myUserHandle(),
                        android.os.Build.VERSION_CODES.O);
            }
        } catch (Exception e) {
            // Icon not found.
        }
        return null;
    }

    public BitmapInfo createBadgedIconBitmap(Bitmap icon, UserHandle user, int iconAppTargetSdk) {
        boolean shouldBadgeIcon = ATLEAST_P ||
                (ATLEAST_OREO && iconAppTargetSdk >= Build.VERSION_CODES.O);
        // The bitmap is wrapped without Resources, so BitmapDrawable keeps the bitmap's own
        // density for its intrinsic size.
        return createBadgedIconBitmap(
                new BitmapDrawable(icon), user, shouldBadgeIcon, false);
    }

    public BitmapInfo createBadgedIconBitmap(Bitmap icon, UserHandle user,
                                             int iconAppTargetSdk, boolean forceShadow) {
        return createBadgedIconBitmap(new BitmapDrawable(icon), user, iconAppTargetSdk, false, forceShadow);
    }

    public BitmapInfo createBadgedIconBitmap(Bitmap icon, UserHandle user, boolean shouldAddWhiteBorder) {
        return createBadgedIconBitmap(new BitmapDrawable(icon), user, shouldAddWhiteBorder, false);
    }

    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user,
            boolean shouldAddWhiteBorder) {
        return createBadgedIconBitmap(icon, user, shouldAddWhiteBorder, false);
    }

    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user,
                                             int iconAppTargetSdk) {
        return createBadgedIconBitmap(icon, user, iconAppTargetSdk, false);
    }

    public Bitmap createScaledBitmapWithoutShadow(Drawable icon, int iconAppTargetSdk) {
        boolean shouldBadgeIcon = ATLEAST_P ||
                (ATLEAST_OREO && iconAppTargetSdk >= Build.VERSION_CODES.O);
        // The wrap flag is true only when the SDK rule above holds and the asset cache reports an
        // icon-shape asset pack.
        return createScaledBitmapWithoutShadow(icon, shouldBadgeIcon
                && LauncherAppState.getInstance(mContext).getAssetCache().isIconShapeAssetPack());
    }

    public Bitmap createScaledBitmapWithoutShadowWithScaleSize(Drawable icon, int iconAppTargetSdk, float scaleSize) {
        // Draws at a canvas size of mIconBitmapSize times scaleSize, truncated: 192 x 0.75 gives
        // 144. No normalization or shadow is applied, and the target SDK argument is not read.
        return createIconBitmap(icon, null, null, null, 1f, 1f, (int) (mIconBitmapSize * scaleSize));
    }

    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user,
            int iconAppTargetSdk, boolean isInstantApp) {
        boolean shouldBadgeIcon = ATLEAST_P ||
                (ATLEAST_OREO && iconAppTargetSdk >= Build.VERSION_CODES.O);
        // The four 1 values set the icon, background, mask and foreground scales, so only the
        // normalizer's scale changes the size.
        return createBadgedIconBitmap(icon, null, null, null, user,
                shouldBadgeIcon, 1, 1, 1, 1, isInstantApp,false);
    }

    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user,
            boolean shouldAddWhiteBorder, boolean isInstantApp, boolean forceShadow) {
        return createBadgedIconBitmap(icon, null, null, null, user,
                shouldAddWhiteBorder, 1, 1, 1, 1, isInstantApp, forceShadow);
    }

    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user,
                                             int iconAppTargetSdk, boolean isInstantApp, boolean forceShadow) {
        boolean shouldBadgeIcon = ATLEAST_P ||
                (ATLEAST_OREO && iconAppTargetSdk >= Build.VERSION_CODES.O);
        return createBadgedIconBitmap(icon, null, null, null, user,
                shouldBadgeIcon, 1, 1, 1, 1, isInstantApp, forceShadow);
    }

    public BitmapInfo createBadgedIconBitmap(Drawable icon, UserHandle user,
            boolean shouldAddWhiteBorder, boolean isInstantApp) {
        return createBadgedIconBitmap(icon, null, null, null, user,
                shouldAddWhiteBorder, 1, 1, 1, 1, isInstantApp, false);
    }

    public BitmapInfo createBadgedIconBitmap(Drawable icon, BitmapDrawable background, BitmapDrawable mask,
                                             BitmapDrawable foreground, UserHandle user, int iconAppTargetSdk, float scaleFactor,
                                             float backScale, float maskScale, float foreScale, boolean forceShadow) {
        boolean shouldBadgeIcon = ATLEAST_P ||
                (ATLEAST_OREO && iconAppTargetSdk >= Build.VERSION_CODES.O);
        return createBadgedIconBitmap(icon, background, mask, foreground, user,
                shouldBadgeIcon, scaleFactor, backScale, maskScale, foreScale, false, forceShadow);
    }

    /**
     * Creates a badged icon bitmap.
     *
     * @param icon      icon Drawable.
     * @param user      {@link UserHandle} who you want to add the user badge to.
     * @param scaleFactor the relative size of the icon.
     * @param backScale   the relative size of the background layers.
     * @param isInstantApp whether to add the instant app badge.
     * @param alwaysAddShadow whether to add the shadow also for non-adaptive icons.
     */
    public BitmapInfo createBadgedIconBitmap(
            Drawable icon, BitmapDrawable background, BitmapDrawable mask, BitmapDrawable foreground,
            UserHandle user, boolean alwaysWrap, float scaleFactor,
            float backScale, float maskScale, float foreScale, boolean isInstantApp, boolean alwaysAddShadow) {
        // One-element array used as an out-parameter for the normalizer's scale.
        float[] outScale = new float[1];
        icon = normalizeAndWrapToAdaptiveIcon(icon, alwaysWrap, null, outScale);
        float scale = outScale[0];
        // Called with (backScale, maskScale, foreScale): backScale is used if it is non-zero,
        // otherwise foreScale, otherwise 1. For example, (0, 0.9, 0.7) gives 0.7.
        float iconBackScale = getIconBackgroundScale(backScale, maskScale, foreScale);
        // The normalizer's scale multiplies the caller's factor: a normalizer result of 0.92 with
        // a caller factor of 1 draws at 0.92.
        scaleFactor = scale * scaleFactor;
        Bitmap bitmap = createIconBitmap(icon, background, mask, foreground, scaleFactor, iconBackScale, mIconBitmapSize);
        if (Utilities.ATLEAST_OREO && (icon instanceof AdaptiveIconDrawable
                || icon instanceof DynamicAdaptiveIconDrawable || alwaysAddShadow)) {
            mCanvas.setBitmap(bitmap);
            // The shadow generator reads from a copy because the canvas writes onto the same
            // bitmap. Reading and redrawing one bitmap in place would mix old and new pixels.
            getShadowGenerator().recreateIcon(Bitmap.createBitmap(bitmap), mCanvas);
            // Detaching the bitmap keeps the shared canvas from holding or drawing onto an icon
            // that has already been returned.
            mCanvas.setBitmap(null);
        }
        // Only a non-null user other than the current process user gets the platform profile
        // badge. The instant-app badge is considered only when no such badge applies.
        if (user != null && !android.os.Process.myUserHandle().equals(user)) {
            // FixedSizeBitmapDrawable reports the bitmap's pixel width as its intrinsic size. The
            // platform therefore places its badge against the real pixels, not a density-scaled
            // size.
            FixedSizeBitmapDrawable drawable = new FixedSizeBitmapDrawable(bitmap);
            Drawable badged = mPm.getUserBadgedIcon(drawable, user);
            if (badged instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) badged).getBitmap();
            } else {
                // A badged drawable that is not a BitmapDrawable is rasterized again at scale 1
                // through the aspect-fitting path.
                bitmap = createIconBitmap(badged, 1);
            }
        } else  if (isInstantApp) {
            badgeWithDrawable(bitmap, mContext.getDrawable(R.drawable.ic_instant_app_badge));
        }

        return BitmapInfo.fromBitmap(bitmap,
                mDisableColorExtractor ? null : mColorExtractor);
    }

    public Bitmap createRecentAppIconBitmap(Bitmap bitmap) {
        ShadowGenerator shadowGenerator = getShadowGenerator();
        return shadowGenerator.recreateRecentAppsIcon(bitmap);
    }

    public Bitmap createScaledBitmapWithoutShadow(Drawable icon, boolean shouldWrap) {
        RectF iconBounds = new RectF();
        float[] scale = new float[1];
        icon = normalizeAndWrapToAdaptiveIcon(icon, shouldWrap, iconBounds, scale);
        // Uses the smaller of the normalizer's scale and the scale ShadowGenerator derives from
        // the reported icon bounds, so the drawn icon satisfies both limits.
        return createIconBitmap(icon,
                Math.min(scale[0], ShadowGenerator.getScaleForBounds(iconBounds)));
    }

    public void setWrapperBackgroundColor(int color) {
        // Any translucent color falls back to white. For example, 0x80FF0000 has alpha 128 and is
        // replaced, while 0xFFFF0000 is kept.
        color = Color.alpha(color) < 255 ? DEFAULT_WRAPPER_BACKGROUND : color;
        mWrapperBackgroundColor = color;
    }

    public void disableColorExtraction() {
        mDisableColorExtractor = true;
    }

    /**
     * Stores the normalized scale of {@param icon} in {@param outScale} (1 for a null icon)
     * and returns the icon unchanged.
     */
    private Drawable normalizeAndWrapToAdaptiveIcon(Drawable icon, boolean shouldWrapForBg,
            RectF outIconBounds, float[] outScale) {
        boolean isAtLeastOreo = Utilities.ATLEAST_OREO;
        // The normalizer may also fill outIconBounds when it is non-null. A null icon skips it and
        // reports a scale of 1.
        outScale[0] = icon != null ? getNormalizer().getScale(icon, outIconBounds) : 1f;
        return icon;
    }

    /**
     * Adds {@param badge} to the {@param target} graphics in the bottom right corner.
     */
    public void badgeWithDrawable(Bitmap target, Drawable badge) {
        mCanvas.setBitmap(target);
        badgeWithDrawable(mCanvas, badge);
        mCanvas.setBitmap(null);
    }

    /**
     * Adds {@param badge} to the {@param target} graphics in the bottom right corner.
     */
    protected void badgeWithDrawable(Canvas target, Drawable badge) {
        // The profile badge dimension is multiplied by the icon size compensation and the SKU
        // scale, then truncated. For example, 40 px x 1.0 x 1.2 gives 48.
        final int badgeSize = (int) (mContext.getResources().getDimensionPixelSize(
                R.dimen.profile_badge_size) *
                (Utilities.getIconSizeCompensation(mContext) *
                        SkuHelper.getIconBitmapScaleSize()));

        // Anchored to the bottom-right of the mIconBitmapSize square, whatever the canvas size:
        // with 192 and 48 the bounds are (144,144,192,192).
        badge.setBounds(mIconBitmapSize - badgeSize,
                mIconBitmapSize - badgeSize, mIconBitmapSize, mIconBitmapSize);
        badge.draw(target);
    }

    public BitmapInfo createIconBitmapInfo(Bitmap icon) {
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), icon);
        // The normalizer's scale is passed as the drawing scale, so the icon is normalized but
        // gets no shadow or badge.
        float scale = getNormalizer().getScale(drawable, null);
        return createIconBitmapInfo(drawable, null, null, null, scale, 1);
    }

    public BitmapInfo createIconBitmapInfo(Drawable drawable) {
        float scale = getNormalizer().getScale(drawable, null);
        return createIconBitmapInfo(drawable, null, null, null, scale, 1);
    }

    public BitmapInfo createIconBitmapInfo(Drawable drawable, float scaleFactor) {
        return createIconBitmapInfo(drawable, null, null, null, scaleFactor, 1);
    }

    public BitmapInfo createIconBitmapInfo(Drawable drawable, BitmapDrawable background, BitmapDrawable mask,
                                           BitmapDrawable foreground,
                               float scale, float backScale) {
        Bitmap sheet = createIconBitmap(drawable, background, mask, foreground, scale, 1, mIconBitmapSize);
        BitmapInfo bi = new BitmapInfo();
        bi.icon = sheet;
        // Uses a fresh ColorExtractor each time and reads the dominant hue. The
        // mDisableColorExtractor flag is not consulted here.
        bi.color = new ColorExtractor().findDominantColorByHue(sheet);
        return bi;
    }

    public Bitmap createIconBitmap(Drawable icon, float scaleFactor) {
        return createIconBitmap(icon, null, null, null, scaleFactor, 1, mIconBitmapSize);
    }

    public Bitmap createIconBitmap(Drawable icon, BitmapDrawable background, BitmapDrawable mask, final BitmapDrawable foreground, float scaleFactor, final float backScale, int iconBitmapSize) {
        // A PaintDrawable has no intrinsic size of its own, so it is given the canvas size and
        // fills the square below.
        if (icon instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) icon;
            painter.setIntrinsicWidth(iconBitmapSize);
            painter.setIntrinsicHeight(iconBitmapSize);
        } else if (icon instanceof BitmapDrawable) {
            // Ensure the bitmap has a density.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // A bitmap with no density would report its raw pixels as its size. Giving it the
            // display density makes its intrinsic size match the other drawables.
            if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(mContext.getResources().getDisplayMetrics());
            }
        }
        if (icon == null) {
            Log.w(TAG, "createIconBitmap: icon is null.");
            // A null icon gives a blank transparent bitmap of mIconBitmapSize, even when a
            // different iconBitmapSize was asked for.
            return Bitmap.createBitmap(mIconBitmapSize, mIconBitmapSize, Bitmap.Config.ARGB_8888);
        }
        int width = iconBitmapSize;
        int height = iconBitmapSize;

        int sourceWidth = icon.getIntrinsicWidth();
        int sourceHeight = icon.getIntrinsicHeight();

        // Keeps the aspect ratio by shrinking the shorter side. For a 200x100 source in a 192
        // square, the ratio is 2 and the height becomes 96. A zero or negative intrinsic size
        // keeps the full square.
        if (sourceWidth > 0 && sourceHeight > 0) {
            // Scale the icon proportionally to the icon dimensions
            final float ratio = (float) sourceWidth / sourceHeight;
            if (sourceWidth > sourceHeight) {
                height = (int) (width / ratio);
            } else if (sourceHeight > sourceWidth) {
                width = (int) (height * ratio);
            }
        }

        // no intrinsic size --> use default size
        final Bitmap bitmap = Bitmap.createBitmap(iconBitmapSize, iconBitmapSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = mCanvas;
        canvas.setBitmap(bitmap);

        // Centres the fitted rectangle. In the 200x100 example, left is 0 and top is (192 - 96) /
        // 2 = 48.
        final int left = (iconBitmapSize - width) / 2;
        final int top = (iconBitmapSize - height) / 2;

        // The drawable's own bounds are saved and put back after drawing, so callers that share
        // the drawable see it unchanged.
        mOldBounds.set(icon.getBounds());
        if (Utilities.ATLEAST_OREO && icon instanceof AdaptiveIconDrawable) {
            // The inset is the larger of a small fixed fraction of the size, rounded up, and the
            // centring offset. At 144 that fraction is 1.5, so the inset is 2, and a square icon
            // gets bounds (2,2,142,142) because size is max(width,height) minus one inset.
            int insetSize = Math.max((int) Math.ceil(iconBitmapSize * 0.010416667f),
                    Math.max(left, top));
            int size = Math.max(width, height) - insetSize * 2 + insetSize;
            icon.setBounds(insetSize, insetSize, size, size);
        } else {
            icon.setBounds(left, top, left + width, top + height);
        }
        canvas.save();
        // Scales about the canvas centre, so a factor below 1 shrinks the icon toward the middle
        // rather than the top-left corner.
        canvas.scale(scaleFactor, scaleFactor, iconBitmapSize / 2, iconBitmapSize / 2);
        icon.draw(canvas);
        canvas.restore();
        icon.setBounds(mOldBounds);

        // Every optional layer below is drawn into this full-square rect, scaled by backScale
        // about the centre.
        mNewBounds.set(0, 0, mIconBitmapSize, mIconBitmapSize);
        if (mask != null) {
            mOldBounds.set(mask.getBounds());
            // With backScale below 1, the band outside the scaled mask is cleared first. At 192
            // and 0.8 the band is 192 x 0.2 / 2 = 19.2 px on each side, drawn as four CLEAR
            // rectangles that erase icon pixels there.
            if (backScale < 1) {
                final Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setColor(Color.WHITE);
                float px = (float) iconBitmapSize * (1 - backScale) / 2;
                canvas.drawRect(0, 0, iconBitmapSize, px, paint);
                canvas.drawRect(0, px, px, iconBitmapSize, paint);
                canvas.drawRect(iconBitmapSize - px, px, iconBitmapSize, iconBitmapSize, paint);
                canvas.drawRect(px, iconBitmapSize - px, iconBitmapSize - px, iconBitmapSize, paint);
            }
            canvas.save();
            canvas.scale(backScale, backScale, iconBitmapSize / 2, iconBitmapSize / 2);
            mask.setBounds(mNewBounds);
            // DST_OUT removes icon pixels wherever the mask is opaque and leaves the rest.
            mask.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mask.draw(canvas);
            mask.setBounds(mOldBounds);
            canvas.restore();
        }
        if (background != null) {
            mOldBounds.set(background.getBounds());
            canvas.save();
            canvas.scale(backScale, backScale, iconBitmapSize / 2, iconBitmapSize / 2);
            background.setBounds(mNewBounds);
            // DST_OVER paints the background only behind pixels that are already there, so the
            // icon stays on top.
            background.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            background.draw(canvas);
            background.setBounds(mOldBounds);
            canvas.restore();
        }
        if (foreground != null) {
            mOldBounds.set(foreground.getBounds());
            canvas.save();
            canvas.scale(backScale, backScale, iconBitmapSize / 2, iconBitmapSize / 2);
            foreground.setBounds(mNewBounds);
            // The foreground uses its default paint mode and is drawn over everything before it.
            foreground.draw(canvas);
            foreground.setBounds(mOldBounds);
            canvas.restore();
        }
        // Detaches the bitmap so the shared canvas is free for the next call and holds no returned
        // icon.
        canvas.setBitmap(null);
        return bitmap;
    }


    public BitmapInfo createShortcutIcon(ShortcutInfo shortcutInfo) {
        return createShortcutIcon(shortcutInfo, true /* badged */);
    }

    public BitmapInfo createShortcutIcon(ShortcutInfo shortcutInfo, boolean badged) {
        return createShortcutIcon(shortcutInfo, badged, null /* fallbackIconProvider */);
    }

    /**
     * Creates an icon for the provided {@param shortcutInfo}.
     *
     * @param shortcutInfo {@link ShortcutInfo} that represents the shortcut.
     * @param badged       whether the icon gets a shadow and the small app icon as a badge.
     * @param fallbackIconProvider If non-null and the shortcut has no icon drawable, called to
     *                             provide the icon.
     * @return the icon as a {@link BitmapInfo}.
     */
    public BitmapInfo createShortcutIcon(ShortcutInfo shortcutInfo, boolean badged,
                                         Provider<Bitmap> fallbackIconProvider) {
        Drawable unbadgedDrawable = DeepShortcutManager.getInstance(mContext)
                .getShortcutIconDrawable(shortcutInfo, mFillResIconDpi);
        AssetCache assetCache = LauncherAppState.getInstance(mContext).getAssetCache();
        Bitmap unbadgedBitmap;
        // A drawable from the shortcut manager is rendered normalized and without a shadow. The
        // target SDK of 0 makes wrapping depend only on the device level and the asset pack.
        if (unbadgedDrawable != null) {
            unbadgedBitmap = createScaledBitmapWithoutShadow(unbadgedDrawable, /* iconAppTargetSdk */ 0);
        } else {
            Bitmap fallbackBitmap = null;
            if (fallbackIconProvider != null) {
                fallbackBitmap = fallbackIconProvider.get();
                if (fallbackBitmap != null) {
                    // A fallback bitmap returns at once through the plain bitmap path, skipping
                    // the shadow, the app badge and the accent color.
                    return createIconBitmap(fallbackBitmap);
                }
            }
            // With no drawable and no fallback, the current user's default icon from the asset
            // cache is used.
            unbadgedBitmap = assetCache.getDefaultIcon(android.os.Process.myUserHandle()).icon;
        }
        BitmapInfo bitmapInfo = new BitmapInfo();
        if (badged) {
            ItemInfoWithIcon badgeInfo = getShortcutInfoBadge(shortcutInfo, assetCache);
            bitmapInfo.color = badgeInfo.iconColor;
            // Copied into a variable that is assigned once, because the lambda can only capture
            // effectively final locals and unbadgedBitmap is assigned in two branches.
            Bitmap original = unbadgedBitmap;
            // Draws the shadowed shortcut icon and then the owning app's icon as a bottom-right
            // badge into a new hardware bitmap. The badged result takes the app icon's color.
            bitmapInfo.icon = BitmapRenderer.createHardwareBitmap(mIconBitmapSize, mIconBitmapSize,
                    (canvas) -> {
                        getShadowGenerator().recreateIcon(original, canvas);
                        badgeWithDrawable(canvas, new FastBitmapDrawable(badgeInfo));
                    }
            );
        } else {
            // An unbadged shortcut takes the theme accent color instead of a color read from the
            // icon.
            bitmapInfo.color = Themes.getColorAccent(mContext);
            bitmapInfo.icon = unbadgedBitmap;
        }
        return bitmapInfo;
    }

    public BitmapInfo createShortcutIcon(OneplusShortcutInfoCompat shortcutInfo) {
        return createShortcutIcon(shortcutInfo, null);
    }

    public BitmapInfo createShortcutIcon(OneplusShortcutInfoCompat shortcutInfo,
                                         Provider<Bitmap> fallbackIconProvider) {
        Bitmap unbadgedBitmap;
        Drawable unbadgedDrawable = shortcutInfo.getShortcutIconDrawable(mContext);
        AssetCache assetCache = LauncherAppState.getInstance(mContext).getAssetCache();
        Drawable originalDrawable = unbadgedDrawable;
        if (unbadgedDrawable instanceof AdaptiveIconDrawable) {
            // An adaptive icon is first passed through the asset cache, which returns the drawable
            // that gets rendered.
            originalDrawable = assetCache.transferAdaptiveIconDrawable(unbadgedDrawable);
        }
        if (originalDrawable != null) {
            unbadgedBitmap = createScaledBitmapWithoutShadow(originalDrawable, 0);
        } else {
            if (fallbackIconProvider != null) {
                Bitmap fallbackBitmap = fallbackIconProvider.get();
                if (fallbackBitmap != null) {
                    return createIconBitmap(fallbackBitmap);
                }
            }
            unbadgedBitmap = assetCache.getDefaultIcon(android.os.Process.myUserHandle()).icon;
        }
        BitmapInfo bitmapInfo = new BitmapInfo();
        // These shortcuts are never badged or shadowed here, and their color is always the theme
        // accent.
        bitmapInfo.color = Themes.getColorAccent(mContext);
        bitmapInfo.icon = unbadgedBitmap;
        return bitmapInfo;
    }


    /**
     * Returns the app or package item, with title and icon loaded, whose icon is used as the
     * badge of the shortcut represented by {@param info}.
     *
     * @param info {@link ShortcutInfo} that represents the deep shortcut.
     */
    public ItemInfoWithIcon getShortcutInfoBadge(ShortcutInfo info, AssetCache cache) {
        ComponentName cn = info.getActivity();
        String packageName = info.getPackage();
        boolean isPackageDisabled =
                !packageName.equals(info.getPackage());
        // Without a launch activity, the badge comes from a package-level item whose title and
        // icon the cache fills by package name.
        if (cn == null || isPackageDisabled) {
            PackageItemInfo pii = new PackageItemInfo(packageName);
            cache.getTitleAndIconForApp(pii, false /* useLowRes */);
            return pii;
        } else {
            AppInfo appInfo = new AppInfo();
            appInfo.user = info.getUserHandle();
            appInfo.componentName = cn;
            // Builds the same MAIN/LAUNCHER intent a launcher entry uses, so the cache can look up
            // the activity's title and icon for the shortcut's user.
            appInfo.intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn);
            cache.getTitleAndIcon(appInfo, false /* useLowRes */);
            return appInfo;
        }
    }

    public Bitmap createIconDeleteBitmap(Bitmap srcBitmap) {

        if (srcBitmap == null) {
            return null;
        }
        // Draws onto a mutable ARGB_8888 copy, so the source bitmap is left unchanged.
        Bitmap bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Uses its own Canvas, so this path does not touch the shared mCanvas or its attached
        // bitmap.
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        Paint paint = new Paint();
        int colorId = mContext.getColor(R.color.toolbox_delete_mask_color);
        paint.setColor(colorId);
        RectF rectF = new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        // Tints the whole copy with the delete mask color, using 10 px corner radii.
        canvas.drawRoundRect(rectF, 10.0f, 10.0f, paint);
        Drawable d = getRemoveIcon();

        // The remove icon is drawn at its intrinsic size and centred by translation. For example,
        // a 48 px icon on a 192 px bitmap is shifted by (72, 72), using integer division.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        canvas.save();
        canvas.translate((srcBitmap.getWidth() - d.getIntrinsicWidth()) / 2,
                (srcBitmap.getHeight() - d.getIntrinsicHeight()) / 2);
        d.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    private Drawable getRemoveIcon() {

        if (sRemoveIcon == null) {

            // Loaded once without a theme and kept in the static field for every later call and
            // every instance.
            sRemoveIcon = mContext.getResources().getDrawable(R.drawable.ic_remove_launcher, null);
        }
        return sRemoveIcon;
    }

    private static class FixedSizeBitmapDrawable extends BitmapDrawable {

        public FixedSizeBitmapDrawable(Bitmap bitmap) {
            // Built with null Resources, so the drawable uses the bitmap's own density and does
            // not rescale to the display.
            super(null, bitmap);
        }

        @Override
        public int getIntrinsicHeight() {
            // Both sizes report the bitmap's pixel width, so the platform badging call sees a
            // square of the icon's pixel size.
            return getBitmap().getWidth();
        }

        @Override
        public int getIntrinsicWidth() {
            return getBitmap().getWidth();
        }
    }

    /**
     * Returns {@code scale} if non-zero, else {@code producedScale} if non-zero, else 1.
     */
    private static float getIconBackgroundScale(float scale, float backScale, float producedScale) {
        if (0 == scale) {
            scale = producedScale;
        }
        if (0 == scale) {
            scale = 1f;
        }
        return scale;
    }

}
