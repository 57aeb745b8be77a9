/*
 * Holds two WallpaperPreviewItem pages in a ViewPager, the lock-screen preview at index 0 and the
 * home-screen preview at index 1, built once in onFinishInflate and served by an adapter that
 * reuses them. A home-screen snapshot is requested from the shared ScreenshotHolder on inflation
 * and on requestScreenshot, and onScreenshotFinish sets it as the home page's overlay; detaching
 * cancels the request and clears that overlay. The page transformer dims each page's overlay
 * screen by scroll position, while setOverlayOpacity splits the dimming from a caller's delta.
 * Methods that index mItems need onFinishInflate to have run first.
 */
package net.ixlalor.launcher.wallpaper.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.screenshot.ScreenshotComposer;
import net.ixlalor.launcher.screenshot.ScreenshotHolder;

public class WallpaperPreview extends ViewPager implements ScreenshotComposer.ScreenshotCallback {
    /**
     * Page indices, which are also the positions in mItems and the values passed to
     * WallpaperPreviewItem.setScreen.
     */
    public static final int HOME_SCREEN = 1;
    public static final String HOME_SCREEN_WALLPAPER = "home_screen_wallpaper";
    public static final int LOCK_SCREEN = 0;
    public static final String LOCK_SCREEN_WALLPAPER = "lock_screen_wallpaper";
    private static final String TAG = WallpaperPreview.class.getSimpleName();
    private List<WallpaperPreviewItem> mItems;
    /**
     * Page margin as a fraction of the pager width, set by setPreviewBackgroundSpacing; zero until
     * then.
     */
    private float mPageOffset;
    private ScreenshotHolder mScreenshotHolder;

    private class WallpaperPageTransformer implements ViewPager.PageTransformer {
        private WallpaperPageTransformer() {
        }

        /**
         * Opacity is |position| / (1 + mPageOffset): with a margin, a neighbouring page sits at
         * position 1 + mPageOffset, so it reaches exactly 1 there and 0 when centred; with no
         * margin, a page half scrolled off (0.5) gets 0.5.
         */
        public void transformPage(View view, float position) {
            ((WallpaperPreviewItem) view).setOverlayScreenOpacity(Math.abs(position / (WallpaperPreview.this.mPageOffset + 1.0f)));
        }
    }

    private class WallpaperPreviewAdapter extends PagerAdapter {
        private WallpaperPreviewAdapter() {
        }

        public int getCount() {
            return WallpaperPreview.this.mItems.size();
        }

        /**
         * Pages are the prebuilt views in mItems, so the same instance is added each time and
         * serves as its own key, which isViewFromObject checks by identity.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            WallpaperPreviewItem item = (WallpaperPreviewItem) WallpaperPreview.this.mItems.get(position);
            container.addView(item);
            return item;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public WallpaperPreview(Context context) {
        this(context, null);
    }

    public WallpaperPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mItems = new ArrayList<>();
        WallpaperPreviewItem lockscreen = new WallpaperPreviewItem(getContext());
        WallpaperPreviewItem homescreen = new WallpaperPreviewItem(getContext());
        // Screen 0 gets the lock-screen overlay and screen 1 the home one, and a tap on a page
        // selects its index.
        lockscreen.setScreen(0);
        homescreen.setScreen(1);
        this.mItems.add(lockscreen);
        this.mItems.add(homescreen);
        setAdapter(new WallpaperPreviewAdapter());
        setPageTransformer(false, new WallpaperPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mScreenshotHolder = LauncherAppState.getInstance(getContext()).getScreenshotHolder();
        // The home snapshot is requested at once and delivered to onScreenshotFinish.
        this.mScreenshotHolder.getHomeScreenSnapshotAsync(this);
    }

    public void setApplyBitmapDeferred(boolean deferred) {
        for (WallpaperPreviewItem item : this.mItems) {
            item.setApplyDrawableDeferred(deferred);
        }
    }

    /**
     * screen must be 0 or 1; other values make List.get throw.
     */
    public void setPreviewItemBackground(int screen, Drawable drawable) {
        ((WallpaperPreviewItem) this.mItems.get(screen)).setPreviewBackground(drawable);
    }

    public void setPreviewBackgroundSpacing(int spacing) {
        // Pages become children only through the adapter, so with no children there is no
        // background to measure.
        if (getChildCount() <= 0) {
            Log.i(TAG, "preview item(s) not instantiated");
            return;
        }
        View background = ((WallpaperPreviewItem) this.mItems.get(0)).getBackgroundView();
        if (background == null) {
            Log.i(TAG, "preview background not found");
            return;
        }
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int w = background.getWidth();
        int scrWidth = Utilities.pxFromDp(configuration.screenWidthDp, metrics);
        // Margin is the spacing minus the gap between screen width and background width; a 1080 px
        // screen, an 800 px background and spacing 40 give -240, pulling neighbouring pages into
        // view, and on a 1080 px wide pager mPageOffset becomes about -0.222.
        int diff = spacing + -(scrWidth - w);
        if (diff != getPageMargin()) {
            setPageMargin(diff);
            this.mPageOffset = ((float) diff) / ((float) getWidth());
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling and unregistering stops a late snapshot from reaching this detached view;
        // clearing the overlay makes the home page load its default overlay on the next render.
        this.mScreenshotHolder.cancel();
        this.mScreenshotHolder.removeCallback(this);
        ((WallpaperPreviewItem) this.mItems.get(1)).setOverlayDrawable(null);
    }

    /**
     * Setting the overlay re-renders the home page if a wallpaper was already applied.
     */
    public void onScreenshotFinish(Bitmap screenshot) {
        ((WallpaperPreviewItem) this.mItems.get(1)).setOverlayDrawable(new BitmapDrawable(getResources(), screenshot));
    }

    private void loadScreenshot() {
    }

    /**
     * Null when the home overlay is not bitmap-backed, such as the default transparent overlay.
     */
    public Bitmap getScreenshot() {
        return ((WallpaperPreviewItem) this.mItems.get(1)).getOverlayBitmap();
    }

    public void setOverlayOpacity(float delta) {
        // The lock page gets 0.4 times delta, capped at 0.4, and the home page the remainder, so
        // the pair sums to 0.4; delta 0.5 gives 0.2 each, and delta 1 or more gives 0.4 and 0.
        float lockOpacity = Math.min(0.4f * delta, 0.4f);
        ((WallpaperPreviewItem) this.mItems.get(0)).setOverlayScreenOpacity(lockOpacity);
        ((WallpaperPreviewItem) this.mItems.get(1)).setOverlayScreenOpacity(0.4f - lockOpacity);
    }

    public void requestScreenshot() {
        // Fetched here too, since this may run before onFinishInflate has set the holder.
        if (this.mScreenshotHolder == null) {
            this.mScreenshotHolder = LauncherAppState.getInstance(getContext()).getScreenshotHolder();
        }
        this.mScreenshotHolder.getHomeScreenSnapshotAsync(this);
    }
}
