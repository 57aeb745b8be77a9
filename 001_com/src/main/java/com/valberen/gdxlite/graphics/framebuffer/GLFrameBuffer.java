package com.valberen.gdxlite.graphics.framebuffer;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.texture.GLTexture;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * An off-screen render target: a GL framebuffer object with a colour texture and optional depth
 * and stencil render buffers, laid out by a builder.
 */
public abstract class GLFrameBuffer<T extends GLTexture> implements Disposable {

    protected GLFrameBufferBuilder<? extends GLFrameBuffer<T>> mBufferBuilder;
    private T mColorTexture;
    private int mFramebufferHandle;
    private int mDepthBufferHandle;
    private int mStencilBufferHandle;

    /**
     * Leaves the buffer unbuilt: mBufferBuilder has to be set and build() called before use.
     */
    GLFrameBuffer() {
    }

    protected GLFrameBuffer(GLFrameBufferBuilder<? extends GLFrameBuffer<T>> bufferBuilder) {
        mBufferBuilder = bufferBuilder;
        // build() runs inside this constructor, so the subclass's createTexture and attach calls
        // run before the subclass's own fields are set.
        build();
    }

    protected abstract T createTexture(FrameBufferTextureAttachmentSpec attachmentSpec);

    protected abstract void disposeColorTexture(T colorTexture);

    protected abstract void attachFrameBufferColorTexture(T texture);

    protected void build() {
        int[] handles = new int[1];
        GLES20.glGenFramebuffers(1, handles, 0);
        mFramebufferHandle = handles[0];
        // Attachments go to the bound framebuffer, so it stays bound until the status check.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferHandle);
        // Each spec makes a texture, but only the last one is kept in mColorTexture and disposed.
        for (FrameBufferTextureAttachmentSpec spec : mBufferBuilder.textureAttachmentSpecs) {
            mColorTexture = createTexture(spec);
            attachFrameBufferColorTexture(mColorTexture);
        }
        if (mBufferBuilder.hasDepthRenderBuffer) {
            // Depth is 16-bit and stencil 8-bit, both at the builder's width and height.
            mDepthBufferHandle = createRenderBuffer(GLES20.GL_DEPTH_COMPONENT16, GLES20.GL_DEPTH_ATTACHMENT);
        }
        if (mBufferBuilder.hasStencilRenderBuffer) {
            mStencilBufferHandle = createRenderBuffer(GLES20.GL_STENCIL_INDEX8, GLES20.GL_STENCIL_ATTACHMENT);
        }
        // The status is read before unbinding because it checks the bound framebuffer.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        unbind();
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            // On failure everything made so far is deleted before the throw, and the screen
            // framebuffer is bound again.
            dispose();
            throw new GdxRuntimeException("Frame buffer couldn't be constructed, status: " + status);
        }
    }

    private int createRenderBuffer(int internalFormat, int attachment) {
        int[] handles = new int[1];
        GLES20.glGenRenderbuffers(1, handles, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, handles[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, internalFormat, getWidth(), getHeight());
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, attachment, GLES20.GL_RENDERBUFFER, handles[0]);
        return handles[0];
    }

    public T getColorBufferTexture() {
        return mColorTexture;
    }

    public int getWidth() {
        return mBufferBuilder.width;
    }

    public int getHeight() {
        return mBufferBuilder.height;
    }

    /** Renders into this buffer over its whole size. */
    public void begin() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferHandle);
        // The viewport is set to this buffer's size; end() sets the caller's viewport again.
        GLES20.glViewport(0, 0, getWidth(), getHeight());
    }

    /** Renders to the screen again, with the given viewport. */
    public void end(int x, int y, int width, int height) {
        unbind();
        GLES20.glViewport(x, y, width, height);
    }

    public static void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void dispose() {
        if (mColorTexture != null) {
            disposeColorTexture(mColorTexture);
            mColorTexture = null;
        }
        if (mDepthBufferHandle != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[]{mDepthBufferHandle}, 0);
        }
        if (mStencilBufferHandle != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[]{mStencilBufferHandle}, 0);
        }
        // Zero render buffer handles are skipped. The framebuffer handle is deleted without a
        // check.
        GLES20.glDeleteFramebuffers(1, new int[]{mFramebufferHandle}, 0);
    }

    protected static class FrameBufferTextureAttachmentSpec {
        final PixelFormat format;

        FrameBufferTextureAttachmentSpec(PixelFormat format) {
            this.format = format;
        }
    }

    /**
     * Collects the buffer's layout. Width and height are fixed when the builder is made.
     */
    protected abstract static class GLFrameBufferBuilder<U extends GLFrameBuffer<? extends GLTexture>> {
        protected final int width;
        protected final int height;
        /**
         * Specs are built in the order they were added.
         */
        protected final List<FrameBufferTextureAttachmentSpec> textureAttachmentSpecs = new ArrayList<>();
        protected boolean hasDepthRenderBuffer;
        protected boolean hasStencilRenderBuffer;

        protected GLFrameBufferBuilder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public GLFrameBufferBuilder<U> addBasicColorTextureAttachment(PixelFormat format) {
            textureAttachmentSpecs.add(new FrameBufferTextureAttachmentSpec(format));
            return this;
        }

        public GLFrameBufferBuilder<U> addBasicDepthRenderBuffer() {
            hasDepthRenderBuffer = true;
            return this;
        }

        public GLFrameBufferBuilder<U> addBasicStencilRenderBuffer() {
            hasStencilRenderBuffer = true;
            return this;
        }
    }

    public static class FrameBufferBuilder extends GLFrameBufferBuilder<FrameBuffer> {
        public FrameBufferBuilder(int width, int height) {
            super(width, height);
        }
    }
}
