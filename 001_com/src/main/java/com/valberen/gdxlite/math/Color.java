package com.valberen.gdxlite.math;

/**
 * An RGBA colour with components in the range 0 to 1.
 */
public class Color {

    public float r;
    public float g;
    public float b;
    public float a;

    /**
     * Components are stored as given; nothing clamps them to 0..1.
     */
    public Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
