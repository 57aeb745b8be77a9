package com.valberen.gdxlite.graphics.sprite;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

/**
 * Draws one texture over a full quad. The shader and vertices exist only between create() and
 * dispose(), so render() before create() fails on a null program.
 */
public class BackgroundSprite extends Sprite {
    private boolean mTextureDisposable = true;
    private final boolean mVBOEnable;
    private final boolean mAnti;

    private ShaderProgram mProgram;
    private Texture mTextureBg;
    private BackgroundVertices mVertices;

    public BackgroundSprite() {
        this(false);
    }

    public BackgroundSprite(boolean vboEnable) {
        this(vboEnable, false);
    }

    /**
     * @param vboEnable whether the vertices use a VBO
     * @param anti      passed on to the background vertices
     */
    public BackgroundSprite(boolean vboEnable, boolean anti) {
        mVBOEnable = vboEnable;
        mAnti = anti;
    }

    /**
     * Set background texture.
     *
     * @param texture    the texture use to set background
     * @param disposable the texture is disposable which means render will dispose texture automatically
     */
    public void setTexture(Texture texture, boolean disposable) {
        // The previous texture is not disposed here; only the texture set last is disposed by
        // dispose(), and only if it was marked disposable.
        mTextureBg = texture;
        mTextureDisposable = disposable;
    }

    /**
     * Create shader and vertices.
     */
    @Override
    public void create() {
        mProgram = new ShaderProgram("com/valberen/gdxlite/common/bg.vert", "com/valberen/gdxlite/common/bg.frag");
        mVertices = new BackgroundVertices(mVBOEnable, mAnti);
    }

    /**
     * @param binder Instance of {@link com.valberen.gdxlite.graphics.texture.TextureBinder}
     */
    public void render(TextureBinder binder) {
        render(0, binder);
    }

    /**
     * Draw texture to quad.
     *
     * @param delta Delta time elapsed from last frame.
     * @param binder binds the background texture to a unit
     */
    @Override
    public void render(float delta, TextureBinder binder) {
        mProgram.begin();
        // The sampler uniform takes the texture unit that bind() returns, not the texture handle.
        mProgram.setUniformi("u_tex0", binder.bind(mTextureBg));

        // Render vertices.
        mVertices.draw(mProgram);

        mProgram.end();
    }

    /**
     * Dispose shader, vertices and, if disposable, texture.
     */
    @Override
    public void dispose() {
        Dispose.dispose(mProgram);
        Dispose.dispose(mVertices);
        // When the caller keeps ownership (disposable false), the texture stays alive after this
        // sprite is disposed.
        if (mTextureDisposable) {
            Dispose.dispose(mTextureBg);
        }
    }
}
