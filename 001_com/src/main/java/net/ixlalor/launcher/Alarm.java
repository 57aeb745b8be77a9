package net.ixlalor.launcher;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the main thread: setAlarm arms it (again) for the given delay, and its
 * listener is told when the delay has passed, unless the alarm was cancelled first.
 */
public class Alarm implements Runnable {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnAlarmListener mAlarmListener;
    private boolean mAlarmPending = false;

    public void setOnAlarmListener(OnAlarmListener alarmListener) {
        mAlarmListener = alarmListener;
    }

    /** Arms the alarm to go off millisecondsInFuture from now, replacing a pending one. */
    public void setAlarm(long millisecondsInFuture) {
        // Drops an earlier post, so only the latest delay counts.
        mHandler.removeCallbacks(this);
        mAlarmPending = true;
        mHandler.postDelayed(this, millisecondsInFuture);
    }

    public void cancelAlarm() {
        mAlarmPending = false;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // A run that still gets through after cancelAlarm does nothing, as the flag was cleared.
        if (mAlarmPending) {
            // Cleared before the listener is called, so the listener can call setAlarm to re-arm.
            mAlarmPending = false;
            if (mAlarmListener != null) {
                mAlarmListener.onAlarm(this);
            }
        }
    }
}
