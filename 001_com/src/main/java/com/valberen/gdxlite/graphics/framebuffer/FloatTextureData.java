/*
 * Supplies a custom texture's storage as a direct float buffer sized from the pixel format, which
 * consumeCustomData uploads as the only mip level with glTexImage2D. prepare allocates the storage
 * once and must not be repeated; dispose drops the buffer again. Bitmap access is not supported
 * and throws.
 */
package com.valberen.gdxlite.graphics.framebuffer;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.texture.TextureData;
import com.valberen.gdxlite.utils.GdxRuntimeException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatTextureData implements TextureData {
    private final PixelFormat mFormat;
    private final int mWidth;
    private final int mHeight;
    private FloatBuffer mBuffer;
    private boolean mPrepared = false;

    public FloatTextureData(PixelFormat fmt, int w, int h) {
        if (fmt == null) throw new GdxRuntimeException("PixelFormat cannot be null.");
        mFormat = fmt;
        mWidth = w;
        mHeight = h;
    }

    @Override
    public void consumeCustomData(int target) {
        // Base and max level 0 leave a single-level texture, consistent with useMipMaps returning
        // false.
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_BASE_LEVEL, 0);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAX_LEVEL, 0);
        GLES30.glTexImage2D(target, 0, mFormat.internalFormat(), getWidth(), getHeight(), 0, mFormat.format(), mFormat.type(), mBuffer);
    }

    @Override
    public Bitmap consumeBitmap() {
        throw new GdxRuntimeException("This TextureData implementation does not return a Bitmap");
    }

    @Override
    public void dispose() {
        if (mBuffer != null) {
            // clear only resets position and limit; the memory goes when the buffer is no longer
            // referenced, and the gc call below requests collection.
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
        // Repeated preparation throws instead of allocating a second buffer.
        if (mPrepared) throw new GdxRuntimeException("Already prepared");
        // The size is in bytes; for example 4 x 2 at 128 bits per pixel gives 4*2*128/8 = 128
        // bytes, which the float view below exposes as 32 floats.
        ByteBuffer buf = ByteBuffer.allocateDirect(mWidth * mHeight * mFormat.bitsPerPixel() / Byte.SIZE);
        // The order must be set before asFloatBuffer, because the view takes the byte buffer's
        // order at the moment it is created.
        buf.order(ByteOrder.nativeOrder());
        mBuffer = buf.asFloatBuffer();
        mPrepared = true;
        System.gc();
    }

    @Override
    public boolean useMipMaps() {
        return false;
    }
}
