/*
 * Receives InitializationTask's outcome: one method on success, the other with the wrapped
 * failure.
 */
package io.evrilor.yellowpages;

public interface InitializationListener {

    void ypInitializationFinished();
    void ypInitializationFailed(InitializationException exception);
}
