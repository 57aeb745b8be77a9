package com.valberen.gdxlite.graphics.texture;

/**
 * Hands out texture units for the textures of one draw pass.
 */
public interface TextureBinder {

    /**
     * Call before the first bind() of a pass, and end() after the last.
     */
    void begin();

    void end();

    /** Binds the texture to a unit and returns that unit, for a sampler uniform. */
    int bind(GLTexture texture);
}
