package com.ixlalor.weathereffect.fog;

import android.opengl.GLES20;

import com.ixlalor.weathereffect.sunny.StarVertices;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

/**
 * A night sky of stars that blink, each at its own pace (the star vertices carry when a star
 * starts to blink and how long a blink lasts); a mask, when given, hides the stars behind the
 * texture it binds, moved up or down by its offset.
 */
public class TwinklingStarSprite extends Sprite {
    private static final String DEFAULT_VERTEX_PATH = "star/star_night.vert";
    private static final String DEFAULT_FRAGMENT_PATH = "star/star_night_final.frag";
    /**
     * Stars in the default field; a larger count means more vertices drawn each frame.
     */
    private static final int DEFAULT_STAR_COUNT = 3200;

    /** The texture the stars are masked by, bound when a frame draws. */
    public interface iMaskTex {
        int getMaskTexId();

        float getYOffset();
    }

    private final String mVertexPath;
    private final String mFragmentPath;
    private final int mStarCount;
    private ShaderProgram mProgram;
    private StarVertices mStars;
    private iMaskTex mMaskTex;
    /**
     * Summed from every frame's delta and never reset; it drives each star's blink phase in the
     * shader.
     */
    private float mTime;
    private float mAlpha = 1f;
    private int mViewportY;

    public TwinklingStarSprite() {
        this(DEFAULT_VERTEX_PATH, DEFAULT_FRAGMENT_PATH, DEFAULT_STAR_COUNT);
    }

    public TwinklingStarSprite(String vertexPath, String fragmentPath, int starCount) {
        mVertexPath = vertexPath;
        mFragmentPath = fragmentPath;
        mStarCount = starCount;
    }

    @Override
    public void create() {
        // render and dispose rely on these, so create must run first, on the thread that owns the
        // GL context.
        mProgram = new ShaderProgram(mVertexPath, mFragmentPath);
        mStars = new StarVertices(mStarCount);
    }

    public void setViewportY(int y) {
        mViewportY = y;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void setMaskTexCallback(iMaskTex maskTex) {
        mMaskTex = maskTex;
    }

    @Override
    public void render(float delta, TextureBinder binder) {
        mTime += delta;
        // Blending stays on after the frame; only the blend function is put back.
        GLES20.glEnable(GLES20.GL_BLEND);
        // Additive, so overlapping stars brighten.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        mProgram.begin();
        mProgram.setUniformf("u_time", mTime);
        mProgram.setUniformf("u_alpha", mAlpha);
        mProgram.setUniformf("u_resolution", getWidth(), getHeight());
        mProgram.setUniformf("u_viewportY", mViewportY);
        // The shader picks masking from this flag, and the mask uniforms are set only when a mask
        // is given.
        mProgram.setUniformi("u_useMask", mMaskTex != null ? 1 : 0);
        if (mMaskTex != null) {
            mProgram.setUniformi("u_maskTex", mMaskTex.getMaskTexId());
            // Read from the callback every frame, so a moving mask is followed.
            mProgram.setUniformf("u_maskYOffset", mMaskTex.getYOffset());
        }
        mStars.draw(mProgram);
        mProgram.end();
        // Back to ordinary alpha blending for whatever draws next.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void dispose() {
        Dispose.dispose(mProgram);
        Dispose.dispose(mStars);
    }
}
