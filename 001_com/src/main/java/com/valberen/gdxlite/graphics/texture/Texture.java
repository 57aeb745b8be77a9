package com.valberen.gdxlite.graphics.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.valberen.gdxlite.utils.FileUtil;

/**
 * A 2D texture loaded from an image in the assets, or filled by a TextureData.
 */
public class Texture extends GLTexture {

    public enum TextureFilter {
        Nearest(GLES20.GL_NEAREST),
        Linear(GLES20.GL_LINEAR),
        MipMapLinearLinear(GLES20.GL_LINEAR_MIPMAP_LINEAR);

        final int glEnum;

        TextureFilter(int glEnum) {
            this.glEnum = glEnum;
        }
    }

    public enum TextureWrap {
        MirroredRepeat(GLES20.GL_MIRRORED_REPEAT),
        ClampToEdge(GLES20.GL_CLAMP_TO_EDGE),
        Repeat(GLES20.GL_REPEAT);

        final int glEnum;

        TextureWrap(int glEnum) {
            this.glEnum = glEnum;
        }
    }

    private TextureData mData;
    private int mWidth;
    private int mHeight;

    public Texture(String internalPath) {
        this(internalPath, false);
    }

    /** Loads an image of the assets; with mip maps the min filter may use MipMap filtering. */
    public Texture(String internalPath, boolean useMipMaps) {
        super(GLES20.GL_TEXTURE_2D);
        Bitmap bitmap = FileUtil.internalBitmap(internalPath);
        bind(0);
        GLUtils.texImage2D(glTarget, 0, bitmap, 0);
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        if (useMipMaps) {
            GLES20.glGenerateMipmap(glTarget);
        }
        bitmap.recycle();
        setFilter(TextureFilter.Linear, TextureFilter.Linear);
    }

    public Texture(TextureData data) {
        this(GLES20.GL_TEXTURE_2D, data);
    }

    public Texture(int glTarget, TextureData data) {
        super(glTarget);
        mData = data;
        mWidth = data.getWidth();
        mHeight = data.getHeight();
        bind(0);
        if (!data.isPrepared()) {
            data.prepare();
        }
        if (data.getType() == TextureData.TextureDataType.CUSTOM) {
            data.consumeCustomData(glTarget);
        } else {
            Bitmap bitmap = data.consumeBitmap();
            GLUtils.texImage2D(glTarget, 0, bitmap, 0);
            data.disposeBitmap();
        }
        if (data.useMipMaps()) {
            GLES20.glGenerateMipmap(glTarget);
        }
        setFilter(TextureFilter.Linear, TextureFilter.Linear);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        bind(0);
        GLES20.glTexParameteri(glTarget, GLES20.GL_TEXTURE_MIN_FILTER, minFilter.glEnum);
        GLES20.glTexParameteri(glTarget, GLES20.GL_TEXTURE_MAG_FILTER, magFilter.glEnum);
    }

    public void setWrap(TextureWrap u, TextureWrap v) {
        bind(0);
        GLES20.glTexParameteri(glTarget, GLES20.GL_TEXTURE_WRAP_S, u.glEnum);
        GLES20.glTexParameteri(glTarget, GLES20.GL_TEXTURE_WRAP_T, v.glEnum);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mData != null) {
            mData.dispose();
            mData = null;
        }
    }
}
