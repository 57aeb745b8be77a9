/*
 * Declares a static accessor plus factory methods for hash, histogram and layout detectors, and an
 * identify method taking an int and an object; every body throws RuntimeException.
 */
package com.oplus.rp.detect;

import java.util.ArrayList;

public class DetectorManager {

    /**
     * These IDs equal the mId values declared by HashDetector (2), LayoutDetector (3) and
     * HistogramDetector (4).
     */
    public static final int HASH_DETECTOR_ID = 2;

    public static final int LAYOUT_DETECTOR_ID = 3;

    public static final int HISTOGRAM_DETECTOR_ID = 4;

    /**
     * Being static synchronized, it locks the DetectorManager class, so concurrent callers run one
     * at a time.
     */
    public static synchronized DetectorManager seizeDetectorManager() { throw new RuntimeException("stub"); }

    public void createHashDetector(ArrayList<String> hashValuesList, ArrayList<Integer> chatBgIdsNotSuportedList, ArrayList<Integer> riwIdNotSupportedList) { throw new RuntimeException("stub"); }

    public void createHistogramDetector(DetectorCallback callback, ArrayList<Integer> chatBgIdsList, ArrayList<String> riBgPngTagList) { throw new RuntimeException("stub"); }

    public void createLayoutDetector(String rootPath, ArrayList<Integer> idResList, ArrayList<String> textList) { throw new RuntimeException("stub"); }

    public boolean identify(int arg1, Object arg2) { throw new RuntimeException("stub"); }
}
