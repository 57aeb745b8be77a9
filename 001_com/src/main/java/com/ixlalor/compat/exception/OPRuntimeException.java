package com.ixlalor.compat.exception;

/**
 * Thrown by the compat wrappers when neither the wrapper nor the reflection path fits the running OS.
 */
public class OPRuntimeException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public OPRuntimeException(String message) {
        super(message);
    }
}
