/*
 * One preview page: a background ImageView showing a wallpaper with an overlay image composited on
 * top, plus a separate overlay view whose alpha the pager controls. setPreviewBackground copies
 * the incoming bitmap, renders it with the overlay into a new bitmap and cross-fades to it from a
 * copy of the previous result. While deferral is on, it only stores the latest drawable, and
 * switching deferral off applies it. The overlay comes from setOverlayDrawable or, when unset,
 * from loadOverlayDrawable according to mScreen, and tapping the background asks the parent
 * WallpaperPreview to show this page.
 */
package net.ixlalor.launcher.wallpaper.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlalor.custom.utils.OpCustomizeSettings;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.config.SkuHelper;

public class WallpaperPreviewItem extends RelativeLayout {
    protected static final int TRANSITION_DURATION = 225;
    private static final String TAG = WallpaperPreviewItem.class.getSimpleName();
    /**
     * Copy of the last rendered background, with a black fill behind it, used as the starting
     * frame of the next cross-fade.
     */
    private Drawable mBackgroundDrawable;
    private ImageView mBackground;
    private View mBackgroundOverlay;
    private boolean mApplyDrawableDeferred = false;
    /**
     * Latest wallpaper received while deferral is on; earlier ones are overwritten.
     */
    private Drawable mDeferredDrawable;
    /**
     * Drawn over the wallpaper in each render; null means loadOverlayDrawable supplies a default
     * on the next render.
     */
    private Drawable mOverlayDrawable;
    private int mScreen;
    /**
     * Copy of the last wallpaper applied, kept so setOverlayDrawable can re-render with a new
     * overlay.
     */
    private Drawable mWallpaperDrawable;

    public WallpaperPreviewItem(Context context) {
        this(context, null, 0, 0);
    }

    public WallpaperPreviewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public WallpaperPreviewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WallpaperPreviewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.wallpaper_preview_item, this);
        this.mBackground = (ImageView) findViewById(R.id.screen);
        if (this.mBackground != null) {
            this.mBackground.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Acts only when hosted directly by a WallpaperPreview, switching the pager to
                    // this item's page.
                    if (WallpaperPreviewItem.this.getParent() instanceof WallpaperPreview) {
                        ((WallpaperPreview) WallpaperPreviewItem.this.getParent()).setCurrentItem(WallpaperPreviewItem.this.mScreen);
                    }
                }
            });
            if (this.mBackgroundDrawable != null) {
                this.mBackground.setBackground(this.mBackgroundDrawable);
            }
        }
        this.mBackgroundOverlay = findViewById(R.id.screenOverlay);
        // Starts fully transparent; WallpaperPreview drives its alpha while paging.
        this.mBackgroundOverlay.setAlpha(0.0f);
    }

    private void loadOverlayDrawable() {
        Resources resources = getResources();
        Resources.Theme theme = getContext().getTheme();
        // Screen 0 takes a lock-screen overlay image; any other screen gets a fully transparent
        // ColorDrawable, so the home preview shows the bare wallpaper until a snapshot overlay is
        // set.
        if (this.mScreen == 0) {
            this.mOverlayDrawable = resources.getDrawable(getLockOverlayResId(), theme);
        } else {
            this.mOverlayDrawable = new ColorDrawable(0);
        }
    }

    private int getLockOverlayResId() {
        // Android R or later picks by SKU alone; earlier releases pick by device tag, checking the
        // customization type for two tags, with every other tag falling through to the default
        // resource.
        if (Utilities.ATLEAST_R) {
            if (SkuHelper.isGlobalSku()) {
                return R.drawable.lock_overlay_oos11_o2;
            }
            return R.drawable.lock_overlay_oos11_h2;
        }
        switch (DeviceHelper.getDeviceTag()) {
            case "15801":
            case "15811":
            case "16859":
                return R.drawable.lock_overlay;
            case "17801":
                return R.drawable.lock_overlay_17801;
            case "17819":
                return R.drawable.lock_overlay_17819;
            case "18801":
            case "18811":
                if (OpCustomizeSettings.CUSTOM_TYPE.MCL.equals(OpCustomizeSettings.getCustomType())) {
                    return R.drawable.lock_overlay_18801_mcl;
                }
                return R.drawable.lock_overlay_18801;
            default:
                return R.drawable.lock_overlay_18821;
        }
    }

    void setScreen(int screen) {
        this.mScreen = screen;
    }

    View getBackgroundView() {
        return this.mBackground;
    }

    public void setOverlayDrawable(Drawable overlay) {
        // A new overlay re-renders the last wallpaper at once; null, as WallpaperPreview passes on
        // detach, lets the next render load the default overlay.
        this.mOverlayDrawable = overlay;
        if (this.mWallpaperDrawable != null) {
            setPreviewBackground(this.mWallpaperDrawable);
        }
    }

    public Bitmap getOverlayBitmap() {
        Bitmap bitmap = null;
        try {
            // A non-bitmap overlay fails the cast and is caught below, giving null.
            if (this.mOverlayDrawable != null) {
                return ((BitmapDrawable) this.mOverlayDrawable).getBitmap();
            }
            return bitmap;
        } catch (Exception exc) {
            Log.d(TAG, "getOverlayBitmap fail: " + exc);
            return null;
        }
    }

    public void setApplyDrawableDeferred(boolean deferred) {
        // Acts only on a real change; switching deferral off with a drawable pending posts the
        // apply to the view's message queue, so it runs after the current work.
        if (this.mApplyDrawableDeferred != deferred) {
            this.mApplyDrawableDeferred = deferred;
            if (!this.mApplyDrawableDeferred && this.mDeferredDrawable != null) {
                post(new Runnable() {
                    public void run() {
                        WallpaperPreviewItem.this.setPreviewBackground(WallpaperPreviewItem.this.mDeferredDrawable);
                        WallpaperPreviewItem.this.mDeferredDrawable = null;
                    }
                });
            }
        }
    }

    protected void setPreviewBackground(Drawable wallpaper) {
        // While deferred, only the most recent drawable is kept.
        if (this.mApplyDrawableDeferred) {
            this.mDeferredDrawable = wallpaper;
            return;
        }
        Log.d(TAG, "setPreviewBackground# screen: " + this.mScreen + ", wallpaper: " + wallpaper);
        if (wallpaper == null) {
            Log.e(TAG, "invalid wallpaper drawable");
            return;
        }
        dumpBitmapInfo(wallpaper);
        // Works on a copy of the bitmap, so the caller's drawable is not drawn or rebounded here;
        // cloneDrawable gives null for non-bitmap drawables or recycled bitmaps.
        Drawable wrapper = cloneDrawable(wallpaper);
        if (wrapper == null) {
            Log.e(TAG, "failed to clone wallpaper drawable");
            return;
        }
        Drawable drawable = renderBackgroundDrawable(wrapper);
        // On the first call there is no previous background, so the fade starts from transparent.
        Drawable from = cloneDrawable(this.mBackgroundDrawable);
        if (from == null) {
            from = new ColorDrawable(0);
        }
        Drawable[] drawables = new Drawable[]{from, drawable};
        TransitionDrawable transition = new TransitionDrawable(drawables);
        // With cross-fade on, the old layer fades out while the new one fades in, over 225 ms.
        transition.setCrossFadeEnabled(true);
        this.mBackground.setBackground(transition);
        transition.startTransition(TRANSITION_DURATION);
        // Clips the drawn background to the view's outline.
        this.mBackground.setClipToOutline(true);
        this.mBackgroundDrawable = cloneDrawable(drawable);
        // DST_OVER puts the black colour behind the bitmap's pixels, so transparent areas of the
        // stored copy are black in the next fade's start frame.
        this.mBackgroundDrawable.setColorFilter(new BlendModeColorFilter(Color.BLACK, BlendMode.DST_OVER));
        this.mWallpaperDrawable = wrapper;
    }

    private Drawable cloneDrawable(Drawable source) {
        // Only a BitmapDrawable with a live bitmap is copied; a null config falls back to
        // ARGB_8888, and the copy is immutable.
        if (source instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) source;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap.Config config = bitmap.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_8888;
                }
                return new BitmapDrawable(getResources(), bitmap.copy(config, false));
            }
        }
        return null;
    }

    private void dumpBitmapInfo(Drawable source) {
        if (source instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) source).getBitmap();
            if (bitmap != null) {
                Log.d(TAG, "bitmap:" + bitmap + " isRecycled:" + bitmap.isRecycled());
            } else {
                Log.d(TAG, "bitmap:" + bitmap);
            }
        } else {
            Log.d(TAG, "drawable:" + source);
        }
    }

    /**
     * Makes sure an overlay exists, then draws the wallpaper and the overlay into a new ARGB_8888
     * bitmap of the wallpaper's intrinsic size; both get the same bounds, so a 1080 x 2400
     * wallpaper stretches the overlay to 1080 x 2400.
     */
    private Drawable renderBackgroundDrawable(Drawable wallpaper) {
        if (this.mOverlayDrawable == null) {
            loadOverlayDrawable();
        }
        int w = wallpaper.getIntrinsicWidth();
        int h = wallpaper.getIntrinsicHeight();
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        wallpaper.setBounds(0, 0, w, h);
        this.mOverlayDrawable.setBounds(0, 0, w, h);
        wallpaper.draw(canvas);
        this.mOverlayDrawable.draw(canvas);
        return new BitmapDrawable(getResources(), bm);
    }

    public void setOverlayScreenOpacity(float opacity) {
        // Alpha of the overlay view, from 0 (hidden) to 1 (opaque).
        this.mBackgroundOverlay.setAlpha(opacity);
    }
}
