package io.evrilor.yellowpages;

/**
 * Called once per fetch with the details, with or without a bitmap.
 */
public interface MaskDataCallback {
    void maskDetailsFetched(MaskDetails maskDetails);
}
