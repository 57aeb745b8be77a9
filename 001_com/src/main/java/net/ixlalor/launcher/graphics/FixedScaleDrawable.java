package net.ixlalor.launcher.graphics;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import net.ixlalor.launcher.IconPackHelper;

/**
 * Draws a legacy (not adaptive) icon at a fixed scale inside the layer of an adaptive icon, so that
 * it fits the icon shape: the scale is the adaptive icon scale of the asset pack in use.
 */
public class FixedScaleDrawable extends DrawableWrapper {

    /** The scale when no asset pack is in use, as IconPackHelper's own default. */
    private static final float DEFAULT_SCALE = 0.8f;
    /**
     * Shared by every instance, so a change of asset pack rescales all legacy icons at their next
     * draw.
     */
    private static float sScale = DEFAULT_SCALE;

    public FixedScaleDrawable(Drawable drawable) {
        super(drawable);
    }

    /** Follows the asset pack now in use (null when none). */
    public static void changeAssetPack(IconPackHelper assetPack) {
        sScale = assetPack == null ? DEFAULT_SCALE : assetPack.getAdaptiveIconScale();
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // Scaled about the centre of the bounds, so the icon shrinks toward its middle. The canvas
        // is restored after drawing.
        canvas.scale(sScale, sScale, getBounds().exactCenterX(), getBounds().exactCenterY());
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
