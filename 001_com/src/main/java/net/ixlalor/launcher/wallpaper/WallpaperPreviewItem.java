/*
 * Renders one preview page: a layout whose screen view shows a wallpaper drawn under an overlay.
 * The overlay is picked by screen (lock or home) or replaced later by a supplied drawable. Each
 * new wallpaper is copied and painted with the overlay into a fresh bitmap, then cross-faded from
 * the previous result by a transition drawable, which is swapped for the plain result once the
 * fade ends. Tapping the page asks the parent pager to select it.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.dynamicicon.UpdateRunnable;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.widget.OneplusTransitionDrawable;

public class WallpaperPreviewItem extends RelativeLayout {
    private static final String TAG = WallpaperPreviewItem.class.getSimpleName();
    /**
     * Last composite of wallpaper and overlay shown on the page; the next update fades from a copy
     * of it.
     */
    private Drawable backgroundDrawable;
    private Drawable overlayDrawable;
    private int screen;
    private View screenView;
    /**
     * Copy of the last wallpaper without the overlay, kept so a new overlay can be composed over
     * it again.
     */
    private Drawable wallpaperDrawable;
    /**
     * Once the fade finishes, replaces the transition drawable with the final composite.
     */
    private OneplusTransitionDrawable.AnimationStateCallback transitionCallback = new OneplusTransitionDrawable.AnimationStateCallback() {
        public void onAnimationDone(UpdateRunnable hide) {
            if (WallpaperPreviewItem.this.screenView != null) {
                WallpaperPreviewItem.this.screenView.setBackground(WallpaperPreviewItem.this.backgroundDrawable);
            }
        }

        public void onAnimationCancel(UpdateRunnable hide) {
        }
    };

    /**
     * Loaded on first composition when no overlay has been set. For the lock screen, a DST_OVER
     * color filter keeps the overlay's own pixels and puts the color behind them, filling its
     * transparent areas.
     */
    private void loadOverlayDrawable() {
        int overlayColor;
        Resources res = getResources();
        Resources.Theme theme = getContext().getTheme();
        if (this.screen == 0) {
            this.overlayDrawable = res.getDrawable(getLockOverlayResId(), theme);
        } else {
            this.overlayDrawable = res.getDrawable(2130837720, theme);
        }
        if (this.screen == 0) {
            overlayColor = res.getColor(2131755933, theme);
            this.overlayDrawable.setColorFilter(overlayColor, PorterDuff.Mode.DST_OVER);
        }
    }

    private int getLockOverlayResId() {
        String deviceTag = Utilities.getDeviceTag();
        // Picks a lock overlay resource by device tag, with a default for any other tag.
        switch (deviceTag) {
            case "17819":
                return 2130837858;
            case "17801":
                return 2130837857;
            default:
                return 2130837856;
        }
    }

    void setScreen(int screen) {
        this.screen = screen;
    }

    View getBackgroundView() {
        return this.screenView;
    }

    /**
     * Reruns setPreviewBackground with the kept wallpaper copy, so the page fades to the wallpaper
     * under the new overlay.
     */
    public void setOverlayDrawable(Drawable drawable) {
        this.overlayDrawable = drawable;
        if (this.wallpaperDrawable != null) {
            setPreviewBackground(this.wallpaperDrawable);
        }
    }

    public Drawable getWallpaperDrawable() {
        return this.wallpaperDrawable;
    }

    /**
     * Leaves the page unchanged for null input or a drawable that cannot be cloned, meaning one
     * that is not a BitmapDrawable or whose bitmap is null or recycled.
     */
    protected void setPreviewBackground(Drawable background) {
        Logger.d(TAG, "setPreviewBackground screen: %d, wallpaper: %s", Integer.valueOf(this.screen), background);
        if (background == null) {
            Logger.e(TAG, "invalid wallpaper drawable");
            return;
        }
        logDrawable(background);
        Drawable wallpaperClone = cloneDrawable(background);
        if (wallpaperClone == null) {
            Logger.e(TAG, "failed to clone wallpaper drawable");
            return;
        }
        Drawable preview = composeWithOverlay(wallpaperClone);
        // The first call sets the composite directly. Later calls fade from a copy of the previous
        // composite to the new one, with duration 225.
        if (this.backgroundDrawable != null) {
            logDrawable(this.backgroundDrawable);
            Drawable backgroundDrawableClone = cloneDrawable(this.backgroundDrawable);
            if (backgroundDrawableClone != null) {
                Drawable[] drawables = new Drawable[]{backgroundDrawableClone, preview};
                OneplusTransitionDrawable transitionDrawable = new OneplusTransitionDrawable(drawables);
                transitionDrawable.setAnimationDoneCallback(this.transitionCallback);
                this.screenView.setBackground(transitionDrawable);
                transitionDrawable.startTransition(225);
            } else {
                this.screenView.setBackground(preview);
            }
        } else {
            this.screenView.setBackground(preview);
        }
        // Saved only after the screen view is updated, so the next call fades from this composite.
        this.backgroundDrawable = preview;
        this.wallpaperDrawable = wallpaperClone;
    }

    private Drawable cloneDrawable(Drawable outBmp) {
        // Returns an immutable copy of the bitmap. A null config falls back to ARGB_8888.
        if (!(outBmp == null || !(outBmp instanceof BitmapDrawable) || ((BitmapDrawable) outBmp).getBitmap() == null || ((BitmapDrawable) outBmp).getBitmap().isRecycled())) {
            Bitmap bitmap = ((BitmapDrawable) outBmp).getBitmap();
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            return new BitmapDrawable(getResources(), bitmap.copy(bitmapConfig, false));
        }
        return null;
    }

    private void logDrawable(Drawable src) {
        if (src instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) src).getBitmap();
            if (bitmap != null) {
                Logger.d(TAG, "bitmap:" + bitmap + " isRecycled:" + bitmap.isRecycled());
                return;
            } else {
                Logger.d(TAG, "bitmap:" + bitmap);
                return;
            }
        }
        Logger.d(TAG, "drawable:" + src);
    }

    private Drawable composeWithOverlay(Drawable backgroundDrawable) {
        if (this.overlayDrawable == null) {
            loadOverlayDrawable();
        }
        // The output bitmap takes the wallpaper's intrinsic size, and the overlay is stretched to
        // the same bounds before both are drawn, overlay last.
        int width = backgroundDrawable.getIntrinsicWidth();
        int height = backgroundDrawable.getIntrinsicHeight();
        Bitmap backgroundDrawableBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundDrawableBmp);
        backgroundDrawable.setBounds(0, 0, width, height);
        this.overlayDrawable.setBounds(0, 0, width, height);
        backgroundDrawable.draw(canvas);
        this.overlayDrawable.draw(canvas);
        return new BitmapDrawable(getResources(), backgroundDrawableBmp);
    }

    public WallpaperPreviewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, 2130968803, this);
        this.screenView = findViewById(R.id.screen);
        if (this.screenView != null) {
            this.screenView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The page index equals the screen value because WallpaperPreview adds its
                    // items in screen order.
                    if (WallpaperPreviewItem.this.getParent() instanceof WallpaperPreview) {
                        ((WallpaperPreview) WallpaperPreviewItem.this.getParent()).setCurrentItem(WallpaperPreviewItem.this.screen);
                    }
                }
            });
            if (this.backgroundDrawable != null) {
                this.screenView.setBackground(this.backgroundDrawable);
            }
        }
    }

    public WallpaperPreviewItem(Context context) {
        this(context, null, 0, 0);
    }
}
