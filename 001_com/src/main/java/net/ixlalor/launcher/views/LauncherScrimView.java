/*
 * Extends the launcher scrim with a second, hidden-space end colour. The colour is taken from a
 * colour resource at construction and copied into the flat colour fields whenever the wallpaper
 * colours change. setHiddenProgress blends the current flat colour between the normal and hidden
 * end colours, then redraws. The end-colour getters pick the hidden values while the apps view's
 * hidden-space drawer is open.
 */
package net.ixlalor.launcher.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.uioverrides.WallpaperColorInfo;

public class LauncherScrimView extends ScrimView {
    protected final int mHiddenEndScrim;
    protected int mHiddenEndFlatColor;
    protected int mHiddenEndFlatColorAlpha;

    /**
     * Starts at 1, so a first setHiddenProgress(1) changes nothing.
     */
    protected float mHiddenProgress;

    public LauncherScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHiddenProgress = 1;

        mHiddenEndScrim = ContextCompat.getColor(getContext(), R.color.all_apps_container_dark_color);
    }

    @Override
    public void onExtractedColorsChanged(WallpaperColorInfo wallpaperColorInfo) {
        // Set before the super call, so the hidden values are already in place when the parent's
        // update runs.
        mHiddenEndFlatColor = mHiddenEndScrim;
        mHiddenEndFlatColorAlpha = Color.alpha(mHiddenEndFlatColor);

        super.onExtractedColorsChanged(wallpaperColorInfo);
    }

    public void setHiddenProgress(float progress) {
        // Skipping equal values avoids needless recolouring and redraws.
        if (mHiddenProgress != progress) {
            mHiddenProgress = progress;
            updateHiddenColors();
            updateDragHandleAlpha();
            invalidate();
        }
    }

    protected void updateHiddenColors() {
        // Linear ARGB blend: a progress of 0 gives mEndFlatColor, 1 gives mHiddenEndFlatColor, and
        // 0.5 gives each channel's midpoint.
        mCurrentFlatColor = ColorUtils.blendARGB(mEndFlatColor, mHiddenEndFlatColor, mHiddenProgress);
    }

    @Override
    protected int getEndFlatColor() {
        super.getEndFlatColor();
        // The return value of super is not used; only the drawer state chooses the colour.
        return mLauncher.getAppsView().getHiddenSpaceDrawer().isOpen() ? mHiddenEndFlatColor : mEndFlatColor;
    }

    @Override
    protected int getEndFlatColorAlpha() {
        super.getEndFlatColorAlpha();
        return mLauncher.getAppsView().getHiddenSpaceDrawer().isOpen() ? mHiddenEndFlatColorAlpha : mEndFlatColorAlpha;
    }
}
