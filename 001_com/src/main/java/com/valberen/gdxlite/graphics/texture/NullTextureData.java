package com.valberen.gdxlite.graphics.texture;

import android.graphics.Bitmap;

import com.valberen.gdxlite.utils.GdxRuntimeException;

/**
 * Texture data with no pixels of its own, for textures another producer fills (a video's
 * SurfaceTexture).
 */
public class NullTextureData implements TextureData {

    @Override
    public TextureDataType getType() {
        // CUSTOM makes Texture call consumeCustomData() instead of consumeBitmap(), so the
        // throwing Bitmap methods are not reached from there.
        return TextureDataType.CUSTOM;
    }

    @Override
    public boolean isPrepared() {
        // Always prepared, so Texture never calls prepare().
        return true;
    }

    @Override
    public void prepare() {
    }

    @Override
    public Bitmap consumeBitmap() {
        throw new GdxRuntimeException("This TextureData implementation does not return a Bitmap");
    }

    @Override
    public boolean disposeBitmap() {
        throw new GdxRuntimeException("This TextureData implementation does not return a Bitmap");
    }

    /**
     * Uploads nothing; the storage is left to the producer that fills the texture.
     */
    @Override
    public void consumeCustomData(int target) {
    }

    @Override
    public int getWidth() {
        // The size is 0, so a Texture built from this data reports 0 by 0.
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public boolean useMipMaps() {
        return false;
    }

    @Override
    public void dispose() {
    }
}
