/*
 * A stopwatch that adds up wall-clock milliseconds over several running segments. A positive
 * mStartPoint means a segment is open, and mTotalDuration sums the closed ones. Example: start at
 * 1000 and pause at 1300 returns 300. Resume at 2000, then stamp at 2100 returns 400, and stop at
 * 2200 returns 500.
 */
package com.heytap.iflow.common;

import java.security.InvalidParameterException;

/**
 * 统计执行耗时
 */
public class TimeRecorder {
    private static final String TAG = "TimeRecorder";
    private final String mTag;

    static {
        checkPkg();
    }

    private long mTotalDuration = 0L;

    private long mStartPoint = 0L;

    private TimeRecorder(String tag) {
        mTag = tag;
    }
    
    /**
     * A null tag is rejected because equals dereferences mTag.
     */
    public static TimeRecorder create(String tag) {
        if(tag == null) {
            throw new InvalidParameterException("Create TimeRecorder Fail: Null tag");
        }
        return new TimeRecorder(tag);
    }
    
    /**
     * Clears the accumulated total, so start always begins a fresh measurement.
     */
    public void start() {
        mStartPoint = System.currentTimeMillis();
        mTotalDuration = 0L;
    }
    
    /**
     * Returns the length of the segment it closes only; calling it while paused returns 0 and
     * changes nothing.
     */
    public long pause() {
        long duration = 0L;
        if(isRecording()) {
            duration = System.currentTimeMillis() - mStartPoint;
            mTotalDuration += duration;
            mStartPoint = 0L;
        }
        return duration;
    }
    
    /**
     * Does nothing while a segment is open, so the running segment is not restarted.
     */
    public void resume() {
        if(isRecording()) 
            return;
        
        mStartPoint = System.currentTimeMillis();
        
    }
    
    /**
     * Reads the total so far, including any open segment, without stopping it.
     */
    public long stamp() {
        long duration = 0L;
        if(isRecording()) {
            duration = System.currentTimeMillis() - mStartPoint;
            duration += mTotalDuration;
        }
        else {
            duration = mTotalDuration;
        }
        return duration;
    }
    
    public long stop() {
        if(isRecording()) {
            long point = System.currentTimeMillis();
            mTotalDuration += point - mStartPoint;
        }
        mStartPoint = 0;
        return mTotalDuration;
    }
    
    private boolean isRecording() {
        return mStartPoint > 0;
    }

    /**
     * Stays false while the first segment is still open; it turns true only after a closed segment
     * of positive length.
     */
    public boolean hasStarted() {
        return mTotalDuration > 0;
    }

    public void reset() {
        mStartPoint = 0;
        mTotalDuration = 0;
    }
    
    /**
     * Two recorders are equal when their tags match, regardless of their timing state.
     */
    @Override
    public boolean equals(Object oj) {
        return oj instanceof TimeRecorder
                && mTag.equals(((TimeRecorder) oj).mTag);
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . T i m e R e c o r d e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
