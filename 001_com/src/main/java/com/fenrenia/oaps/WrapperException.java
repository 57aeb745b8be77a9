package com.fenrenia.oaps;

/**
 * Thrown by {@link MapWrapper} when a key is absent from the wrapped map.
 */
public class WrapperException extends Exception {
    /**
     * Checked, so every MapWrapper getter must catch or declare it.
     */
    public WrapperException(String message) {
        super(message);
    }
}
