/*
 * Stacks three children vertically at full width: an action bar, a WallpaperPreview pager below it
 * and a WallpaperRecyclerView tile list below that. onMeasure measures the action bar first. It
 * then sizes the preview, the list and their top margins as fixed fractions of the parent height,
 * shrunk by one common scale so the stack fits above the bottom padding and navigation bar.
 * onLayout places the children using the margins that onMeasure stores, so it relies on a prior
 * measure pass, and setInsets turns window insets into the padding both passes read.
 */
package net.ixlalor.launcher.wallpaper.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.ixlalor.launcher.Insettable;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.DeviceHelper;

public class WallpaperContainerLayout extends ViewGroup implements Insettable {
    /**
     * The five fractions sum to exactly 1.0 (0.05 + 0.63 + 0.057 + 0.225 + 0.038), so at scale 1
     * the stack needs the whole height, and any action bar, padding or navigation bar forces the
     * scale below 1.
     */
    private static final float FRACTION_WALLPAPER_LIST = 0.225F;
    /**
     * Counted only in getRequiredHeight, where it reserves room below the list; no view is placed
     * in that space.
     */
    private static final float FRACTION_WALLPAPER_LIST_BOTTOM_MARGIN = 0.038F;
    private static final float FRACTION_WALLPAPER_LIST_TOP_MARGIN = 0.057F;
    private static final float FRACTION_WALLPAPER_PREVIEW = 0.63F;
    private static final float FRACTION_WALLPAPER_PREVIEW_TOP_MARGIN = 0.05F;
    private View mActionBar;
    private int mBottomPadding;
    private final boolean mIsLegacyDevice;
    private int mNavBarHeight;
    private int mWallpaperListTopMargin;
    protected WallpaperPreview mWallpaperPreview;
    private int mWallpaperPreviewTopMargin;
    protected WallpaperRecyclerView mWallpaperTileList;

    public WallpaperContainerLayout(Context context) {
        this(context, null);
    }

    public WallpaperContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Decided once here, so setInsets always uses the device tag read at construction.
        this.mIsLegacyDevice = isLegacyDevice();
    }

    /**
     * True for a fixed set of eight device tags, which then also receive the bottom inset as
     * padding.
     */
    private boolean isLegacyDevice() {
        switch (DeviceHelper.getDeviceTag()) {
            case "14001":
            case "14049":
            case "15055":
            case "15801":
            case "15811":
            case "16859":
            case "17801":
            case "17819":
                return true;
            default:
                return false;
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mActionBar = findViewById(R.id.action_bar);
        this.mWallpaperPreview = (WallpaperPreview) findViewById(R.id.wallpaper_preview);
        // Page 1 is WallpaperPreview.HOME_SCREEN, so the pager opens on the home-screen preview
        // without a scroll animation.
        this.mWallpaperPreview.setCurrentItem(1, false);
        this.mWallpaperTileList = (WallpaperRecyclerView) findViewById(R.id.wallpaper_list);
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Measured before the scale is computed because computeScaleToFitScreen subtracts the
        // action bar's measured height; the two fields below are cached first for the same reason.
        measureChild(this.mActionBar, widthMeasureSpec, heightMeasureSpec);
        this.mNavBarHeight = Utilities.getNavigationBarHeight(getContext());
        this.mBottomPadding = getPaddingBottom();
        float scaleToFitScreen = computeScaleToFitScreen(heightSize);
        this.mWallpaperPreviewTopMargin = (int) ((((float) heightSize) * FRACTION_WALLPAPER_PREVIEW_TOP_MARGIN) * scaleToFitScreen);
        this.mWallpaperListTopMargin = (int) ((((float) heightSize) * FRACTION_WALLPAPER_LIST_TOP_MARGIN) * scaleToFitScreen);
        // 1073741824 is MeasureSpec.EXACTLY; for example a 2000 px tall parent at scale 0.82 gives
        // the preview exactly 1033 px.
        this.mWallpaperPreview.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) ((((float) heightSize) * FRACTION_WALLPAPER_PREVIEW) * scaleToFitScreen), 1073741824));
        this.mWallpaperTileList.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) ((((float) heightSize) * FRACTION_WALLPAPER_LIST) * scaleToFitScreen), 1073741824));
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int topPadding = getPaddingTop();
        int actionLeft = 0;
        int actionRight = right - left;
        this.mActionBar.layout(actionLeft, topPadding, actionRight, this.mActionBar.getMeasuredHeight() + topPadding);
        int previewTop = this.mActionBar.getBottom() + this.mWallpaperPreviewTopMargin;
        this.mWallpaperPreview.layout(actionLeft, previewTop, actionRight, this.mWallpaperPreview.getMeasuredHeight() + previewTop);
        // Equals the preview's bottom plus the list margin, rebuilt from measured values rather
        // than read from the laid-out preview.
        int listTop = (this.mActionBar.getBottom() + this.mWallpaperPreviewTopMargin) + this.mWallpaperPreview.getMeasuredHeight() + this.mWallpaperListTopMargin;
        this.mWallpaperTileList.layout(actionLeft, listTop, actionRight, this.mWallpaperTileList.getMeasuredHeight() + listTop);
    }

    public void setInsets(Rect insets) {
        // Only devices matched by isLegacyDevice take the bottom inset; elsewhere bottom padding
        // is zero, and onMeasure still subtracts the navigation bar height separately.
        setPadding(getPaddingStart(), insets.top, getPaddingRight(), this.mIsLegacyDevice ? insets.bottom : 0);
    }

    private float computeScaleToFitScreen(int heightSize) {
        float scale = 1.0F;
        int availableHeight = (((heightSize - this.mActionBar.getMeasuredHeight()) - getPaddingTop()) - this.mBottomPadding) - this.mNavBarHeight;
        int requiredHeight = getRequiredHeight(heightSize, 1.0F);
        // Steps the scale down by 0.01 until the stack fits; for example height 2000, action bar
        // 150, top padding 80, no bottom padding and navigation bar 120 leave 1650 px, and the
        // loop stops near scale 0.82, where the required height is 1639 (at 0.83 it is 1658).
        while (requiredHeight > availableHeight) {
            scale -= 0.01F;
            requiredHeight = getRequiredHeight(heightSize, scale);
        }
        return scale;
    }

    // Computes the preview top margin at the given scale
    private int getRequiredHeight(int heightSize, float scale) {
        // Sums the scaled preview margin, preview, list margin, list and bottom margin, truncating
        // each term to int as onMeasure does, so the estimate matches the sizes actually applied.
        return ((((((int) ((FRACTION_WALLPAPER_PREVIEW_TOP_MARGIN * ((float) heightSize)) * scale)) + ((int) ((FRACTION_WALLPAPER_PREVIEW * ((float) heightSize)) * scale))) + ((int) ((FRACTION_WALLPAPER_LIST_TOP_MARGIN * ((float) heightSize)) * scale))) + ((int) ((FRACTION_WALLPAPER_LIST * ((float) heightSize)) * scale))) + ((int) ((((float) heightSize) * FRACTION_WALLPAPER_LIST_BOTTOM_MARGIN) * scale)));
    }
}
