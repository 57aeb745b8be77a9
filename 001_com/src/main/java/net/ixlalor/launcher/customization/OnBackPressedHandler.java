/*
 * Single-method contract for handling a back press, returning a boolean result.
 */
package net.ixlalor.launcher.customization;

public interface OnBackPressedHandler {
    boolean handleOnBackPressed();
}
