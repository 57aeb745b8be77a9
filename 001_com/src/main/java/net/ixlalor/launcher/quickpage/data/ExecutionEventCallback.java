/*
 * Callback contract with one method, invoked when an execution event is thrown.
 */
package net.ixlalor.launcher.quickpage.data;

public interface ExecutionEventCallback {
    void onExecutionEventThrown();
}
