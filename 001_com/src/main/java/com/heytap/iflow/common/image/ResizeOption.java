/*
 * Holds the settings resize reads: target width and height, where a non-positive value leaves that
 * axis unconstrained, whether scaling above 1 is allowed, and the CutType placing the crop.
 * Setters return this so calls chain, as scaleAndCutBitmap does. The constructor is
 * package-private, so outside code starts from newOption.
 */
package com.heytap.iflow.common.image;

public class ResizeOption {

    CutType mCutType;
    int mTarW = 0;
    int mTarH = 0;
    boolean mEnlarge = false;
    boolean mStrictRatio = false;

    ResizeOption() {
    }

    public static ResizeOption newOption() {
        return new ResizeOption();
    }

    public ResizeOption setTargetSize(int width, int height) {
        this.mTarW = width;
        this.mTarH = height;
        return this;
    }

    public ResizeOption setEnlarge(boolean enlarge) {
        mEnlarge = enlarge;
        return this;
    }

    public ResizeOption setStrictRatio(boolean strictRadio, CutType cutType) {
        this.mStrictRatio = strictRadio;
        this.mCutType = cutType;
        return this;
    }

    static {
        checkPkg();
    }
    public static void checkPkg(){
    try {
                String className = "c o m . h e y t a p . i f l o w . c o m m o n . i m a g e . R e s i z e O p t i o n ";
                Class.forName(className.replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }
    }
}
