/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrenia.oaps;

public class EmptyStub {
}
