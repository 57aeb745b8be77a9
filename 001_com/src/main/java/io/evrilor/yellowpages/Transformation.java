package io.evrilor.yellowpages;

/**
 * Transformation asked for a brand logo; the logo is loaded as it is served.
 */
public enum Transformation {
    NONE
}
