// Stand-in for the OS vendor's framework class com.oplus.rp.detect.Detector (not in android-all):
// the base of the red-packet detectors, holding the prompt shown on a match.
package com.oplus.rp.detect;

public abstract class Detector {
    protected String mSuccessPrompt;

    public void setSuccessPrompt(String msg) {
        mSuccessPrompt = msg;
    }
}
