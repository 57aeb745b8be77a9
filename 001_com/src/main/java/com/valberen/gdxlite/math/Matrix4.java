package com.valberen.gdxlite.math;

import android.opengl.Matrix;

/**
 * A 4x4 matrix in column-major order, as OpenGL reads it. The transforms multiply on the right.
 */
public class Matrix4 {

    public final float[] val = new float[16];

    public Matrix4() {
        idt();
    }

    public Matrix4 idt() {
        Matrix.setIdentityM(val, 0);
        return this;
    }

    public Matrix4 translate(Vector3 translation) {
        // Post-multiplies, so the transform called last applies to vertices first. translate then
        // scale scales a vertex before moving it.
        Matrix.translateM(val, 0, translation.x, translation.y, translation.z);
        return this;
    }

    public Matrix4 scale(float scaleX, float scaleY, float scaleZ) {
        Matrix.scaleM(val, 0, scaleX, scaleY, scaleZ);
        return this;
    }

    /** Rotates around the axis by the angle in degrees. */
    public Matrix4 rotate(Vector3 axis, float degrees) {
        // A zero angle returns without calling rotateM.
        if (degrees != 0) {
            Matrix.rotateM(val, 0, degrees, axis.x, axis.y, axis.z);
        }
        return this;
    }

    public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far) {
        // Replaces the whole matrix instead of multiplying onto it, so earlier transforms are
        // lost.
        Matrix.orthoM(val, 0, left, right, bottom, top, near, far);
        return this;
    }
}
