/*
 * Decides whether a touch gesture is a swipe and, if it is not, replays the recorded events
 * through InputInjectorUtils. ACTION_DOWN stores a copy of the down event and posts a timeout.
 * Each ACTION_MOVE checks elapsed time, velocity and distance, moving the state from
 * SWIPE_DETECTING to SWIPE_SUCCESS or SWIPE_FAIL. ACTION_UP or ACTION_CANCEL finishes the gesture
 * and calls resetState, which also clears the public handler, listener, velocityTracker and
 * needInject fields, so these hold for one gesture only. Replayed events come back as input and
 * are recognized by interceptInjectEvent and isValidEvent through lastActionDownEventTime and a
 * one millisecond gap between event time and down time.
 */
package net.ixlalor.quickstep.helper

import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import net.ixlalor.launcher.Utilities
import net.ixlalor.launcher.config.FeatureFlags
import net.ixlalor.quickstep.util.InputInjectorUtils
import net.ixlalor.quickstep.util.SingletonHolder
import kotlin.math.absoluteValue

class InjectInputInterceptHelper private constructor() {
    companion object INSTANCE : SingletonHolder<InjectInputInterceptHelper>(::InjectInputInterceptHelper) {
        private const val TAG = "InjectInputInterceptHelper"
        /**
         * Compared against velocities from computeCurrentVelocity(1000), so the unit is pixels per
         * second.
         */
        private const val VELOCITY_MINIMUM_THRESHOLD = 200
        /**
         * Checked on each move, so a move arriving more than 300 ms after the down fails the swipe
         * even when it is fast.
         */
        private const val SWIPE_TIMEOUT_MS = 300L
        /**
         * Delay of the posted timeoutRunnable, which covers gestures where no move arrives at all.
         */
        private const val SWIPE_TIMEOUT_MS_WITHOUT_MOVE = 350L
    }

    var velocityTracker: VelocityTracker? = null
    private var gestureState = State.SWIPE_DETECTING
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var downTime = 0L
    private var downEvent: MotionEvent? = null
    private var upEvent: MotionEvent? = null
    private var pointerEvent: ArrayList<MotionEvent> = ArrayList<MotionEvent>()
    private var passedMinimumMoveSlopInject = false
    /**
     * Gates injectAllEvent; resetState sets it back to false, so it must be set again for each
     * gesture.
     */
    var needInject: Boolean = false
    /**
     * Keeps the replay to once per gesture, because every later move in SWIPE_FAIL calls
     * injectAllEvent again.
     */
    private var hasInjectEvent: Boolean = false
    var handler: Handler? = null
    var listener: IGestureStateChangeListener? = null
    var displayRotation: Int = 0

    // event time of the last down event, used to recognize injected events
    private var lastActionDownEventTime = 0L

    /**
     * Only SWIPE_FAIL leads to a replay; SWIPE_SUCCESS does nothing here. ev is used only as a
     * null check.
     */
    private fun onGestureStateChange(ev: MotionEvent?) {
        if (ev == null) {
            return
        }
        Log.d(TAG, "onGestureStateChange: statue = $gestureState")
        if (gestureState == State.SWIPE_DETECTING) {
            return
        }
        if (gestureState == State.SWIPE_FAIL) {
            injectAllEvent()
        }
    }

    /**
     * If the failure is decided during a move, upEvent is still null here, and the up is sent
     * later by injectUpEventIfNeed.
     */
    private fun injectAllEvent() {
        if (!needInject || hasInjectEvent) {
            Log.d(TAG, "injectAllEvent: skip")
            return
        }
        Log.d(TAG, "injectAllEvent: ")
        hasInjectEvent = true
        if (pointerEvent.isEmpty()) {
            InputInjectorUtils.notifyInjectEvent(downEvent, upEvent)
        } else {
            InputInjectorUtils.notifyInjectAllEvent(downEvent,upEvent,pointerEvent)
        }
    }

    private fun injectUpEventIfNeed() {
        if (upEvent == null) {
            Log.d(TAG, "injectUpEventIfNeed: skip")
            return
        }
        Log.d(TAG, "injectUpEventIfNeed: inject up event")
        Log.d(TAG, "injectUpEventIfNeed: ")
        InputInjectorUtils.notifyInjectEvent(null, upEvent)
    }

    /**
     * Runs on the handler 350 ms after the down; if no move has decided the gesture by then, it
     * fails it and triggers the replay.
     */
    private val timeoutRunnable = Runnable {
        if (gestureState == State.SWIPE_DETECTING){
            Log.d(TAG, "swipe fail, time out")
            Log.d(TAG, "timeoutRunnable")
            gestureState = State.SWIPE_FAIL
            onGestureStateChange(downEvent)
        }
    }

    /**
     * Once the state is SWIPE_SUCCESS, it is not called again for the rest of the gesture. For
     * example, a move 120 ms after the down with an X velocity of 250 px/s gives SWIPE_SUCCESS.
     */
    private fun detectSwipe(passedMinimumMoveSlop : Boolean) {
        if (SystemClock.uptimeMillis() - downTime > SWIPE_TIMEOUT_MS) {
            Log.d(TAG, "swipe fail")
            gestureState = State.SWIPE_FAIL
            return
        }
        // A tracker cleared by resetState, or never set, makes every checked move a failure.
        if (velocityTracker == null) {
            gestureState = State.SWIPE_FAIL
            return
        }
        velocityTracker!!.computeCurrentVelocity(1000)
        val vX = velocityTracker!!.getXVelocity(activePointerId).absoluteValue
        val vY = velocityTracker!!.getYVelocity(activePointerId).absoluteValue
        if (vX > VELOCITY_MINIMUM_THRESHOLD || vY > VELOCITY_MINIMUM_THRESHOLD || passedMinimumMoveSlop) {
            Log.d(TAG, "detectSwipe -> set gestureState to SWIPE_SUCCESS")
            gestureState = State.SWIPE_SUCCESS
        }
    }

    /**
     * intercept positional motion events, and use velocity tracker to
     * record whether it can be detected for swipe.
     * return true when it's a failed swipe.
     * @param ev current positional motion event.
     */
    fun interceptAndInjectMotionEvent(ev: MotionEvent, squaredMinimumTouchSlop:Float): Boolean {
        // With the flag off, nothing is recorded and no event is ever reported as a failed swipe.
        if (!FeatureFlags.ENABLE_TOUCH_INJECTION) {
            return false
        }
        val action: Int = ev.actionMasked
        when (action) {
            MotionEvent.ACTION_MOVE -> {

                if (downEvent == null) {
                    Log.d(TAG, "interceptAndInjectMotionEvent: no down action")
                    return false
                }

                // Squared distances avoid a square root. For example, dx 6 and dy 8 give 100,
                // which is at least a squared slop of 64, so the result is true.
                passedMinimumMoveSlopInject = if (Utilities.squaredHypot(
                        ev.x - downEvent!!.x,
                        ev.y - downEvent!!.y
                    ) >= squaredMinimumTouchSlop
                ) {
                    true
                } else {
                    false
                }
                if (gestureState == State.SWIPE_DETECTING) {

                    detectSwipe(passedMinimumMoveSlopInject)
                }
                // On failure the replay happens once, and this and every later move return true.
                onGestureStateChange(ev)
                if (gestureState == State.SWIPE_FAIL) {
                    return true
                }
                Log.d(TAG, "interceptAndInjectMotionEvent: action move")
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Log.d(
                    TAG, "interceptAndInjectMotionEvent: " + "event finished, and action is "
                            + ev.actionMasked
                )
                // Copied because the caller's event may be reused after this call; resetState
                // recycles the copy.
                upEvent = MotionEvent.obtain(ev)
                // If the gesture is still undecided at the end, the listener gets true, and the
                // replay includes this up or cancel event.
                if (gestureState == State.SWIPE_DETECTING) {
                    if (velocityTracker != null) {
                        listener?.onSwipeFailed(ev, true)
                    }

                    injectAllEvent()
                    Log.d(TAG, "interceptAndInjectMotionEvent: action up and swipe detecting")
                } else if (gestureState == State.SWIPE_FAIL) {
                    // The down was already replayed when the failure was found, so only a real up
                    // is sent; a cancel is not replayed.
                    if (ev.actionMasked == MotionEvent.ACTION_UP) {
                        injectUpEventIfNeed()
                    }
                    if (velocityTracker != null) {
                        listener?.onSwipeFailed(ev, false)
                    }
                    Log.d(TAG, "interceptAndInjectMotionEvent: action up and swipe fail")
                }
                // Runs for every end state, including SWIPE_SUCCESS, where nothing is injected.
                resetState()
            }
            MotionEvent.ACTION_DOWN -> {
                // The id of the first pointer is the one whose velocity detectSwipe reads.
                activePointerId = ev.getPointerId(0)
                downTime = SystemClock.uptimeMillis()
                val tempHandler = handler
                downEvent = MotionEvent.obtain(ev)
                // With no handler set, no timeout is posted, and a gesture without moves is
                // decided only at its up.
                tempHandler?.postDelayed(timeoutRunnable, SWIPE_TIMEOUT_MS_WITHOUT_MOVE)
                passedMinimumMoveSlopInject = false
                Log.d(TAG, "interceptAndInjectMotionEvent: action down")
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // Secondary pointer events are copied so injectAllEvent can replay them with the
                // down and up.
                pointerEvent.add(MotionEvent.obtain(ev))
            }
        }
        return false
    }

    /**
     * return true when it's a injected motion event.
     * @param ev current positional motion event.
     */
    fun interceptInjectEvent(ev: MotionEvent, valid:(valid:Boolean)->Unit):Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            Log.d(TAG, "interceptInjectEvent: action down")

            // An injected down is detected by an event time exactly 1 ms after its down time, for
            // example 1001 against 1000, or by an event time equal to the previous recorded down.
            val lastDownTime=lastActionDownEventTime
            lastActionDownEventTime = ev.eventTime
            // The callback gets true first and then false for an injected down, so it can be
            // called twice for one event.
            valid.invoke(true)
            if ((ev.eventTime - ev.downTime) == 1L ||
                lastDownTime == lastActionDownEventTime) {

                Log.d(TAG, "interceptInjectEvent -> the event is injected event")
                valid.invoke(false)
                return true
            }
        }
        return false
    }
    /**
     * return false when it's a injected motion event.
     * @param ev current positional motion event.
     */
    fun isValidEvent(ev: MotionEvent) : Boolean {
        // This does not update the stored time, so any event whose event time equals the last down
        // recorded by interceptInjectEvent counts as injected.
        if ((ev.eventTime - ev.downTime) == 1L ||
            lastActionDownEventTime == ev.eventTime) {
            Log.d(TAG, "isValidEvent -> the event is injected event")
            return false
        }
        return true
    }

    /**
     * Same check and update of lastActionDownEventTime as the overload above, without the
     * callback.
     */
    fun interceptInjectEvent(ev: MotionEvent):Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            Log.d(TAG, "interceptInjectEvent: action down")
            val lastDownTime=lastActionDownEventTime
            lastActionDownEventTime = ev.eventTime
            if ((ev.eventTime - ev.downTime) == 1L ||
                lastDownTime == lastActionDownEventTime) {

                Log.d(TAG, "interceptInjectEvent -> the event is injected event")
                return true
            }
        }
        return false
    }

    /**
     * Replays the recorded events, if needInject allows it and no replay has happened yet, before
     * clearing everything.
     */
    fun forceCancelGesture() {
        Log.d(TAG, "forceCancelGesture: ")
        injectAllEvent()
        resetState()
    }

    fun resetState() {
        Log.d(TAG, "resetState: ")
        // The copies made with MotionEvent.obtain are recycled here, so no stored event may be
        // used after this call.
        downEvent?.recycle()
        upEvent?.recycle()
        pointerEvent.forEach {
            it.recycle()
        }
        downEvent = null
        upEvent = null
        pointerEvent.clear()
        hasInjectEvent = false
        needInject = false
        gestureState = State.SWIPE_DETECTING
        handler?.let {
            // When the handler holds no pending timeout there is nothing to remove, and the
            // remaining fields are still cleared below.
            if (!it.hasCallbacks(timeoutRunnable)) {
                return@let
            }
            // Removing the callback stops a stale timeout from failing the next gesture.
            it.removeCallbacks(timeoutRunnable)
        }
        // Until these are assigned again, no timeout is posted, no listener is called, and
        // detectSwipe fails every checked move.
        velocityTracker = null
        handler = null
        listener = null
    }

    interface IGestureStateChangeListener {
        /**
         * finishAnimBeforeInject is true when the gesture ended while still undecided and false
         * when the failure was found earlier.
         */
        fun onSwipeFailed(ev: MotionEvent, finishAnimBeforeInject: Boolean)
    }

    enum class State {
        /* ongoing */
        SWIPE_DETECTING,
        /* a swipe was detected */
        SWIPE_SUCCESS,
        /* not a swipe, the events get injected */
        SWIPE_FAIL
    }
}
