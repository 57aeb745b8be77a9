package com.ixlalor.searchplus.ui.widget.spring;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Root layout of the search screens whose listed children stretch when scrolled past their end
 * and spring back when let go, instead of showing the edge glow.
 */
public class SpringRelativeLayout extends RelativeLayout {
    /**
     * Scales each pull. A drag of 0.1 of the view height moves it 0.03 of its height.
     */
    private static final float PULL_FACTOR = 0.3f;
    /**
     * Only views with these ids stretch. For any other view the effect does nothing visible, since
     * draw returns false.
     */
    private final Set<Integer> mSpringViewIds = new HashSet<>();

    public SpringRelativeLayout(Context context) {
        super(context);
    }

    public SpringRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addSpringView(int viewId) {
        mSpringViewIds.add(viewId);
    }

    public ViewEdgeEffectFactory createViewEdgeEffectFactory() {
        return new ViewEdgeEffectFactory();
    }

    /** The edge effects of a RecyclerView child added by id: it stretches instead of glowing. */
    public RecyclerView.EdgeEffectFactory createEdgeEffectFactory() {
        return new RecyclerView.EdgeEffectFactory() {
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                // Any direction other than top moves the view up.
                return new SpringEdgeEffect(view, direction == DIRECTION_TOP);
            }
        };
    }

    /** A drag scrolled the list: a child still stretched by an earlier pull springs back. */
    public void onRecyclerViewScrolled() {
        for (int id : mSpringViewIds) {
            View view = findViewById(id);
            if (view != null && view.getTranslationY() != 0) {
                // 250 ms, the same duration onRelease uses.
                view.animate().translationY(0).setDuration(250).start();
            }
        }
    }

    /** Makes the edge effects of a scrolling child; only children added by id move. */
    public class ViewEdgeEffectFactory {
        /** @param top true for the top edge, which pulls the view down */
        public EdgeEffect createEdgeEffect(View view, boolean top) {
            return new SpringEdgeEffect(view, top);
        }
    }

    private class SpringEdgeEffect extends EdgeEffect {
        private final View mView;
        /**
         * +1 moves the view down for the top edge, -1 moves it up for the bottom edge.
         */
        private final int mSign;
        private float mDistance;

        SpringEdgeEffect(View view, boolean top) {
            super(view.getContext());
            mView = view;
            mSign = top ? 1 : -1;
        }

        @Override
        public void onPull(float deltaDistance, float displacement) {
            if (!mSpringViewIds.contains(mView.getId())) {
                return;
            }
            // Pulls add up over one gesture as a fraction of height. Two pulls of 0.1 give 0.06,
            // which is 60 px on a 1000 px view.
            mDistance += deltaDistance * PULL_FACTOR;
            mView.setTranslationY(mSign * mDistance * mView.getHeight());
        }

        @Override
        public void onRelease() {
            // Reset so the next gesture starts from zero.
            mDistance = 0;
            mView.animate().translationY(0).setDuration(250).start();
        }

        @Override
        public boolean draw(android.graphics.Canvas canvas) {
            // Returning false draws no glow and requests no further frame; the stretch is the only
            // feedback.
            return false;
        }
    }
}
