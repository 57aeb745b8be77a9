package com.valberen.gdxlite.math;

/**
 * A three-dimensional vector; the operations change the receiver and return it for chaining.
 */
public class Vector3 {

    /**
     * Shared and mutable. Calling set() on these changes them for every user.
     */
    public static final Vector3 Y = new Vector3(0, 1, 0);
    public static final Vector3 Zero = new Vector3(0, 0, 0);

    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3(Vector3 v) {
        set(v);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 set(Vector3 v) {
        return set(v.x, v.y, v.z);
    }

    public Vector3 cpy() {
        return new Vector3(this);
    }

    public Vector3 add(float x, float y, float z) {
        return set(this.x + x, this.y + y, this.z + z);
    }

    public Vector3 add(Vector3 v) {
        return add(v.x, v.y, v.z);
    }

    public Vector3 sub(Vector3 v) {
        return set(x - v.x, y - v.y, z - v.z);
    }

    public Vector3 scl(float scalar) {
        return set(x * scalar, y * scalar, z * scalar);
    }

    public float len() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /** Makes this a unit vector; a zero vector stays zero. */
    public Vector3 nor() {
        float len = len();
        if (len != 0) {
            // Scaling by the reciprocal: length 5 gives a factor of 0.2.
            scl(1f / len);
        }
        return this;
    }

    /** Rotates around the axis through the origin by the angle in degrees (right-handed). */
    public Vector3 rotate(Vector3 axis, float degrees) {
        // Works on a copy, so the caller's axis is untouched and need not be unit length.
        Vector3 k = new Vector3(axis).nor();
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        // Rodrigues' rotation: v cos + (k x v) sin + k (k . v)(1 - cos). For example, (1,0,0)
        // around Y by 90 gives (0,0,-1).
        float dot = k.x * x + k.y * y + k.z * z;
        float cx = k.y * z - k.z * y;
        float cy = k.z * x - k.x * z;
        float cz = k.x * y - k.y * x;
        // All three arguments are evaluated from the old x, y, z before set() assigns them.
        return set(x * cos + cx * sin + k.x * dot * (1 - cos),
                y * cos + cy * sin + k.y * dot * (1 - cos),
                z * cos + cz * sin + k.z * dot * (1 - cos));
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
