package com.valberen.gdxlite.utils;

/**
 * Unchecked error of the GL library.
 */
public class GdxRuntimeException extends RuntimeException {

    public GdxRuntimeException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so its stack trace is reported along with this error.
     */
    public GdxRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
