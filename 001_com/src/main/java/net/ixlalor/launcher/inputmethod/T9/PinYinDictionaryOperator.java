package net.ixlalor.launcher.inputmethod.T9;

/**
 * How the next rebuild of the pinyin index treats the apps changed since the last one: rebuild
 * from them, replace their entries, or drop their entries; NONE only sorts again.
 */
public enum PinYinDictionaryOperator {
    NONE,
    /**
     * SET, UPDATE and REMOVE map to rebuild, replace and drop, in that order.
     */
    SET,
    UPDATE,
    REMOVE
}
