/*
 * Declares an unchecked exception whose four constructors pass a message, a cause, both or neither
 * straight to RuntimeException.
 */
package net.ixlalor.launcher.joor;

/**
 * Unchecked exception used to report reflection failures.
 */
public class ReflectException extends RuntimeException {

    private static final long serialVersionUID = -6213149635297151442L;

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException() {
        super();
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
