/*
 * One-shot timer polled from a render loop: start() arms it at the current elapsed realtime plus
 * the delay, and each tick() fires the listener once that moment has passed, then disarms until
 * start() is called again.
 */
package com.ixlalor.weathereffect.sunny;

import android.os.SystemClock;

import com.valberen.gdxlite.math.MathUtils;

public class FrameAlarmClock {
    private static final long DELAY_TIME_MAX = 1000000000L;

    private long mAlarmTime;
    private boolean mAlarmEnable = false;
    private long mDelayTime;
    private OnWakeUpListener mListener;

    FrameAlarmClock(long delayTime, OnWakeUpListener listener) {
        // The delay is added to SystemClock.elapsedRealtime in milliseconds and kept within 0 to
        // 1e9, so a negative delay fires on the first tick after start().
        mDelayTime = MathUtils.clamp(delayTime, 0L, DELAY_TIME_MAX);
        mListener = listener;
    }

    public interface OnWakeUpListener {
        void onWakeUp();
    }

    public void setOnWakeUpListener(OnWakeUpListener listener) {
        mListener = listener;
    }

    public void start() {
        mAlarmTime = SystemClock.elapsedRealtime() + mDelayTime;
        mAlarmEnable = true;
    }

    void stop() {
        mAlarmEnable = false;
    }

    void tick() {
        // The check is strictly later than the alarm time, and the alarm is disarmed before the
        // callback, so the listener may call start() to re-arm it.
        if (mAlarmEnable && SystemClock.elapsedRealtime() > mAlarmTime) {
            mAlarmEnable = false;
            if (mListener != null) {
                mListener.onWakeUp();
            }
        }
    }
}
