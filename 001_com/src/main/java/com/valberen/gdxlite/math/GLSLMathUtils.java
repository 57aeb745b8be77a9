package com.valberen.gdxlite.math;

/**
 * GLSL built-in functions on the CPU side.
 */
public final class GLSLMathUtils {

    private GLSLMathUtils() {
    }

    /**
     * Same result as MathUtils.smoothStep. For example, smoothStep(0, 2, 1) is 0.5.
     */
    public static float smoothStep(float edge0, float edge1, float x) {
        return MathUtils.smoothStep(edge0, edge1, x);
    }
}
