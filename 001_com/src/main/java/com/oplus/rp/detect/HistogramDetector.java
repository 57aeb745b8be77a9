/*
 * Declares the one asynchronous detector, id 4: identifyAsyn takes a View and a DetectorCallback,
 * and the nested BitmapComparator is a Runnable holding a Bitmap, a detector and a callback. The
 * callback's handle(detector, result) signature lets such a runnable report its boolean outcome
 * back to the caller.
 */
package com.oplus.rp.detect;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

public final class HistogramDetector extends Detector {

    /**
     * LMRATIO_DOWN and LMRATIO_UP bound a band from 0.28 to 0.45, a width of 0.17.
     */
    public static final double LMRATIO_DOWN = 0.28;

    public static final double LMRATIO_UP = 0.45;

    public static final double WRATIO_DOWN = 0.5;

    public static final int mId = 4;

    protected static final boolean mIsAsync = true;

    public static final String mName = "Histogram Detector";

    public HistogramDetector(ArrayList<Integer> chatBgIdsList, ArrayList<String> riBgPngTagList) { throw new RuntimeException("stub"); }

    /**
     * Native method; its JNI library must be loaded before the first call, or UnsatisfiedLinkError
     * is thrown.
     */
    public static native float nativeDetect(Bitmap bitmap);

    @Override
    public void setSuccessPrompt(String msg) { throw new RuntimeException("stub"); }

    public void identifyAsyn(View view, DetectorCallback callback) { throw new RuntimeException("stub"); }

    static class BitmapComparator implements Runnable {
        public BitmapComparator(Bitmap bitmap, Detector detector, DetectorCallback callback) { throw new RuntimeException("stub"); }

        public void run() { throw new RuntimeException("stub"); }
    }
}
