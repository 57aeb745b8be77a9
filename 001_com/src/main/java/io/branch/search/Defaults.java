package io.branch.search;

/**
 * Default flag values.
 */
public final class Defaults {

    /**
     * The flag value used when a feature is turned off.
     */
    public static final Boolean DISABLED = false;
}
