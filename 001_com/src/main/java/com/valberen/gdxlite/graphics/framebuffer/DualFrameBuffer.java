/*
 * Keeps two same-sized framebuffers and alternates between them for render passes that read their
 * own previous output. begin binds the write target, end finishes it and swaps the pair, so the
 * texture just drawn becomes read() and the older one becomes the next write(). Width and height
 * are clamped to 1..5000, and missing framebuffers are rebuilt lazily on the next begin.
 */
package com.valberen.gdxlite.graphics.framebuffer;

import com.valberen.gdxlite.Debugger;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.Dispose;

public class DualFrameBuffer implements Disposable {
    private static final String TAG = "DualFrameBuffer";

    private final PixelFormat mFormat;
    private final int mWidth;
    private final int mHeight;
    private final boolean mHasDepth;
    private final FrameBuffer[] mTargets;

    public DualFrameBuffer(PixelFormat fmt, int w, int h, boolean hasDepth) {
        mTargets = new FrameBuffer[2];
        mFormat = fmt;
        // Out-of-range sizes are only logged; the clamp below still applies, so w = 6000 gives a
        // width of 5000 and w = 0 gives 1.
        if (w < 1 || w > 5000) {
            Debugger.e(TAG, "Width is out of range: " + w);
        }
        if (h < 1 || h > 5000) {
            Debugger.e(TAG, "Height is out of range: " + h);
        }
        mWidth = MathUtils.clamp(w, 1, 5000);
        mHeight = MathUtils.clamp(h, 1, 5000);
        mHasDepth = hasDepth;
        validateFrameBuffer();
    }

    private void validateFrameBuffer() {
        // Rebuilds a target whose slot is null or whose color texture is gone, which is how begin
        // recovers after dispose.
        if (mTargets[0] == null || mTargets[0].getColorBufferTexture() == null) {
            mTargets[0] = new FrameBuffer(mFormat, mWidth, mHeight, mHasDepth);
        }
        if (mTargets[1] == null || mTargets[1].getColorBufferTexture() == null) {
            mTargets[1] = new FrameBuffer(mFormat, mWidth, mHeight, mHasDepth);
        }
    }

    public Texture read() {
        return mTargets[0].getColorBufferTexture();
    }

    public Texture write() {
        return mTargets[1].getColorBufferTexture();
    }

    public void setFilter(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
        mTargets[0].getColorBufferTexture().setFilter(minFilter, magFilter);
        mTargets[1].getColorBufferTexture().setFilter(minFilter, magFilter);
    }

    /**
     * Only the array slots are exchanged; no GL state changes here.
     */
    private void swap() {
        FrameBuffer fbo = mTargets[0];
        mTargets[0] = mTargets[1];
        mTargets[1] = fbo;
    }

    /**
     * Checking the targets first ensures the framebuffer bound for writing exists.
     */
    public void begin() {
        validateFrameBuffer();
        mTargets[1].begin();
    }

    /**
     * The viewport values go to the write target's end, then the swap makes the result available
     * through read().
     */
    public void end(int x, int y, int w, int h) {
        mTargets[1].end(x, y, w, h);
        swap();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * For example 1920 x 1080 gives about 1.778.
     */
    public float getAspectRatio() {
        return (float) mWidth / (float) mHeight;
    }

    @Override
    public void dispose() {
        Dispose.dispose(mTargets[0]);
        Dispose.dispose(mTargets[1]);
        // Nulling the slots lets a later begin recreate both framebuffers.
        mTargets[0] = null;
        mTargets[1] = null;
    }
}
