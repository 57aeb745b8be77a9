/*
 * Unchecked exception for SDK failures, with message, cause, and message-plus-cause constructors.
 * Loading the class first runs checkPkg, which ends the JVM via System.exit(0) when its lookup
 * throws.
 */
package com.ixlalor.alita.sdk.exception;

public class SdkException extends RuntimeException {


    static {
        SdkException.checkPkg();
    }

    /**
     * A fixed UID keeps the serialized form readable across builds of this class.
     */
    private static final long serialVersionUID = -1108392076700488161L;

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . e x c e p t i o n . S d k E x c e p t i o n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
