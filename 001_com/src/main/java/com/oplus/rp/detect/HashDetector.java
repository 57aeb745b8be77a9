/*
 * Declares a synchronous detector with id 2, built from a list of hash strings and two lists of
 * integer values, that identifies a Bitmap; its methods throw RuntimeException.
 */
package com.oplus.rp.detect;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class HashDetector extends Detector {

    /**
     * Must stay equal to DetectorManager.HASH_DETECTOR_ID.
     */
    public static final int mId = 2;

    protected static final boolean mIsAsync = false;

    public static final String mName = "Hash Detector";

    public HashDetector(ArrayList<String> hashList, ArrayList<Integer> notSuportedWList, ArrayList<Integer> notSuportedHList) { throw new RuntimeException("stub"); }

    public boolean identify(Bitmap bitmap) { throw new RuntimeException("stub"); }

    @Override
    public void setSuccessPrompt(String msg) { throw new RuntimeException("stub"); }
}
