/*
 * Declares a single yes-or-no check on whether a given object is identified.
 */
package com.oplus.rp;

public interface IdentifierWrapper {
    boolean identify(Object obj);
}
