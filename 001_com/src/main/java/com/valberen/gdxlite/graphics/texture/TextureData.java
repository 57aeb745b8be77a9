package com.valberen.gdxlite.graphics.texture;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.ByteTextureData;
import com.valberen.gdxlite.graphics.framebuffer.FloatTextureData;
import com.valberen.gdxlite.utils.Disposable;

/**
 * The pixels of a texture: either a Bitmap, or custom data that uploads itself.
 */
public interface TextureData extends Disposable {

    enum TextureDataType {
        BITMAP, CUSTOM
    }

    TextureDataType getType();

    boolean isPrepared();

    void prepare();

    Bitmap consumeBitmap();

    boolean disposeBitmap();

    void consumeCustomData(int target);

    int getWidth();

    int getHeight();

    boolean useMipMaps();

    class Factory {
        /** Empty texture storage of the format: float formats get float data, others bytes. */
        public static TextureData createWithFormat(PixelFormat format, int width, int height) {
            if (format.type() == GLES30.GL_FLOAT || format.type() == GLES30.GL_HALF_FLOAT) {
                return new FloatTextureData(format, width, height);
            }
            return new ByteTextureData(format, width, height);
        }
    }
}
