package com.heytap.iflow.common.ui.widget.refresh.header;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

/**
 * The round disc the refresh spinner turns on: an oval of one colour with an elevation shadow.
 */
public class CircleImageView extends ImageView {

    /** shadowDp: the disc's elevation in dp. */
    public CircleImageView(Context context, int color, float shadowDp) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
        // Elevation is shadowDp * density / 4; 4 dp at density 2 gives 2 px.
        setElevation(shadowDp * getResources().getDisplayMetrics().density / 4f);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the oval's paint instead of replacing the background, so the disc keeps its
        // round shape.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
            invalidate();
        } else {
            super.setBackgroundColor(color);
        }
    }
}
