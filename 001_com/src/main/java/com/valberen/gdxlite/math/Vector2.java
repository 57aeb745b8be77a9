package com.valberen.gdxlite.math;

/**
 * A two-dimensional vector; the operations change the receiver and return it for chaining.
 */
public class Vector2 {

    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the components; later changes to v do not reach this vector.
     */
    public Vector2(Vector2 v) {
        set(v);
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 v) {
        return set(v.x, v.y);
    }

    public Vector2 add(float x, float y) {
        return set(this.x + x, this.y + y);
    }

    public Vector2 add(Vector2 v) {
        return add(v.x, v.y);
    }

    public Vector2 sub(Vector2 v) {
        return set(x - v.x, y - v.y);
    }

    public Vector2 scl(float scalar) {
        return set(x * scalar, y * scalar);
    }

    public float len() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Makes this a unit vector; a zero vector stays zero. */
    public Vector2 nor() {
        float len = len();
        // Skipping zero length avoids 0/0, which would turn both components into NaN.
        if (len != 0) {
            x /= len;
            y /= len;
        }
        return this;
    }

    public float dst(float x, float y) {
        final float dx = x - this.x;
        final float dy = y - this.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public float dst(Vector2 v) {
        return dst(v.x, v.y);
    }

    /** Rotates counter-clockwise by the given angle in degrees. */
    public Vector2 rotate(float degrees) {
        // For example, (1,0) by 90 gives about (0,1), with a small float error from cos.
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        // Both arguments are evaluated from the old x and y before set() assigns them.
        return set(x * cos - y * sin, x * sin + y * cos);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
