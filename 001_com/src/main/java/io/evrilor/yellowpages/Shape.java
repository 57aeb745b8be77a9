package io.evrilor.yellowpages;

/**
 * Shape a brand logo is delivered in: CIRCULAR is circle-cropped, SQUARE is only resized.
 */
public enum Shape {
    CIRCULAR,
    SQUARE
}
