/*
 * A CoordinatorLayout that takes insets from the launcher and forwards them to an optional
 * Callback. It also turns the window's mandatory system gesture insets into a band along its
 * edges. Touch gestures that start inside that band are refused, so the system gesture can take
 * them. mTouchExcludeRegion starts empty, so nothing is refused until setInsets has run while the
 * view is attached.
 */
package net.ixlalor.launcher.quickpage;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewDebug;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import net.ixlalor.launcher.Insettable;
import net.ixlalor.quickstep.SysUINavigationMode;

public class QuickPageCoordinatorLayout extends CoordinatorLayout implements Insettable{

    private static final String TAG = QuickPageCoordinatorLayout.class.getSimpleName();

    private Callback mCallback;

    public QuickPageCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickPageCoordinatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setInsets(Rect rawMargin) {

        // The callback is notified first, even when root window insets are not available and the
        // band stays unchanged.
        if (mCallback != null){
            mCallback.onInsetsChange(rawMargin);
        }

        // getRootWindowInsets is null while the view is detached. In that case the band keeps its
        // previous values.
        if (getRootWindowInsets() != null ){
            Insets gestureInsets = getRootWindowInsets().getMandatorySystemGestureInsets();
            Log.d(TAG,"setInsets# gestureInsets: "+gestureInsets.toString());
            int bottom = gestureInsets.bottom;
            if (SysUINavigationMode.isGesturalMode(getContext())){
                // In gesture navigation, a zero bottom inset falls back to the height of the swipe
                // touch region. For example, a region from 2200 to 2340 gives a bottom of 140.
                if (bottom == 0){
                    RectF rectF = SysUINavigationMode.INSTANCE.get(getContext()).getSwipeTouchRegion();
                    bottom = (int)(rectF.bottom - rectF.top);
                }
            }
            // The Rect holds an inset width for each edge, not coordinates. dispatchTouchEvent
            // subtracts right and bottom from the view's width and height.
            mTouchExcludeRegion.set(
                    gestureInsets.left,
                    gestureInsets.top,
                    gestureInsets.right,
                    bottom
            );
        }
    }

    public interface Callback {
        void onInsetsChange(Rect insets);
    }

    @ViewDebug.ExportedProperty(category = "shelf")
    private final Rect mTouchExcludeRegion = new Rect();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. Returning false for it means the view gets none of the rest
        // of that gesture. For example, with height 2000 and bottom 140, a down at y 1900 is past
        // 1860 and is refused.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getY() < mTouchExcludeRegion.top ||
                    ev.getX() < mTouchExcludeRegion.left ||
                    ev.getX() > getWidth() - mTouchExcludeRegion.right ||
                    ev.getY() > getHeight() - mTouchExcludeRegion.bottom) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


}
