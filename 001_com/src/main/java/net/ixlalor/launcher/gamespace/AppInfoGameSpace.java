package net.ixlalor.launcher.gamespace;

import net.ixlalor.launcher.util.ComponentKey;

/**
 * What game space says of an app: its package key (see {@link ComponentKey}) and whether game
 * space holds it.
 */
public class AppInfoGameSpace {

    public final ComponentKey componentKey;
    /**
     * Not final, unlike the key, so membership can change while the key stays.
     */
    public boolean inGameSpace;

    public AppInfoGameSpace(ComponentKey componentKey, boolean inGameSpace) {
        this.componentKey = componentKey;
        this.inGameSpace = inGameSpace;
    }
}
