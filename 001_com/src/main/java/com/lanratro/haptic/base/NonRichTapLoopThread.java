package com.lanratro.haptic.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

/**
 * Plays HE patterns on a plain vibrator, loop times with interval ms between the plays, on its
 * own thread. The interval and strength of a running loop can be changed, and the loop paused.
 */
public class NonRichTapLoopThread extends HandlerThread {
    private static final String TAG = "NonRichTapLoopThread";
    private final Vibrator mVibrator;
    private Handler mHandler;
    private HapticPattern mPattern;
    private int[] mEvents;
    private int mPlayed;
    private int mInterval;
    private int mAmplitude;
    private long mPausedUntil;

    public NonRichTapLoopThread(Context context) {
        super(TAG);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Created lazily: the looper exists only once the thread runs, and getLooper() waits for it.
     */
    private synchronized Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }

    private final Runnable mPlayOnce = new Runnable() {
        @Override
        public void run() {
            synchronized (NonRichTapLoopThread.this) {
                // The loop ends after pattern.loop plays. stopPattern clears mPattern, so a run
                // that is already posted also ends.
                if (mPattern == null || mEvents == null || mPlayed >= mPattern.loop) {
                    return;
                }
                long wait = mPausedUntil - SystemClock.uptimeMillis();
                // While paused, the play is posted again for the rest of the pause instead of
                // being dropped.
                if (wait > 0) {
                    handler().postDelayed(this, wait);
                    return;
                }
                // The waveform is rebuilt for each play, so a changed amplitude takes effect on
                // the next play.
                Object[] waveform = HapticPattern.toWaveform(mEvents, mAmplitude);
                long[] timings = (long[]) waveform[0];
                long duration = 0;
                for (long t : timings) {
                    duration += t;
                }
                if (timings.length > 0) {
                    mVibrator.vibrate(VibrationEffect.createWaveform(timings, (int[]) waveform[1], -1));
                }
                mPlayed++;
                // The next play starts after this one's total length plus the interval: a 120 ms
                // waveform with a 200 ms interval repeats every 320 ms.
                handler().postDelayed(this, duration + mInterval);
            }
        }
    };

    public synchronized void startPattern(HapticPattern pattern) {
        try {
            mEvents = HapticPattern.parseEvents(pattern.heString);
        } catch (Exception e) {
            Log.e(TAG, "bad HE pattern: " + e);
            // A pattern that fails to parse leaves the current loop running unchanged.
            return;
        }
        // Removes a queued play of the previous pattern, so two loops never interleave.
        handler().removeCallbacks(mPlayOnce);
        mPattern = pattern;
        mPlayed = 0;
        // An interval of -1 means no pause; an amplitude of 0 or -1 means full strength.
        mInterval = Math.max(0, pattern.interval);
        mAmplitude = pattern.amplitude > 0 ? pattern.amplitude : Utils.MAX_STRENGTH_VALUE;
        handler().post(mPlayOnce);
    }

    /**
     * Takes the interval and the amplitude of the pattern, where they are given (not -1).
     */
    public synchronized void updateParameter(HapticPattern pattern) {
        if (pattern.interval >= 0) {
            mInterval = pattern.interval;
        }
        if (pattern.amplitude > 0) {
            mAmplitude = pattern.amplitude;
        }
    }

    public synchronized void pauseLoop(int ms) {
        mPausedUntil = SystemClock.uptimeMillis() + ms;
    }

    public synchronized void stopPattern() {
        mPattern = null;
        handler().removeCallbacks(mPlayOnce);
        mVibrator.cancel();
    }

    public void quitThread() {
        // stopPattern runs first to remove the queued play; quitSafely then lets only messages
        // already due run.
        stopPattern();
        quitSafely();
    }
}
