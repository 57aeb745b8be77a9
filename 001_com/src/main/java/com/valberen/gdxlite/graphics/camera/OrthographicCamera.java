package com.valberen.gdxlite.graphics.camera;

import android.opengl.Matrix;

import com.valberen.gdxlite.math.Matrix4;
import com.valberen.gdxlite.math.Vector3;

/**
 * A camera with orthographic projection over the viewport, centred on the viewport's middle.
 */
public class OrthographicCamera {

    public final Vector3 position;
    public final Vector3 direction = new Vector3(0, 0, -1);
    public final Vector3 up = new Vector3(0, 1, 0);
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 view = new Matrix4();
    public final Matrix4 combined = new Matrix4();
    public float near = 0;
    public float far = 100;
    public float viewportWidth;
    public float viewportHeight;

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        // Starts centred, so the view spans 0..width and 0..height.
        position = new Vector3(viewportWidth / 2, viewportHeight / 2, 0);
        update();
    }

    public void update() {
        // The projection is symmetric around the camera, so moving position pans the view.
        Matrix.orthoM(projection.val, 0, -viewportWidth / 2, viewportWidth / 2,
                -viewportHeight / 2, viewportHeight / 2, near, far);
        Matrix.setLookAtM(view.val, 0, position.x, position.y, position.z,
                position.x + direction.x, position.y + direction.y, position.z + direction.z,
                up.x, up.y, up.z);
        // combined is projection times view. Call update after changing any public field.
        Matrix.multiplyMM(combined.val, 0, projection.val, 0, view.val, 0);
    }
}
