/*
 * Declares a reporter whose createTestReport takes a Context and an enabled flag, plus a nested
 * IdentifierWrapper implementation built from a reporter and a serial number; every body throws
 * RuntimeException.
 */
package com.oplus.rp;

import android.content.Context;

public class RPTestReporter {

    public RPTestReporter() { throw new RuntimeException("stub"); }

    public void createTestReport(Context context, boolean enabled) { throw new RuntimeException("stub"); }

    static class IdentifierWrapperImpl implements IdentifierWrapper {
        public IdentifierWrapperImpl(RPTestReporter reporter, int serialNumber) { throw new RuntimeException("stub"); }

        public boolean identify(Object view) { throw new RuntimeException("stub"); }
    }
}
