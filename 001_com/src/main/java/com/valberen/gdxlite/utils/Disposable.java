package com.valberen.gdxlite.utils;

/**
 * An object holding GL or native resources that must be released explicitly.
 */
public interface Disposable {
    /**
     * For GL resources, call with the GL context that created them current.
     */
    void dispose();
}
