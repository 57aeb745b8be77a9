package net.ixlalor.launcher.quickpage;

/**
 * Told by the Shelf when it becomes active or inactive, when the cards' entry animation ends and
 * when a package's page must be reset.
 */
public interface ActivationListener {
    /**
     * True when the Shelf becomes active, false when it becomes inactive.
     */
    void onActivated(boolean activated);

    void onCardAnimationEnd();

    void resetPageCallback(String packageName);
}
