package net.ixlalor.launcher.quickpage.animator;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The item animator of the recommended cards' list: moves and changes follow their own curves.
 */
public class ConfigurableCardItemAnimator extends DefaultItemAnimator {

    private TimeInterpolator mChangeInterpolator;
    private TimeInterpolator mMoveInterpolator;

    /** A cubic Bezier easing curve through (0,0), (x1,y1), (x2,y2) and (1,1). */
    public static class EaseCubicInterpolator extends PathInterpolator {
        /**
         * The two control points shape the curve, e.g. (0.4, 0, 0.2, 1) starts slowly and ends
         * gently.
         */
        public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
            super(x1, y1, x2, y2);
        }
    }

    public void setChangeInterpolator(TimeInterpolator interpolator) {
        mChangeInterpolator = interpolator;
    }

    public TimeInterpolator getChangeInterpolator() {
        return mChangeInterpolator;
    }

    public void setMoveInterpolator(TimeInterpolator interpolator) {
        mMoveInterpolator = interpolator;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX,
            int toY) {
        // Returns false when nothing moved and no animation was queued; the interpolator is then
        // set but unused.
        boolean pending = super.animateMove(holder, fromX, fromY, toX, toY);
        if (mMoveInterpolator != null) {
            // Set after super, whose reset of the holder puts the default interpolator on the
            // view's animator; setting it earlier would be undone.
            holder.itemView.animate().setInterpolator(mMoveInterpolator);
        }
        return pending;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
            RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        boolean pending = super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
        if (mChangeInterpolator != null) {
            // As with moves, set after super has reset both holders.
            oldHolder.itemView.animate().setInterpolator(mChangeInterpolator);
            // newHolder may be null; then only the old view gets the curve.
            if (newHolder != null) {
                newHolder.itemView.animate().setInterpolator(mChangeInterpolator);
            }
        }
        return pending;
    }
}
