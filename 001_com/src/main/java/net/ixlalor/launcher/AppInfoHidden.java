package net.ixlalor.launcher;

import net.ixlalor.launcher.util.ComponentKey;

/**
 * Whether an app is kept in the hidden space instead of the drawer.
 */
public class AppInfoHidden {
    /**
     * Names the app for one user. Only hidden changes after construction.
     */
    public final ComponentKey componentKey;
    public boolean hidden;

    public AppInfoHidden(ComponentKey componentKey, boolean hidden) {
        this.componentKey = componentKey;
        this.hidden = hidden;
    }
}
