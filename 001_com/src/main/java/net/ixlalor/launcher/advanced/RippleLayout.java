package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A row that shows a touch ripple and reports the gesture: down, long press, up, and the end of
 * the ripple (the row's "click"; isLongPressed tells whether it followed a long press).
 */
public class RippleLayout extends RelativeLayout {
    private static final long RIPPLE_DURATION = 200;

    public boolean isLongPressed;
    private OnGestureDownListener mDownListener;
    private OnGestureUpListener mUpListener;
    private OnGestureLongPressListener mLongPressListener;
    private OnRippleCompleteListener mRippleCompleteListener;
    private final GestureDetector mGestureDetector;

    public RippleLayout(Context context) {
        super(context);
        // A clickable view takes the down event, so it also gets the move and up events of the
        // gesture and shows the pressed ripple.
        setClickable(true);
        setBackground(new RippleDrawable(ColorStateList.valueOf(Color.LTGRAY), null, null));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                isLongPressed = true;
                if (mLongPressListener != null) {
                    mLongPressListener.onGestureLongPress(e);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so it can time a long press from the down.
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The flag is cleared on each down. It stays true after a long press through the
                // up, until the completion callback has read it.
                isLongPressed = false;
                if (mDownListener != null) {
                    mDownListener.onGestureDown(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mUpListener != null) {
                    mUpListener.onGestureUp(event);
                }
                if (mRippleCompleteListener != null) {
                    // The completion runs a fixed 200 ms after the up, whether or not a long press
                    // came first. A cancelled gesture posts none.
                    postDelayed(() -> mRippleCompleteListener.onComplete(this), RIPPLE_DURATION);
                }
                break;
            default:
                break;
        }
        // The superclass keeps the pressed state and the ripple in step with the touch.
        return super.onTouchEvent(event);
    }

    public void setOnGestureDownListener(OnGestureDownListener listener) {
        mDownListener = listener;
    }

    public void setOnGestureUpListener(OnGestureUpListener listener) {
        mUpListener = listener;
    }

    public void setOnGestureLongPressListener(OnGestureLongPressListener listener) {
        mLongPressListener = listener;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mRippleCompleteListener = listener;
    }

    public interface OnGestureDownListener {
        boolean onGestureDown(MotionEvent event);
    }

    public interface OnGestureUpListener {
        boolean onGestureUp(MotionEvent event);
    }

    public interface OnGestureLongPressListener {
        void onGestureLongPress(MotionEvent event);
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleLayout rippleLayout);
    }
}
