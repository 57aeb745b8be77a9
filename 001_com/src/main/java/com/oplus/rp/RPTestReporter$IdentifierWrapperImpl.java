package com.oplus.rp;

/**
 * Each instance carries the serial number it was built with, tied to its reporter.
 */
class RPTestReporter$IdentifierWrapperImpl implements IdentifierWrapper {
    public RPTestReporter$IdentifierWrapperImpl(RPTestReporter reporter, int serialNumber) { throw new RuntimeException("stub"); }

    public boolean identify(Object view) { throw new RuntimeException("stub"); }
}
