/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixlalor.weathereffect;

public class TodoList {
}
