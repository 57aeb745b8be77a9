package com.oplus.rp.detect;

/**
 * Used by asynchronous detectors, which report through this callback instead of a return value.
 */
public interface DetectorCallback {

    /**
     * Callback for async Detector
     * @param detector the detector which the callback bonded to
     */
    void handle(Detector detector, boolean eventType);
}
