package com.valberen.gdxlite.graphics.texture;

import android.opengl.GLES20;

import com.valberen.gdxlite.utils.Disposable;

/**
 * A GL texture object of some target (2D, external OES...).
 */
public abstract class GLTexture implements Disposable {

    protected final int glTarget;
    protected int glHandle;

    /**
     * Generating the handle needs a current GL context. The texture has no storage until a
     * subclass uploads some.
     */
    protected GLTexture(int glTarget) {
        this.glTarget = glTarget;
        int[] handles = new int[1];
        GLES20.glGenTextures(1, handles, 0);
        glHandle = handles[0];
    }

    public int getHandle() {
        return glHandle;
    }

    /** Binds the texture to the given texture unit and leaves that unit active. */
    public void bind(int unit) {
        // The unit is 0-based and added to GL_TEXTURE0, so 3 selects GL_TEXTURE3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(glTarget, glHandle);
    }

    @Override
    public void dispose() {
        // Zeroed after deletion, so a second dispose() does nothing.
        if (glHandle != 0) {
            GLES20.glDeleteTextures(1, new int[]{glHandle}, 0);
            glHandle = 0;
        }
    }
}
