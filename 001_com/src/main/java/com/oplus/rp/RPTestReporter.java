package com.oplus.rp;

import android.content.Context;

/**
 * The enabled flag passed with the context decides the state of the created test report.
 */
public class RPTestReporter {

    public RPTestReporter() { throw new RuntimeException("stub"); }

    public void createTestReport(Context context, boolean enabled) { throw new RuntimeException("stub"); }
}
