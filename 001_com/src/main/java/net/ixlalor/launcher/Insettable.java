package net.ixlalor.launcher;

import android.graphics.Rect;

/**
 * A view that lays itself out inside the system bar insets it is given.
 */
public interface Insettable {

    /**
     * The parent calls this when its insets change, and with its current insets when the view is
     * added.
     */
    void setInsets(Rect insets);
}
