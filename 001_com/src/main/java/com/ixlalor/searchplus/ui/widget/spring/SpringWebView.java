package com.ixlalor.searchplus.ui.widget.spring;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.EdgeEffect;

/**
 * The terms page of the consent screen; pulled past its top or bottom it stretches through the
 * edge effects of its SpringRelativeLayout.
 */
public class SpringWebView extends WebView {
    private EdgeEffect mTopEdge;
    private EdgeEffect mBottomEdge;

    public SpringWebView(Context context) {
        super(context);
    }

    public SpringWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEdgeEffectFactory(SpringRelativeLayout.ViewEdgeEffectFactory factory) {
        mTopEdge = factory.createEdgeEffect(this, true);
        mBottomEdge = factory.createEdgeEffect(this, false);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only touch drags count, and only after setEdgeEffectFactory. Height must be positive
        // because the pull is a fraction of it.
        if (isTouchEvent && mTopEdge != null && getHeight() > 0) {
            if (scrollY + deltaY < 0) {
                // Past the top deltaY is negative, so it is negated. A drag of -30 on a 600 px
                // view pulls 0.05.
                mTopEdge.onPull(-(float) deltaY / getHeight(), 0.5f);
            } else if (scrollY + deltaY > scrollRangeY) {
                mBottomEdge.onPull((float) deltaY / getHeight(), 0.5f);
            }
        }
        // super still runs so the page scrolls as usual.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        int action = event.getActionMasked();
        // Both edges are set together, so checking mTopEdge covers mBottomEdge. Up or cancel
        // releases both.
        if (mTopEdge != null && (action == android.view.MotionEvent.ACTION_UP
                || action == android.view.MotionEvent.ACTION_CANCEL)) {
            mTopEdge.onRelease();
            mBottomEdge.onRelease();
        }
        return super.onTouchEvent(event);
    }
}
