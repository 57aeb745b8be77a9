/*
 * Callback for a dialog's three buttons, one method each for positive, negative and neutral
 * presses.
 */
package net.ixlalor.launcher;

public interface DialogCallback {
    void onPositiveButtonPressed();
    void onNegativeButtonPressed();
    void onNeutralButtonPressed();
}
