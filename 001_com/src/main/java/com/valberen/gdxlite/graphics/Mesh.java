package com.valberen.gdxlite.graphics;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.utils.Disposable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Vertices in a buffer object plus short indices, drawn as indexed primitives.
 */
public class Mesh implements Disposable {

    public enum VertexDataType {
        VertexBufferObject
    }

    private final VertexBufferObject mVertices;
    private final ShortBuffer mIndices;
    private final int mIndexUsage;
    private int mIndexHandle;
    private boolean mIndicesDirty = true;

    public Mesh(VertexDataType type, boolean isStatic, int maxVertices, int maxIndices,
            VertexAttribute... attributes) {
        mVertices = new VertexBufferObject(isStatic, maxVertices, attributes);
        // Two bytes per short index, in native order, the order GL reads client memory in.
        mIndices = ByteBuffer.allocateDirect(maxIndices * 2).order(ByteOrder.nativeOrder())
                .asShortBuffer();
        // The flip leaves the limit at 0, so nothing is uploaded until setIndices.
        mIndices.flip();
        mIndexUsage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        int[] handles = new int[1];
        GLES20.glGenBuffers(1, handles, 0);
        mIndexHandle = handles[0];
    }

    public Mesh setVertices(float[] vertices, int offset, int count) {
        mVertices.setVertices(vertices, offset, count);
        return this;
    }

    public Mesh setIndices(short[] indices, int offset, int count) {
        mIndices.clear();
        mIndices.put(indices, offset, count);
        mIndices.flip();
        // The upload waits for render, where the index buffer is bound.
        mIndicesDirty = true;
        return this;
    }

    /** Draws count indices from offset as the primitive type (GL_TRIANGLES...). */
    public void render(ShaderProgram shader, int primitiveType, int offset, int count) {
        mVertices.bind(shader);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndexHandle);
        if (mIndicesDirty) {
            // Uploads only the indices set: 6 indices take 12 bytes.
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndices.limit() * 2, mIndices, mIndexUsage);
            mIndicesDirty = false;
        }
        // With an element buffer bound, the last argument is a byte offset, so index offset 3 is
        // byte 6.
        GLES20.glDrawElements(primitiveType, count, GLES20.GL_UNSIGNED_SHORT, offset * 2);
        // Unbinds so that later draws with client-side indices do not read from this buffer.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        mVertices.unbind(shader);
    }

    @Override
    public void dispose() {
        mVertices.dispose();
        // A handle of 0 marks the buffer as deleted, so a second dispose deletes nothing.
        if (mIndexHandle != 0) {
            GLES20.glDeleteBuffers(1, new int[]{mIndexHandle}, 0);
            mIndexHandle = 0;
        }
    }
}
