package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An image clipped to the largest circle that fits the view. */
public class CircleImageView extends ImageView {

    /**
     * Code-built views get the same circular clip and crop as inflated ones.
     */
    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Cropping fills the whole view, so the circle has no empty edges inside it.
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A 200×100 view gives size 100, left 50, top 0: a circle of diameter 100 in the
                // middle.
                int size = Math.min(view.getWidth(), view.getHeight());
                int left = (view.getWidth() - size) / 2;
                int top = (view.getHeight() - size) / 2;
                outline.setOval(left, top, left + size, top + size);
            }
        });
        // The clip is on from the start.
        setClipToOutline(true);
    }

    /** Turns the circular clip on or off; the global search's contact rows turn it on. */
    public void setShapeChangeEnabled(boolean enabled) {
        setClipToOutline(enabled);
    }
}
