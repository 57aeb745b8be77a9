/*
 * Hands touch down and up events to InputInjectorUtils and resets shared swipe state on each down.
 * A down clears all shared state, then goes as the first argument unless it matches the timing
 * case below; an up goes as the second argument; cancel and other actions are only logged.
 */
package net.ixlalor.quickstep.inputconsumers;

import android.util.Log;
import android.view.MotionEvent;

import net.ixlalor.quickstep.SwipeSharedState;
import net.ixlalor.quickstep.util.InputInjectorUtils;

public class InjectResetGestureInputConsumer extends ResetGestureInputConsumer {
    private static final String TAG = InjectResetGestureInputConsumer.class.getSimpleName();

    private boolean isValidTouchEvent = false;

    public InjectResetGestureInputConsumer(SwipeSharedState swipeSharedState) {
        super(swipeSharedState);
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        Log.d(TAG, "onMotionEvent ev = " + ev.getAction() + ", listener = " + mSwipeSharedState.getActiveListener());

        // getAction is not masked, so only single-pointer down, up and cancel match; moves and
        // pointer actions reach the default case and do nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "processMotionEvent ACTION_DOWN");
                // Clearing happens before the timing check, so even a down that is not handed on
                // resets shared state.
                mSwipeSharedState.clearAllState(false);
                // A down event whose event time is exactly 1ms after its down time is not injected
                if (ev.getEventTime() - ev.getDownTime() == 1) {
                    isValidTouchEvent = false;
                    return;
                }
                InputInjectorUtils.notifyInjectEvent(ev, null);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "processMotionEvent ACTION_UP inject up event");
                InputInjectorUtils.notifyInjectEvent(null, ev);
                isValidTouchEvent = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "processMotionEvent ACTION_CANCEL");
                isValidTouchEvent = false;
                break;
            default:
                break;
        }
    }
}
