package net.ixlalor.launcher.quickpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.ixlalor.launcher.quickpage.ItemTouchManager;
import net.ixlalor.launcher.quickpage.QuickPageProxy;

/**
 * The list of the Shelf's cards: it glows at the top or bottom edge only where allowed, lets a
 * dragged card keep the touch, and leaves edit mode on a tap beside the cards.
 */
public class RecyclerViewWrapper extends RecyclerView {

    private QuickPageProxy mQuickPageCallback;
    private ItemTouchManager mItemTouchHelperCallback;
    /**
     * Both edges glow until setAllowGlowing turns one off.
     */
    private boolean mAllowTopGlowing = true;
    private boolean mAllowBottomGlowing = true;

    public RecyclerViewWrapper(Context context) {
        this(context, null);
    }

    public RecyclerViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEdgeEffectFactory(new EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                return new EdgeEffect(view.getContext()) {
                    @Override
                    public boolean draw(android.graphics.Canvas canvas) {
                        // Directions other than top and bottom always glow. Returning false from
                        // draw asks for no further frames of the effect.
                        boolean allowed = direction == DIRECTION_TOP ? mAllowTopGlowing
                                : direction != DIRECTION_BOTTOM || mAllowBottomGlowing;
                        return allowed && super.draw(canvas);
                    }
                };
            }
        });
    }

    public void setQuickPageCallback(QuickPageProxy callback) {
        mQuickPageCallback = callback;
    }

    public void setItemTouchHelperCallback(ItemTouchManager callback) {
        mItemTouchHelperCallback = callback;
    }

    /** Whether the list glows when pulled past its top and past its bottom. */
    public void setAllowGlowing(boolean top, boolean bottom) {
        mAllowTopGlowing = top;
        mAllowBottomGlowing = bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While a card is dragged or resized, the list must not intercept the touch, or it would
        // start scrolling and take the gesture from the card.
        if (mItemTouchHelperCallback != null
                && mItemTouchHelperCallback.hasItemInteractionStarted()) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a lift over space with no card under it leaves edit mode. The event still goes on
        // to RecyclerView either way.
        if (e.getActionMasked() == MotionEvent.ACTION_UP && mQuickPageCallback != null
                && mQuickPageCallback.isEditingQuickPageItem()
                && findChildViewUnder(e.getX(), e.getY()) == null) {
            mQuickPageCallback.leaveQuickPageEditMode();
        }
        return super.onTouchEvent(e);
    }
}
