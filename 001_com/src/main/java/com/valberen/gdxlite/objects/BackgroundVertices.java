package com.valberen.gdxlite.objects;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.utils.Disposable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The full-screen quad of background passes: "a_position" in clip space and "a_texCoord0",
 * drawn as a triangle strip, from a buffer object or from client memory.
 */
public class BackgroundVertices implements Disposable {

    /**
     * Two components, unlike Position()'s three, because the quad lies in 2D clip space.
     */
    private static final VertexAttribute POSITION = new VertexAttribute(2, "a_position");
    private static final VertexAttribute TEX_COORDS = VertexAttribute.TexCoords(0);

    private final VertexBufferObject mVbo;
    private final FloatBuffer mClientVertices;

    /**
     * @param vboEnable keep the quad in a GL buffer object instead of client memory
     * @param anti flip the texture vertically (textures read back from a frame buffer)
     */
    public BackgroundVertices(boolean vboEnable, boolean anti) {
        // Without anti, the screen top (y = 1) samples v = 0, the first row uploaded. Frame buffer
        // textures store their bottom row first, so anti swaps v.
        float top = anti ? 1f : 0f;
        float bottom = anti ? 0f : 1f;
        // Each vertex is x, y, u, v. The order bottom-left, bottom-right, top-left, top-right
        // makes the strip two triangles covering the screen.
        float[] vertices = {
                -1f, -1f, 0f, bottom,
                1f, -1f, 1f, bottom,
                -1f, 1f, 0f, top,
                1f, 1f, 1f, top,
        };
        if (vboEnable) {
            mVbo = new VertexBufferObject(true, 4, POSITION, TEX_COORDS);
            // The count is in floats: 4 vertices * 4 = 16.
            mVbo.setVertices(vertices, 0, vertices.length);
            mClientVertices = null;
        } else {
            mVbo = null;
            mClientVertices = ByteBuffer.allocateDirect(vertices.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            // flip() resets the position to 0 and the limit to 16.
            mClientVertices.put(vertices).flip();
        }
    }

    public void draw(ShaderProgram program) {
        if (mVbo != null) {
            mVbo.bind(program);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            mVbo.unbind(program);
            return;
        }
        // Client-memory path; attributes the shader lacks (-1) are skipped.
        int position = program.getAttributeLocation(POSITION.alias);
        int texCoords = program.getAttributeLocation(TEX_COORDS.alias);
        enable(position, 0);
        enable(texCoords, 2);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling after the draw keeps later draws from reading these client arrays.
        if (position >= 0) GLES20.glDisableVertexAttribArray(position);
        if (texCoords >= 0) GLES20.glDisableVertexAttribArray(texCoords);
    }

    private void enable(int location, int offset) {
        if (location < 0) return;
        // The pointer is taken from the buffer's position when glVertexAttribPointer is called.
        // Offset 0 gives x, y and offset 2 gives u, v, with a stride of 16 bytes (4 floats).
        mClientVertices.position(offset);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 16, mClientVertices);
    }

    @Override
    public void dispose() {
        // Only the buffer object holds GL state; the client buffer is left to the garbage
        // collector.
        if (mVbo != null) {
            mVbo.dispose();
        }
    }
}
