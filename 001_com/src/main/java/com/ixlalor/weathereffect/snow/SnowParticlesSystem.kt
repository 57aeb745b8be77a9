/*
 * Ring buffer of point particles, kept both in a float array and in a vertex buffer. Each particle
 * takes eight floats: position, start time, size, alpha, type and random, in the same order as the
 * vertex attributes. addParticle overwrites the oldest slot once the buffer is full and uploads
 * only that slot. draw issues a single point draw over the live count.
 */
package com.ixlalor.weathereffect.snow

import android.opengl.GLES20
import com.valberen.gdxlite.graphics.glutils.ShaderProgram
import com.valberen.gdxlite.graphics.glutils.VertexAttribute
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject
import com.valberen.gdxlite.utils.Disposable

class SnowParticlesSystem(maxParticleCount: Int) : Disposable {

    companion object {
        private const val POSITION_COMPONENT_COUNT = 3

        private const val START_COMPONENT_COUNT = 1
        private const val SIZE_COMPONENT_COUNT = 1
        private const val ALPHA_COMPONENT_COUNT = 1
        private const val TYPE_COMPONENT_COUNT = 1
        private const val RANDOM_COMPONENT_COUNT = 1

        /**
         * Eight floats per particle, so a capacity of 333 needs 2664 floats.
         */
        private const val TOTAL_COMPONENT_COUNT =
            POSITION_COMPONENT_COUNT+START_COMPONENT_COUNT+SIZE_COMPONENT_COUNT+ALPHA_COMPONENT_COUNT+TYPE_COMPONENT_COUNT+RANDOM_COMPONENT_COUNT
    }

    private val mMaxParticleCount: Int
    private var mCurrentParticleCount = 0

    private val mParticles = FloatArray(maxParticleCount * TOTAL_COMPONENT_COUNT)
    private val mVertices =
        VertexBufferObject(
            true,
            mParticles.size,
            VertexAttribute(POSITION_COMPONENT_COUNT, "a_position"),
            VertexAttribute(START_COMPONENT_COUNT, "a_start"),
            VertexAttribute(SIZE_COMPONENT_COUNT, "a_size"),
            VertexAttribute(ALPHA_COMPONENT_COUNT, "a_alpha"),
            VertexAttribute(TYPE_COMPONENT_COUNT, "a_type"),
            VertexAttribute(RANDOM_COMPONENT_COUNT, "a_random")
        )

    private var mNextParticle = 0

    init {
        // Uploads the whole zero-filled array once, so later calls only patch single slots.
        mVertices.setVertices(mParticles, 0, mParticles.size)
        mMaxParticleCount = maxParticleCount
    }

    fun addParticle(
        x: Float, y: Float, z: Float,
        start: Float, size: Float, alpha: Float, type: Int,
        random: Float
    ) {

        // The offset is taken before advancing, so this write goes into the current slot.
        val particleOffset = TOTAL_COMPONENT_COUNT * mNextParticle

        ++mNextParticle

        // The live count grows until it reaches capacity and then stays there while slots are
        // recycled.
        if (mCurrentParticleCount < mMaxParticleCount) {
            ++mCurrentParticleCount
        }

        // Wraps the write index; with capacity 3 the slots go 0, 1, 2, 0 and so on.
        if (mNextParticle == mMaxParticleCount) {
            mNextParticle = 0
        }

        var currentIdx = particleOffset

        mParticles[currentIdx++] = x
        mParticles[currentIdx++] = y
        mParticles[currentIdx++] = z
        mParticles[currentIdx++] = start
        mParticles[currentIdx++] = size
        mParticles[currentIdx++] = alpha
        mParticles[currentIdx++] = type.toFloat()
        mParticles[currentIdx++] = random

        // Re-uploads only this particle's eight floats.
        mVertices.updateVertices(particleOffset, mParticles, particleOffset, TOTAL_COMPONENT_COUNT)
    }

    fun draw(program: ShaderProgram) {
        mVertices.bind(program)
        // Slots fill from 0 before any wrap, so the first count slots are exactly the written
        // ones.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mCurrentParticleCount)
        mVertices.unbind(program)
    }

    override fun dispose() {
        mVertices.dispose()
    }
}
