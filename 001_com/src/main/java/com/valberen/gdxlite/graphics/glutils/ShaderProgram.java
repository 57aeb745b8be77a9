package com.valberen.gdxlite.graphics.glutils;

import android.opengl.GLES20;

import com.valberen.gdxlite.math.Matrix4;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.FileUtil;
import com.valberen.gdxlite.utils.GdxRuntimeException;

import java.util.HashMap;

/**
 * A GL program built from a vertex and a fragment shader of the assets. Uniforms and attributes
 * are looked up by name once and cached.
 */
public class ShaderProgram implements Disposable {

    private final HashMap<String, Integer> mUniforms = new HashMap<>();
    private final HashMap<String, Integer> mAttributes = new HashMap<>();
    private int mProgram;

    public ShaderProgram(String vertexPath, String fragmentPath) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, FileUtil.internalString(vertexPath), vertexPath);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FileUtil.internalString(fragmentPath), fragmentPath);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertex);
        GLES20.glAttachShader(mProgram, fragment);
        GLES20.glLinkProgram(mProgram);
        // Deleting after the link only flags the shaders; GL frees them once the program that
        // holds them is deleted, and the linked program keeps working.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link the program is deleted before the throw, so the failure leaves no
        // program handle behind. The message carries both asset paths and GL's info log.
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(mProgram);
            GLES20.glDeleteProgram(mProgram);
            throw new GdxRuntimeException("Failed to link " + vertexPath + " + " + fragmentPath + ": " + log);
        }
    }

    /**
     * Compiles one stage. On failure it deletes the shader and throws with the asset path and GL's
     * info log.
     */
    private static int compile(int type, String source, String path) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new GdxRuntimeException("Failed to compile " + path + ": " + log);
        }
        return shader;
    }

    public void begin() {
        GLES20.glUseProgram(mProgram);
    }

    public void end() {
        GLES20.glUseProgram(0);
    }

    /**
     * Caches the location by name, including -1 for names the program lacks, so a repeated miss
     * does not query GL again. GL ignores uniform calls at location -1, so setting a missing
     * uniform does nothing.
     */
    private int uniform(String name) {
        Integer location = mUniforms.get(name);
        if (location == null) {
            location = GLES20.glGetUniformLocation(mProgram, name);
            mUniforms.put(name, location);
        }
        return location;
    }

    /** Returns the attribute's location, or -1 when the program has no such attribute. */
    public int getAttributeLocation(String name) {
        Integer location = mAttributes.get(name);
        if (location == null) {
            location = GLES20.glGetAttribLocation(mProgram, name);
            mAttributes.put(name, location);
        }
        return location;
    }

    /**
     * Uniform calls act on the program in use, so call the setters between begin() and end().
     */
    public void setUniformi(String name, int value) {
        GLES20.glUniform1i(uniform(name), value);
    }

    public void setUniformf(String name, float value) {
        GLES20.glUniform1f(uniform(name), value);
    }

    public void setUniformf(String name, float value1, float value2) {
        GLES20.glUniform2f(uniform(name), value1, value2);
    }

    public void setUniformf(String name, float value1, float value2, float value3) {
        GLES20.glUniform3f(uniform(name), value1, value2, value3);
    }

    public void setUniformf(String name, Vector2 values) {
        setUniformf(name, values.x, values.y);
    }

    public void setUniformf(String name, Vector3 values) {
        setUniformf(name, values.x, values.y, values.z);
    }

    public void setUniformMatrix(String name, Matrix4 matrix) {
        // Transpose is false because val is already column-major.
        GLES20.glUniformMatrix4fv(uniform(name), 1, false, matrix.val, 0);
    }

    @Override
    public void dispose() {
        // The handle is zeroed after deletion, so a second dispose() does nothing.
        if (mProgram != 0) {
            GLES20.glUseProgram(0);
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
