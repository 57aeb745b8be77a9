package com.oplus.rp.detect;

import android.graphics.Bitmap;

/**
 * A Runnable, so the comparison can run off the caller's thread and then report through the
 * callback.
 */
class HistogramDetector$BitmapComparator implements Runnable {
    public HistogramDetector$BitmapComparator(Bitmap bitmap, Detector detector, DetectorCallback callback) { throw new RuntimeException("stub"); }

    public void run() { throw new RuntimeException("stub"); }
}
