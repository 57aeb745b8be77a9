package com.valberen.gdxlite.graphics.texture;

import android.opengl.GLES20;

/**
 * Binds textures round robin over a range of texture units; a texture already bound in the pass
 * keeps its unit.
 */
public class DefaultTextureBinder implements TextureBinder {

    private final int mOffset;
    private final int mCount;
    private final GLTexture[] mTextures;
    /**
     * Slot handed out next; it wraps at mCount.
     */
    private int mCurrentTexture = 0;

    /** Uses all texture units of the GL context. */
    public DefaultTextureBinder(int method) {
        this(method, 0, maxTextureUnits());
    }

    private static int maxTextureUnits() {
        int[] units = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, units, 0);
        // At least 1, so the modulo in bind() never divides by zero on this path. The query needs
        // a current GL context.
        return Math.max(1, units[0]);
    }

    /**
     * @param method binding method; units are always handed out round robin
     * @param offset first texture unit used
     * @param count number of units used
     */
    public DefaultTextureBinder(int method, int offset, int count) {
        mOffset = offset;
        mCount = count;
        mTextures = new GLTexture[count];
    }

    @Override
    public void begin() {
        // Forgets which textures the slots hold, but not mCurrentTexture, so the next pass
        // continues the rotation.
        for (int i = 0; i < mCount; i++) {
            mTextures[i] = null;
        }
    }

    @Override
    public void end() {
        // Leave unit 0 active, as GL state outside the pass expects.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public int bind(GLTexture texture) {
        // A texture already bound in this pass gets its unit back without rebinding.
        for (int i = 0; i < mCount; i++) {
            if (mTextures[i] == texture) {
                return mOffset + i;
            }
        }
        // When every slot is taken, the next slot is overwritten. With count 2: A gets slot 0, B
        // slot 1, and C slot 0 again, so a later bind(A) binds A afresh.
        int index = mCurrentTexture;
        mCurrentTexture = (mCurrentTexture + 1) % mCount;
        mTextures[index] = texture;
        texture.bind(mOffset + index);
        // The returned unit includes the offset. For example, offset 2 and slot 1 give unit 3.
        return mOffset + index;
    }
}
