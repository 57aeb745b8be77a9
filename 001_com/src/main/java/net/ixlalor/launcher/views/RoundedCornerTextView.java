package net.ixlalor.launcher.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

/**
 * A text label whose background is clipped to a pill: the corners are rounded by half its height.
 */
public class RoundedCornerTextView extends TextView {

    public RoundedCornerTextView(Context context) {
        this(context, null);
    }

    public RoundedCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A radius of half the height makes the short ends semicircles, e.g. 48 px tall
                // gives a 24 px radius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2f);
            }
        });
        // Clips the view's drawing to the outline, not just its shadow.
        setClipToOutline(true);
    }
}
