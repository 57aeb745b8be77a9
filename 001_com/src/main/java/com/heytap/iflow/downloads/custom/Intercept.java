/*
 * Three-state intercept value whose class initializer runs a class-name lookup and exits the
 * process if it fails.
 */
package com.heytap.iflow.downloads.custom;

public enum Intercept {
    UNDEFINED,
    INTERCEPT,
    NO_INTERCEPT;

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . c u s t o m . I n t e r c e p t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
