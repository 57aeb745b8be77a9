/*
 * Abstract Task variant that answers true to runOnMainThread.
 */
package com.ixlalor.performance.starter.task;

public abstract class MainTask extends Task {

    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
