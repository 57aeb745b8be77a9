/*
 * Measures how long something stays both selected and focused, adding up time across focus
 * interruptions and reporting the total when selection ends. The clock runs only while both flags
 * are true. setSelected and setFocused change their flag and, on a real change, start or pause the
 * clock, and each pause adds the elapsed slice to a running total. Leaving selection closes any
 * open slice and, if the total is positive, hands the first start time and the total to the
 * callback, then zeroes the counters. Instances hold mutable state without locking.
 */
package com.heytap.iflow.common.util;

import android.text.TextUtils;

import com.heytap.iflow.common.log.Log;

import java.util.Locale;

public class DurationRecord {
    public static final long THRESHOLD = 1000;
    public static final int STAT_STATE_NONE = 0;
    public static final int STAT_STATE_LOAD = 1;
    public static final int STAT_STATE_VIEW = 2;

    /**
     * When true, starting, pausing and summarizing are logged at debug level.
     */
    private static boolean TRACE = true;
    private static final String TAG = "DurationRecord";

    private String mRecordTag;

    private boolean mIsSelected;
    private boolean mIsFocused;

    /**
     * Wall-clock start of the first slice of the current record, passed to the callback as
     * enterMillis.
     */
    private long mEnterMillis;
    /**
     * Sum of closed slices since the last report or selection start.
     */
    private long mTotalMillis;
    /**
     * Start of the open slice, meaningful only while mIsRecording is true.
     */
    private long mStartMillis;
    private boolean mIsRecording;
    private IDurationCallback mCallback;

    static {
        checkPkg();
    }

    /**
     * Receives a finished record: enterMillis is the wall-clock start of the first slice, and
     * millis is the positive accumulated total.
     */
    public interface IDurationCallback {
        // Runs the package check when the interface is initialized
        boolean PKG_CHECKED = runPkgCheck();

        static boolean runPkgCheck() {
            checkPkg();
            return true;
        }

        void onDurationRecord(DurationRecord record, long enterMillis, long millis);

        /**
         * Same lookup-and-exit check, keyed to the nested interface's name.
         */
        static void checkPkg() {
            try {
                Class.forName(
                        "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . D u r a t i o n R e c o r d $ I D u r a t i o n C a l l b a c k"
                                .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Starts unselected, unfocused and idle. A null or empty tag falls back to the class log tag.
     */
    public DurationRecord(String tag) {
        mRecordTag = (TextUtils.isEmpty(tag)) ? TAG : tag;
        mIsSelected = false;
        mIsFocused = false;

        mTotalMillis = 0;
        mStartMillis = 0;

        mIsRecording = false;
    }

    public String getRecordTag() {
        return mRecordTag;
    }

    /**
     * Replaces the tag only when Objects.equal reports a difference. Unlike the constructor, a
     * null or empty tag is stored as given.
     */
    public void setRecordTag(String tag) {
        if (!Objects.equal(tag, mRecordTag)) {
            mRecordTag = tag;
        }
    }

    /**
     * Reads the total so far, including the open slice, without changing state. A clock that moved
     * backwards adds 0. For example, a total of 1500 with a slice started 200 ms ago gives 1700.
     */
    public long computeOnce() {
        long result = mTotalMillis;
        if (mIsRecording) {
            long delta = System.currentTimeMillis() - mStartMillis;
            if (delta < 0) delta = 0;
            result += delta;
        }
        if (result < 0) result = 0;
        return result;
    }

    public void setCallback(IDurationCallback callback) {
        mCallback = callback;
    }

    /**
     * Repeating the current value does nothing, so no enter or leave step runs twice.
     */
    public void setSelected(boolean select) {
        if (mIsSelected != select) {
            mIsSelected = select;
            if (select) {
                onSelectEnter();
            } else {
                onSelectLeave();
            }
        }
    }

    /**
     * A new selection discards any total left from an earlier one. If recording is already on, the
     * state is inconsistent, so it is logged and left untouched.
     */
    private void onSelectEnter() {
        if (mIsRecording) {
            Log.e(TAG, "onSelectEnter: MEET_ERROR: mIsRecording is true: " +
                    "total=%d, start=%d", mTotalMillis, mStartMillis);
            return;
        }
        mTotalMillis = 0;
        mStartMillis = 0;
        // The clock starts here only if focus is already held. Otherwise onFocusEnter starts it
        // when focus arrives.
        if (mIsFocused) {
            if (TRACE) Log.d(TAG, "onSelectEnter: %s: enter record", mRecordTag);
            mIsRecording = true;
            mStartMillis = System.currentTimeMillis();
            // mTotalMillis was just zeroed, so the enter time becomes the start of this first
            // slice.
            if (mTotalMillis == 0) {
                mEnterMillis = mStartMillis;
            }
        }
    }

    /**
     * Reports only after the open slice is folded into the total, so time up to this moment is
     * included.
     */
    private void onSelectLeave() {
        if (mIsRecording) {
            stopRecord();
        }
        if (mTotalMillis > 0) {
            performCallback();
        }
    }

    public void setFocused(boolean focus) {
        if (mIsFocused != focus) {
            mIsFocused = focus;
            if (focus) {
                onFocusEnter();
            } else {
                onFocusLeave();
            }
        }
    }

    /**
     * Resumes only while selected. mEnterMillis is set only while the total is still 0, so after
     * focus leaves for 2 s and returns, the original enter time is kept.
     */
    private void onFocusEnter() {
        if (mIsRecording) {
            Log.e(TAG, "onFocusEnter: MEET ERROR: mIsRecording is true, total=%d, start=%d",
                    mTotalMillis, mStartMillis);
            return;
        }
        if (mIsSelected) {
            if (TRACE) Log.d(TAG, "onFocusEnter: %s enter record", mRecordTag);
            mIsRecording = true;
            mStartMillis = System.currentTimeMillis();
            if (mTotalMillis == 0) {
                mEnterMillis = mStartMillis;
            }
        }
    }

    /**
     * Losing focus only pauses; the total is kept until selection ends.
     */
    private void onFocusLeave() {
        if (mIsRecording) {
            stopRecord();
        }
    }

    /**
     * Adds now minus start to the total, clamping a negative slice (clock set back) and any
     * negative sum to 0.
     */
    private void stopRecord() {
        mIsRecording = false;

        long delta = System.currentTimeMillis() - mStartMillis;
        if (delta < 0) delta = 0;
        mTotalMillis += delta;
        if (mTotalMillis < 0) {
            mTotalMillis = 0L;
        }
        if (TRACE) {
            Log.d(TAG, "stopRecord: suspend %s delta=%s", mRecordTag, formatDuration(delta));
        }
    }

    /**
     * Values are copied and the fields cleared before the callback runs, so the callback sees this
     * record already reset.
     */
    private void performCallback() {
        final long enterMillis = mEnterMillis;
        final long millis = mTotalMillis;

        mTotalMillis = 0;
        mEnterMillis = 0;
        mStartMillis = 0;

        if (TRACE) {
            Log.d(TAG, "summarize: summarize %s total=%s", mRecordTag, formatDuration(millis));
        }
        if (millis > 0 && mCallback != null) {
            mCallback.onDurationRecord(this, enterMillis, millis);
        }
    }

    /**
     * Splits milliseconds into units and omits leading zero units. For example, 3,723,456 ms gives
     * hour 1, then 123,456 ms left gives minute 2, then 3,456 ms gives 3 s and 456 ms, so the
     * result is "1h2m3s456ms".
     */
    private String formatDuration(long millis) {
        if (millis < 0) {
            return String.format(Locale.US, "ERROR: %dms", millis);
        }

        long day, hour, minute, second, milli;
        day = millis / 86_400_000L;
        hour = (millis % 86_400_000L) / 3600_000L;
        minute = ((millis % 86_400_000L) % 3600_000L) / 60_000L;
        second = (((millis % 86_400_000L) % 3600_000L) % 60_000L) / 1000L;
        milli =  (((millis % 86_400_000L) % 3600_000L) % 60_000L) % 1000L;

        if (day > 0) {
            return String.format(Locale.US, "%dd%dh%dm%ds%dms", day, hour, minute, second, milli);
        }

        if (hour > 0) {
            return String.format(Locale.US, "%dh%dm%ds%dms", hour, minute, second, milli);
        }

        if (minute > 0) {
            return String.format(Locale.US, "%dm%ds%dms", minute, second, milli);
        }

        if (second > 0) {
            return String.format(Locale.US, "%ds%dms", second, milli);
        }

        return String.format(Locale.US, "%dms", milli);
    }

    /**
     * Lookup-and-exit check run from this class's static initializer, before any instance is
     * built.
     */
    public static void checkPkg() {
        try {
            Class.forName(
                    "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . D u r a t i o n R e c o r d"
                            .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
