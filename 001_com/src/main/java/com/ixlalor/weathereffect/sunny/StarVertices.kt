/*
 * Builds a static vertex buffer of point stars scattered evenly over a unit disc and draws them as
 * GL points. Each vertex holds a position, a size, an alpha that fades toward the rim, and a blink
 * start time and interval. The stars are generated once during construction.
 */
package com.ixlalor.weathereffect.sunny

import android.opengl.GLES20
import com.valberen.gdxlite.graphics.glutils.ShaderProgram
import com.valberen.gdxlite.graphics.glutils.VertexAttribute
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject
import com.valberen.gdxlite.math.MathUtils
import com.valberen.gdxlite.math.Vector2

/**
 * The attribute order here must match the order produceStars writes the values in: three position
 * floats followed by four single floats.
 */
class StarVertices @JvmOverloads constructor(count: Int, private val scale: Float = 1f) : VertexBufferObject(true, count,
                                                                                   VertexAttribute.Position(),
                                                                                   VertexAttribute(1, "a_size"),
                                                                                   VertexAttribute(1, "a_alpha"),
                                                                                   // The time the star every time starts to blink
                                                                                   VertexAttribute(1, "a_start"),
                                                                                   // The time that one blink costs
                                                                                   VertexAttribute(1, "a_interval")) {
    private val position = Vector2()
    /**
     * This is the distance from the origin to the corner (1, 1), about 1.414. It is used as the
     * divisor for the alpha falloff.
     */
    private val distanceCenter = Vector2(POSITION_RADIUS, POSITION_RADIUS).dst(0f, 0f)

    init {
        val vertices = produceStars(count)
        setVertices(vertices, 0, vertices.size)
    }

    fun draw(program: ShaderProgram) {
        bind(program)
        // Every generated vertex is drawn as one point.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, numVertices)
        unbind(program)
    }

    private fun produceStars(count: Int): FloatArray {
        // Each star takes 7 floats, so a count of 2900 fills 20300 floats.
        val vertices = FloatArray(count * TOTAL_COMPONENT_COUNT)
        var offset = 0
        for (i in 0 until count) {
            // Rejection sampling: a point drawn from the square but outside the disc is drawn
            // again. This keeps the stars even across the disc, and about 79% of draws are kept.
            do {
                position.set(
                MathUtils.random(-POSITION_RADIUS, POSITION_RADIUS),
                MathUtils.random(-POSITION_RADIUS, POSITION_RADIUS))
            } while (position.len() > POSITION_RADIUS)
            vertices[offset++] = position.x
            vertices[offset++] = position.y
            vertices[offset++] = 0f
            // With the default scale of 1, sizes fall between 3 and 4.5.
            vertices[offset++] = MathUtils.random(3 * scale, 4.5f * scale)
            // A star at the center keeps its full random alpha. At radius 1 the factor is about 1
            // - 1/1.414, which is roughly 0.29, so stars near the rim are dimmer.
            vertices[offset++] = MathUtils.random(0.05f, 0.75f) * (1 -position.dst(0f, 0f) / distanceCenter)
            val interval: Float = MathUtils.random(8f, 12f)
            // Each star starts somewhere within its own interval, so the blinks do not line up.
            vertices[offset++] = MathUtils.random(0f, interval)
            vertices[offset++] = interval
        }
        return vertices
    }

    companion object {
        private const val POSITION_COMPONENT_COUNT = 3
        private const val SIZE_COMPONENT_COUNT = 1
        private const val ALPHA_COMPONENT_COUNT = 1
        private const val START_COMPONENT_COUNT = 1
        private const val INTERVAL_COMPONENT_COUNT = 1
        private const val TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + SIZE_COMPONENT_COUNT +
                                                  ALPHA_COMPONENT_COUNT + START_COMPONENT_COUNT + INTERVAL_COMPONENT_COUNT
        private const val POSITION_RADIUS = 1f
    }
}
