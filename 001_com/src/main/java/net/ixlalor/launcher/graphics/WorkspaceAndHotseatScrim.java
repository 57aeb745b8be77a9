package net.ixlalor.launcher.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Property;
import android.view.View;

/**
 * The colour laid over the home screen, faded in by its progress (0 none, 1 full).
 */
public class WorkspaceAndHotseatScrim {

    /**
     * Lets animators drive the progress. set goes through setScrimProgress so the root is redrawn.
     */
    public static final Property<WorkspaceAndHotseatScrim, Float> SCRIM_PROGRESS =
            new Property<WorkspaceAndHotseatScrim, Float>(Float.TYPE, "scrimProgress") {
                @Override
                public Float get(WorkspaceAndHotseatScrim scrim) {
                    return scrim.mScrimProgress;
                }

                @Override
                public void set(WorkspaceAndHotseatScrim scrim, Float value) {
                    scrim.setScrimProgress(value);
                }
            };

    private final View mRoot;
    private int mScrimColor = Color.TRANSPARENT;
    private float mScrimProgress;

    public WorkspaceAndHotseatScrim(View root) {
        mRoot = root;
    }

    public void setScrimProgress(float progress) {
        // The root is invalidated only when the value actually changes.
        if (mScrimProgress != progress) {
            mScrimProgress = progress;
            mRoot.invalidate();
        }
    }

    public void setScrimColor(int color) {
        if (mScrimColor != color) {
            mScrimColor = color;
            mRoot.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        // The colour's own alpha is scaled by progress, e.g. alpha 128 at progress 0.5 gives 64.
        // Zero skips drawing.
        int alpha = Math.round(Color.alpha(mScrimColor) * mScrimProgress);
        if (alpha > 0) {
            // Keeps the colour's RGB and puts the scaled alpha in the top byte.
            canvas.drawColor((mScrimColor & 0x00FFFFFF) | (alpha << 24));
        }
    }
}
