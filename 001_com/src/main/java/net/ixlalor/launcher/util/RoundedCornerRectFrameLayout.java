package net.ixlalor.launcher.util;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A frame whose content is clipped to a rectangle with rounded corners.
 */
public class RoundedCornerRectFrameLayout extends FrameLayout {

    private float mRadius;

    public RoundedCornerRectFrameLayout(Context context) {
        this(context, null);
    }

    public RoundedCornerRectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundedCornerRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read at each request, so a resize keeps the rounded shape with no
                // call here.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        // Without this the outline would only shape the shadow, not clip the children.
        setClipToOutline(true);
    }

    /** The corner radius, from a dimension resource. */
    public void setRadius(int dimenResId) {
        setRadius(getResources().getDimension(dimenResId));
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * An int argument goes to the resource overload, so a pixel radius must be passed as a float.
     */
    public void setRadius(float radius) {
        mRadius = radius;
        invalidateOutline();
    }
}
