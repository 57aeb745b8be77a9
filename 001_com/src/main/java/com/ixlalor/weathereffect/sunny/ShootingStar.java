/*
 * Holds one shooting-star streak as a two-vertex line in a vertex buffer, each vertex carrying an
 * xyz position and an a_alpha value; draw() binds it to a shader program and issues a single
 * GL_LINES call.
 */
package com.ixlalor.weathereffect.sunny;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.math.Vector3;

public class ShootingStar extends VertexBufferObject {

    private static final int ALPHA_COMPONENT_COUNT = 1;
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int TOTAL_COMPONENT_COUNT =
            POSITION_COMPONENT_COUNT +
                    ALPHA_COMPONENT_COUNT;

    private static final float ALPHA_HEAD = 0.4f;
    private static final float ALPHA_TAIL = 0f;

    ShootingStar(Vector3 position, float length) {
        super(true, TOTAL_COMPONENT_COUNT * 2,
                VertexAttribute.Position(), new VertexAttribute(ALPHA_COMPONENT_COUNT, "a_alpha"));

        // Layout is head x, y, z, alpha, then tail x, y, z, alpha, matching the position and
        // a_alpha attributes.
        float[] values = new float[TOTAL_COMPONENT_COUNT * 2];

        values[0] = position.x;
        values[1] = position.y;
        values[2] = position.z;
        // Alpha goes from 0.4 at the head to 0 at the tail, interpolated along the line.
        values[3] = ALPHA_HEAD;
        int index = 4;
        // The tail sits length units back along DIR: head (1, 0.7, 0) with length 0.6 gives a tail
        // near (1.57, 0.90, 0), up and to the right of the head.
        Vector3 tailPos = position.cpy().add(-DIR.x * length, -DIR.y * length, -DIR.z * length);
        values[index++] = tailPos.x;
        values[index++] = tailPos.y;
        values[index++] = tailPos.z;
        values[index++] = ALPHA_TAIL;

        setVertices(values, 0, values.length);
    }

    /**
     * Unit vector of (-1, -0.35, 0), pointing down and to the left; the sprite also sends it to
     * the shader as u_dir.
     */
    static final Vector3 DIR = new Vector3(-1f, -0.35f, 0).nor();

    public void draw(ShaderProgram program) {
        bind(program);
        // one line from head to tail
        GLES20.glDrawArrays(
                GLES20.GL_LINES,
                0,
                2
        );
        unbind(program);
    }
}
