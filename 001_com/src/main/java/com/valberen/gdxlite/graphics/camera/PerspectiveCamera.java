package com.valberen.gdxlite.graphics.camera;

import android.opengl.Matrix;

import com.valberen.gdxlite.math.Matrix4;
import com.valberen.gdxlite.math.Vector3;

/**
 * A camera with perspective projection, looking down -z from the origin until moved.
 */
public class PerspectiveCamera {

    public final Vector3 position = new Vector3();
    public final Vector3 direction = new Vector3(0, 0, -1);
    public final Vector3 up = new Vector3(0, 1, 0);
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 view = new Matrix4();
    public final Matrix4 combined = new Matrix4();
    public float near = 1;
    public float far = 100;
    public float fieldOfView;
    public float viewportWidth;
    public float viewportHeight;

    public PerspectiveCamera(float fieldOfViewY, float viewportWidth, float viewportHeight) {
        this.fieldOfView = fieldOfViewY;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

    public void lookAt(float x, float y, float z) {
        // Only the direction changes, normalized. update() must run afterwards to rebuild the
        // matrices.
        direction.set(x - position.x, y - position.y, z - position.z).nor();
    }

    public void lookAt(Vector3 target) {
        lookAt(target.x, target.y, target.z);
    }

    public void update() {
        // The vertical field of view is in degrees and the aspect is width over height: 1080 by
        // 1920 gives 0.5625.
        Matrix.perspectiveM(projection.val, 0, fieldOfView, viewportWidth / viewportHeight, near, far);
        Matrix.setLookAtM(view.val, 0, position.x, position.y, position.z,
                position.x + direction.x, position.y + direction.y, position.z + direction.z,
                up.x, up.y, up.z);
        // combined is projection times view; changed fields take effect only through update().
        Matrix.multiplyMM(combined.val, 0, projection.val, 0, view.val, 0);
    }
}
