/*
 * Adapts Launcher overlay scroll events to LauncherCallbacks. Scroll begin and end pass straight
 * through. Each scroll change shows the overlay with a slide animation if progress is above 0,
 * otherwise hides it. Either way, it then forwards the raw progress. The icon stays null until
 * setOverlayIcon is called.
 */
package net.ixlalor.launcher.shelf;

import android.graphics.Bitmap;

import com.google.android.libraries.gsa.launcherclient.AnimationType;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherCallbacks;

public class ShelfOverlay implements Launcher.LauncherOverlay {

    private LauncherCallbacks mShelfCallbacks;

    private Bitmap overlayIcon = null;

    public ShelfOverlay(LauncherCallbacks callbacks) {
        mShelfCallbacks = callbacks;
    }


    @Override
    public void onScrollInteractionBegin() {
        mShelfCallbacks.onScrollInteractionBegin();
    }

    @Override
    public void onScrollInteractionEnd() {
        mShelfCallbacks.onScrollInteractionEnd();
    }

    @Override
    public void onScrollChange(float progress, boolean rtl) {
        // Exactly 0, or a negative value, counts as closed and hides the overlay without
        // animation.
        if (progress > 0) {
            mShelfCallbacks.showOverlay(AnimationType.SLIDE);
        } else {
            mShelfCallbacks.hideOverlay(false);
        }
        mShelfCallbacks.updateShowProgress(progress);
    }

    @Override
    public void setOverlayCallbacks(Launcher.LauncherOverlayCallbacks callbacks) {

    }

    @Override
    public Bitmap getOverlayIcon() {
        return overlayIcon;
    }

    public void setOverlayIcon(Bitmap bitmap) {
        this.overlayIcon = bitmap;
    }
}
