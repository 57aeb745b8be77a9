/*
 * Supplies a custom texture's storage as a direct, zero-filled byte buffer sized from the pixel
 * format, which consumeCustomData uploads as the only mip level with glTexImage2D. prepare
 * allocates the buffer and may run only once; consumeCustomData passes whatever buffer prepare
 * left, and dispose drops it again. Bitmap access is not supported and throws.
 */
package com.valberen.gdxlite.graphics.framebuffer;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.texture.TextureData;
import com.valberen.gdxlite.utils.GdxRuntimeException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteTextureData implements TextureData {
    private final PixelFormat mFormat;
    private final int mWidth;
    private final int mHeight;
    private ByteBuffer mBuffer;
    private boolean mPrepared = false;

    public ByteTextureData(PixelFormat fmt, int w, int h) {
        if (fmt == null) throw new GdxRuntimeException("PixelFormat cannot be null.");
        mFormat = fmt;
        mWidth = w;
        mHeight = h;
    }

    @Override
    public void consumeCustomData(int target) {
        // Pinning base and max level to 0 makes level 0 the whole texture, so it is complete
        // without mipmaps, matching useMipMaps returning false.
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_BASE_LEVEL, 0);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAX_LEVEL, 0);
        GLES30.glTexImage2D(target, 0, mFormat.internalFormat(), getWidth(), getHeight(), 0, mFormat.format(), mFormat.type(), mBuffer
        );
    }

    @Override
    public Bitmap consumeBitmap() {
        throw new GdxRuntimeException("This TextureData implementation does not return a Bitmap");
    }

    @Override
    public void dispose() {
        if (mBuffer != null) {
            mBuffer.clear();
            mBuffer = null;
        }
        System.gc();
    }

    @Override
    public boolean disposeBitmap() {
        throw new GdxRuntimeException("This TextureData implementation does not return a Bitmap");
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public TextureDataType getType() {
        return TextureDataType.CUSTOM;
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void prepare() {
        // A second prepare throws rather than replacing the existing buffer.
        if (mPrepared) throw new GdxRuntimeException("Already prepared");
        // Bytes are width times height times bits per pixel over 8, multiplied before dividing;
        // for example 4 x 2 at 32 bits gives 4*2*32/8 = 32 bytes.
        mBuffer = ByteBuffer.allocateDirect(mWidth * mHeight * mFormat.bitsPerPixel() / Byte.SIZE);
        // Native order lets GL read multi-byte components as the device stores them.
        mBuffer.order(ByteOrder.nativeOrder());
        mPrepared = true;
        System.gc();
    }

    @Override
    public boolean useMipMaps() {
        return false;
    }
}
