/*
 * Keeps rain drops in a GPU vertex buffer used as a ring. addParticle writes one drop's 11 floats
 * (position, velocity, acceleration, start time, size, type and a random value) into the next slot
 * and uploads only that slot, overwriting the oldest drop once every slot is used. No drop is
 * moved on the CPU after it is written; draw binds the buffer to the shader's matching attributes
 * and draws the live drops as points.
 */
package com.ixlalor.weathereffect.rain;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.utils.Disposable;

public class RainParticlesSystem implements Disposable {
    /**
     * Must equal the sum of the seven component counts below (3+2+2+1+1+1+1), because it is both
     * the stride of the float array and the size of each per-drop upload.
     */
    private static final int TOTAL_COMPONENT_COUNT = 11;

    /**
     * position
     */
    private static final int POSITION_COMPONENT_COUNT = 3;
    /**
     * velocity
     */
    private static final int VELOCITY_COMPONENT_COUNT = 2;
    /**
     * acc
     */
    private static final int ACC_COMPONENT_COUNT = 2;
    /**
     * start
     */
    private static final int START_COMPONENT_COUNT = 1;
    /**
     * size
     */
    private static final int SIZE_COMPONENT_COUNT = 1;
    /**
     * type
     */
    private static final int TYPE_COMPONENT_COUNT = 1;

    private static final int RANDOM_COMPONENT_COUNT = 1;


    private final float[] particles;
    private final VertexBufferObject mVertices;
    private int mMaxParticleCount; // MAX particle count
    private int mCurrentParticleCount;
    private int mNextParticle;


    /**
     * The whole zeroed array is uploaded once here so that later per-slot updates have a buffer to
     * write into; count is both the slot capacity and the starting maximum.
     */
    RainParticlesSystem(int count) {
        this.particles = new float[count * TOTAL_COMPONENT_COUNT];
        mVertices = new VertexBufferObject(
                true,
                this.particles.length,
                new VertexAttribute(POSITION_COMPONENT_COUNT, "a_position"),
                new VertexAttribute(VELOCITY_COMPONENT_COUNT, "a_velocity"),
                new VertexAttribute(ACC_COMPONENT_COUNT, "a_acc"),
                new VertexAttribute(START_COMPONENT_COUNT, "a_start"),
                new VertexAttribute(SIZE_COMPONENT_COUNT, "a_size"),
                new VertexAttribute(TYPE_COMPONENT_COUNT, "a_type"),
                new VertexAttribute(RANDOM_COMPONENT_COUNT, "a_random")
        );
        mVertices.setVertices(particles, 0, particles.length);
        this.mMaxParticleCount = count;

    }

    /**
     * With 500 slots, the 501st call computes offset 0 again and overwrites the first drop, while
     * the live count stays at 500.
     */
    void addParticle(Vector3 position, Vector2 velocity, Vector2 acc, float start, float size, int type) {
        int offset = mNextParticle;
        offset *= TOTAL_COMPONENT_COUNT;
        mNextParticle++;

        if (mCurrentParticleCount < mMaxParticleCount) {
            mCurrentParticleCount++;
        }

        if (mNextParticle == mMaxParticleCount) {
            mNextParticle = 0;
        }

        particles[offset] = position.x;
        particles[offset + 1] = position.y;
        particles[offset + 2] = position.z;
        particles[offset + 3] = velocity.x;
        particles[offset + 4] = velocity.y;
        particles[offset + 5] = acc.x;
        particles[offset + 6] = acc.y;
        particles[offset + 7] = start;
        particles[offset + 8] = size;
        particles[offset + 9] = type;
        particles[offset + 10] = MathUtils.random();

        mVertices.updateVertices(offset, particles, offset, TOTAL_COMPONENT_COUNT);
    }

    public void draw(ShaderProgram program) {
        mVertices.bind(program);
        // Until the ring fills, only the first mCurrentParticleCount vertices are drawn, so unused
        // zeroed slots are not drawn.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mCurrentParticleCount);
        mVertices.unbind(program);
    }

    @Override
    public void dispose() {
        mVertices.dispose();
    }

    /**
     * Changes only the wrap point and the count cap; the array and vertex buffer keep the size
     * given at construction.
     */
    void setMaxParticleCount(int particleCount) {
        this.mMaxParticleCount = particleCount;
    }
}
