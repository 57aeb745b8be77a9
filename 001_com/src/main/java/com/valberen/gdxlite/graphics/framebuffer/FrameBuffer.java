/*
 * Builds a framebuffer whose color output is a sampleable texture, optionally with depth and
 * stencil renderbuffers. The constructors describe the attachments on a FrameBufferBuilder and run
 * the inherited build; the overrides supply the texture-specific steps of creating the color
 * texture, attaching it and disposing it.
 */
package com.valberen.gdxlite.graphics.framebuffer;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureData;

public class FrameBuffer extends GLFrameBuffer<Texture> {

    public FrameBuffer(PixelFormat fmt, int w, int h, boolean hasDepth) {
        this(fmt, w, h, hasDepth, false);
    }

    public FrameBuffer(PixelFormat fmt, int w, int h, boolean hasDepth, boolean hasStencil) {
        // Exactly one color texture attachment is added, using the given format and size.
        FrameBufferBuilder bufferBuilder = new FrameBufferBuilder(w, h);
        bufferBuilder.addBasicColorTextureAttachment(fmt);
        if (hasDepth) {
            bufferBuilder.addBasicDepthRenderBuffer();
        }
        if (hasStencil) {
            bufferBuilder.addBasicStencilRenderBuffer();
        }
        // The builder goes into the inherited field before build() runs, since build takes no
        // arguments.
        this.mBufferBuilder = bufferBuilder;
        build();
    }

    public FrameBuffer(GLFrameBufferBuilder<? extends GLFrameBuffer<Texture>> builder) {
        super(builder);
    }

    public static void unbind() {
        GLFrameBuffer.unbind();
    }

    @Override
    protected Texture createTexture(FrameBufferTextureAttachmentSpec attachmentSpec) {
        // The factory picks the texture data for the attachment's format, sized to this
        // framebuffer.
        TextureData data = TextureData.Factory.createWithFormat(attachmentSpec.format, getWidth(), getHeight());
        Texture result = new Texture(data);
        // Linear filtering and clamp-to-edge keep samples near a border from wrapping to the
        // opposite edge.
        result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        result.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        return result;
    }

    @Override
    protected void disposeColorTexture(Texture colorTexture) {
        colorTexture.dispose();
    }

    @Override
    protected void attachFrameBufferColorTexture(Texture texture) {
        // The texture is attached at mip level 0 as color attachment 0 of the currently bound
        // framebuffer.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getHandle(), 0);
    }
}
