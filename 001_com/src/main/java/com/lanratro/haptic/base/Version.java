/*
 * Fixed version name and code for this haptic library.
 */
package com.lanratro.haptic.base;

public class Version {
    public static final String VERSION_NAME = "1.1.20210104";
    public static final int VERSION_CODE = 27;
}
