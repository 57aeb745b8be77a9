/*
 * Unchecked exception for this package; its three constructors pass a message, a cause, or both
 * straight to RuntimeException.
 */
package com.ixlalor.weathereffect;

public class WERuntimeException extends RuntimeException {
    public WERuntimeException(String msg) {
        super(msg);
    }

    public WERuntimeException(Throwable throwable) {
        super(throwable);
    }

    public WERuntimeException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
