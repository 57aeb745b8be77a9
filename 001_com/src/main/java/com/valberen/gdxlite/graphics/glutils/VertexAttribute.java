package com.valberen.gdxlite.graphics.glutils;

/**
 * One float vertex attribute: its component count and its name in the shader.
 */
public class VertexAttribute {

    /**
     * Floats per vertex; the vertex stride in bytes is the sum of these times 4.
     */
    public final int numComponents;
    public final String alias;

    public VertexAttribute(int numComponents, String alias) {
        this.numComponents = numComponents;
        this.alias = alias;
    }

    public static VertexAttribute Position() {
        return new VertexAttribute(3, "a_position");
    }

    /**
     * Unit 0 gives "a_texCoord0".
     */
    public static VertexAttribute TexCoords(int unit) {
        return new VertexAttribute(2, "a_texCoord" + unit);
    }
}
