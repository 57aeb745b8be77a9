package net.ixlalor.launcher;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CheckClickHelper {

    private View mView;
    private RectF mTouchRegion;
    private boolean mHandled;
    private int mTouchSlop;
    private View.OnClickListener mListener;

    public CheckClickHelper(View v) {
        this(v, null);
    }

    public CheckClickHelper(View v, View.OnClickListener listener) {
        mView = v;
        if (mView != null){
            mTouchSlop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
        }else{
            mTouchSlop = ViewConfiguration.getTouchSlop();
        }
        mTouchRegion = new RectF();
        mListener = listener;
    }

    public boolean onMotionEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The square is centred on the down point and uses integer division. For example,
                // a slop of 15 gives a half width of 7, so the square spans 14 px.
                mTouchRegion.set(event.getX() - mTouchSlop / 2,
                        event.getY() - mTouchSlop / 2,
                        event.getX() + mTouchSlop / 2,
                        event.getY() + mTouchSlop / 2);
                mHandled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                mHandled = eventsUpdate(event);
                break;
            case MotionEvent.ACTION_UP:
                mHandled = eventsUpdate(event);
                // Posting delays the click until the current event dispatch is finished. The
                // runnable then rechecks attachment, window focus and mHandled at that moment.
                mView.post(mCheckForClick);
                return mHandled;
        }
        return false;
    }

    private boolean eventsUpdate(MotionEvent event) {
        // Once false, the value stays false for the rest of the gesture, because only ACTION_DOWN
        // sets it true again.
        boolean handled = mHandled;
        if (handled) {
            handled = mTouchRegion.contains(event.getX(), event.getY());
        }
        return handled
                ? Utilities.pointInView(mView, event.getX(), event.getY(), mTouchSlop)
                : handled;
    }

    private Runnable mCheckForClick = () -> {
        if ((mView.getParent() != null)
                && mView.hasWindowFocus()
                && mHandled) {
            if (mListener != null) {
                mListener.onClick(mView);
            } else {
                mView.performClick();
            }
        }
    };
}
