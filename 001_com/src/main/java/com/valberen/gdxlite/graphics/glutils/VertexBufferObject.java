package com.valberen.gdxlite.graphics.glutils;

import android.opengl.GLES20;

import com.valberen.gdxlite.utils.Disposable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Interleaved float vertices in a GL buffer object; bind() points the shader's attributes at them.
 */
public class VertexBufferObject implements Disposable {

    private final VertexAttribute[] mAttributes;
    private final int mVertexSize;
    private final FloatBuffer mBuffer;
    private final int mUsage;
    private int mBufferHandle;
    private boolean mDirty = true;

    public VertexBufferObject(boolean isStatic, int numVertices, VertexAttribute... attributes) {
        mAttributes = attributes;
        int components = 0;
        for (VertexAttribute attribute : attributes) {
            components += attribute.numComponents;
        }
        // Stride in bytes. For example, 2 + 2 components give 16 bytes.
        mVertexSize = components * 4;
        mBuffer = ByteBuffer.allocateDirect(mVertexSize * numVertices)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The limit is now 0, so getNumVertices() returns 0 until setVertices() is called.
        mBuffer.flip();
        mUsage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        int[] handles = new int[1];
        // Generating the buffer needs a current GL context.
        GLES20.glGenBuffers(1, handles, 0);
        mBufferHandle = handles[0];
    }

    /** Number of vertices last set. */
    public int getNumVertices() {
        // The limit counts floats. For example, 16 floats * 4 / 16 bytes gives 4 vertices.
        return mBuffer.limit() * 4 / mVertexSize;
    }

    /**
     * offset and count are in floats. count may not exceed numVertices times the components per
     * vertex, or put() throws BufferOverflowException.
     */
    public void setVertices(float[] vertices, int offset, int count) {
        mBuffer.clear();
        mBuffer.put(vertices, offset, count);
        mBuffer.flip();
        mDirty = true;
    }

    /** Overwrites count floats from targetOffset on, keeping the other vertices. */
    public void updateVertices(int targetOffset, float[] vertices, int sourceOffset, int count) {
        // The range must lie within the floats last set, since position() and put() cannot pass
        // the limit. The saved position is restored so the upload in bind() still starts at the
        // first vertex.
        int position = mBuffer.position();
        mBuffer.position(targetOffset);
        mBuffer.put(vertices, sourceOffset, count);
        mBuffer.position(position);
        mDirty = true;
    }

    public void bind(ShaderProgram shader) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferHandle);
        // The upload waits until the next bind(), so several updates between draws cost one
        // upload.
        if (mDirty) {
            // Size in bytes: the limit in floats times 4.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mBuffer.limit() * 4, mBuffer, mUsage);
            mDirty = false;
        }
        int offset = 0;
        for (VertexAttribute attribute : mAttributes) {
            int location = shader.getAttributeLocation(attribute.alias);
            // Attributes the shader lacks are skipped, but their offset still advances, so later
            // attributes keep their place in the vertex.
            if (location >= 0) {
                GLES20.glEnableVertexAttribArray(location);
                // The last argument is a byte offset into the bound buffer, not a pointer.
                GLES20.glVertexAttribPointer(location, attribute.numComponents, GLES20.GL_FLOAT,
                        false, mVertexSize, offset);
            }
            offset += attribute.numComponents * 4;
        }
    }

    /**
     * Uses the same lookups as bind(), so it disables exactly the arrays bind() enabled.
     */
    public void unbind(ShaderProgram shader) {
        for (VertexAttribute attribute : mAttributes) {
            int location = shader.getAttributeLocation(attribute.alias);
            if (location >= 0) {
                GLES20.glDisableVertexAttribArray(location);
            }
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void dispose() {
        if (mBufferHandle != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glDeleteBuffers(1, new int[]{mBufferHandle}, 0);
            mBufferHandle = 0;
        }
    }
}
