/*
 * Package-private DetectorCallback that pairs a DetectorManager with another callback; its
 * constructor and handle both throw RuntimeException.
 */
package com.oplus.rp.detect;

final class CallbackWrapper implements DetectorCallback {
    public CallbackWrapper(DetectorManager manager, DetectorCallback callback) { throw new RuntimeException("stub"); }

    public void handle(Detector detector, boolean result) { throw new RuntimeException("stub"); }
}
