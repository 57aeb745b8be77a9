/*
 * Declares a synchronous detector with id 3, built from a root path, a list of integer resource
 * IDs and a list of text strings, whose identify checks a View; its methods throw
 * RuntimeException.
 */
package com.oplus.rp.detect;

import android.view.View;

import java.util.ArrayList;

public final class LayoutDetector extends Detector {
    public static final int mId = 3;

    protected static final boolean mIsAsync = false;

    public static final String mName = "Layout Detector";

    public LayoutDetector(String rootPath, ArrayList<Integer> idResList, ArrayList<String> textList) { throw new RuntimeException("stub"); }

    public boolean identify(View view) { throw new RuntimeException("stub"); }

    @Override
    public void setSuccessPrompt(String msg) { throw new RuntimeException("stub"); }
}
