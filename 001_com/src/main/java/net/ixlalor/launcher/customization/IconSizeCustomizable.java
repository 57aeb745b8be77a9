package net.ixlalor.launcher.customization;

import android.content.Context;

/**
 * Implemented by views whose icon size can be scaled by a user setting.
 */
public interface IconSizeCustomizable {
    float getCustomIconSizeScale(Context context);

    /**
     * Optional hook; by default it does nothing.
     */
    default void updateBaseIconSize(int start) {}

    void applyIconSize();
}
