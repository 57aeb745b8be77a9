/*
 * Builds a static vertex buffer for a flat grid of point particles and draws every vertex as a GL
 * point with the given shader. Each vertex holds a position, a texture coordinate, a random value,
 * a size and an alpha, all generated once by planeGeometry in the constructor.
 */
package com.ixlalor.weathereffect.sandust;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;

import java.util.Random;

public class SandDustVertex extends VertexBufferObject {
    public SandDustVertex(float width, float height, int widthSegments, int heightSegments) {
        // There is one vertex per grid corner, so n segments give n + 1 points per row; the
        // attribute order must match the float order planeGeometry writes.
        super(true, (widthSegments + 1) * (heightSegments + 1),
                VertexAttribute.Position(), // 位置
                VertexAttribute.TexCoords(0), // 纹理UV
                new VertexAttribute(1, "a_random"), // 随机值
                new VertexAttribute(1, "a_size"), // 粒子尺寸
                new VertexAttribute(1, "a_alpha")); // 粒子Alpha
        float[] vertices = planeGeometry(width, height, widthSegments, heightSegments);
        setVertices(vertices, 0, vertices.length);
    }

    public void draw(ShaderProgram shaderProgram) {
        bind(shaderProgram);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, getNumVertices());
        unbind(shaderProgram);
    }

    private float[] planeGeometry(float width, float height, int widthSegments, int heightSegments) {
        // Eight floats per vertex: three for position, two for texture coordinates and one each
        // for the three single-float attributes.
        float[] vertices = new float[(widthSegments + 1) * (heightSegments + 1) *
                (VertexAttribute.Position().numComponents +
                        VertexAttribute.TexCoords(0).numComponents +
                        3)];

        int index = 0;

        float widthHalf = width / 2.0f;
        float heightHalf = height / 2.0f;

        float gridX = widthSegments;
        float gridY = heightSegments;

        float gridX1 = gridX + 1;
        float gridY1 = gridY + 1;

        float segmentWidth = width / gridX;
        float segmentHeight = height / gridY;

        float iXf;
        float iYf;

        int ix;
        int iy;

        // The generator is unseeded, so each grid built gets a different particle layout.
        Random random = new Random();
        for (iy = 0; iy < gridY1; iy++) {
            iYf = iy;
            // Rows run from -height/2 upward; a height of 2.4 over 42 segments gives a step of
            // about 0.057.
            float y = iYf * segmentHeight - heightHalf;
            for (ix = 0; ix < gridX1; ix++) {
                iXf = ix;
                float x = iXf * segmentWidth - widthHalf;

                vertices[index++] = x;
                vertices[index++] = y;
                vertices[index++] = 0;

                vertices[index++] = iXf * 1.0f / gridX;
                // V is flipped, so the top row (iy = 42) gets 0 and the bottom row gets 1.
                vertices[index++] = 1.0f - iYf * 1.0f / gridY;

                float rd = random.nextFloat();
                vertices[index++] = rd;

                // About 7% of points, those whose a_random is below 0.07, get a uniform size in
                // [0, 1). The rest get u^12, which is mostly tiny, e.g. 0.8^12 ≈ 0.069.
                if (rd < 0.07) {
                    vertices[index++] = random.nextFloat();
                } else {
                    vertices[index++] = (float) Math.pow(random.nextFloat(), 12);
                }

                vertices[index++] = random.nextFloat();
            }
        }
        return vertices;
    }
}
