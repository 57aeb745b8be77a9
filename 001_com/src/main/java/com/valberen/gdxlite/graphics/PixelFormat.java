package com.valberen.gdxlite.graphics;

import android.opengl.GLES30;

public class PixelFormat {
    /**
     * Sentinel with -1 in all four fields, so under equals it matches only another format built
     * from the same four -1 values.
     */
    public static final PixelFormat UNDEFINED = new PixelFormat(-1, -1, -1, -1);

    // Arguments: GL internal format, GL format, GL type, bits per pixel.
    public static final PixelFormat RGBA_4444 = new PixelFormat(GLES30.GL_RGBA, GLES30.GL_RGBA,
            GLES30.GL_UNSIGNED_SHORT_4_4_4_4, 16);
    /**
     * Packed types such as GL_UNSIGNED_SHORT_5_5_5_1 hold a whole pixel in one 16-bit short, so
     * the last argument is 16 for the pixel, not per channel.
     */
    public static final PixelFormat RGBA_5551 = new PixelFormat(GLES30.GL_RGBA, GLES30.GL_RGBA,
            GLES30.GL_UNSIGNED_SHORT_5_5_5_1, 16);
    public static final PixelFormat RGBA_8888 = new PixelFormat(GLES30.GL_RGBA, GLES30.GL_RGBA,
            GLES30.GL_UNSIGNED_BYTE, 32);
    public static final PixelFormat RGB_565 = new PixelFormat(GLES30.GL_RGB, GLES30.GL_RGB,
            GLES30.GL_UNSIGNED_SHORT_5_6_5, 16);
    /**
     * Unsized formats such as GL_ALPHA pass the same constant as both internal format and format.
     */
    public static final PixelFormat A_8 = new PixelFormat(GLES30.GL_ALPHA, GLES30.GL_ALPHA,
            GLES30.GL_UNSIGNED_BYTE, 8);
    public static final PixelFormat L_8 = new PixelFormat(GLES30.GL_LUMINANCE, GLES30.GL_LUMINANCE,
            GLES30.GL_UNSIGNED_BYTE, 8);
    public static final PixelFormat LA_88 = new PixelFormat(GLES30.GL_LUMINANCE_ALPHA,
            GLES30.GL_LUMINANCE_ALPHA, GLES30.GL_UNSIGNED_BYTE, 16);
    /**
     * From here on the internal format is a sized format that differs from the client format, and
     * bits per pixel is channels times channel width: RGB_F32 is 3 × 32 = 96 and RGB_F16 is 3 × 16
     * = 48.
     */
    public static final PixelFormat R_F32 = new PixelFormat(GLES30.GL_R32F, GLES30.GL_RED,
            GLES30.GL_FLOAT, 32);
    public static final PixelFormat RG_F32 = new PixelFormat(GLES30.GL_RG32F, GLES30.GL_RG,
            GLES30.GL_FLOAT, 64);
    public static final PixelFormat RGB_F32 = new PixelFormat(GLES30.GL_RGB32F, GLES30.GL_RGB,
            GLES30.GL_FLOAT, 96);
    public static final PixelFormat RGBA_F32 = new PixelFormat(GLES30.GL_RGBA32F, GLES30.GL_RGBA,
            GLES30.GL_FLOAT, 128);
    public static final PixelFormat R_F16 = new PixelFormat(GLES30.GL_R16F, GLES30.GL_RED,
            GLES30.GL_HALF_FLOAT, 16);
    public static final PixelFormat RG_F16 = new PixelFormat(GLES30.GL_RG16F, GLES30.GL_RG,
            GLES30.GL_HALF_FLOAT, 32);
    public static final PixelFormat RGB_F16 = new PixelFormat(GLES30.GL_RGB16F, GLES30.GL_RGB,
            GLES30.GL_HALF_FLOAT, 48);
    public static final PixelFormat RGBA_F16 = new PixelFormat(GLES30.GL_RGBA16F, GLES30.GL_RGBA,
            GLES30.GL_HALF_FLOAT, 64);
    public static final PixelFormat R_B8 = new PixelFormat(GLES30.GL_R8, GLES30.GL_RED,
            GLES30.GL_UNSIGNED_BYTE, 8);
    public static final PixelFormat RG_B8 = new PixelFormat(GLES30.GL_RG8, GLES30.GL_RG,
            GLES30.GL_UNSIGNED_BYTE, 16);
    public static final PixelFormat RGB_B8 = new PixelFormat(GLES30.GL_RGB8, GLES30.GL_RGB,
            GLES30.GL_UNSIGNED_BYTE, 24);
    public static final PixelFormat RGBA_B8 = new PixelFormat(GLES30.GL_RGBA8, GLES30.GL_RGBA,
            GLES30.GL_UNSIGNED_BYTE, 32);


    /**
     * For the unsized entries above this is equal to mFormat.
     */
    private final int mInternalFormat;
    private final int mFormat;
    private final int mType;
    /**
     * Size of one whole pixel in bits, not bytes; for example RGBA_8888 is 4 channels × 8 = 32.
     */
    private final int mBitsPerPixel;

    /**
     * Public, so formats beyond the predefined constants can be built; the values are stored
     * without any check.
     */
    public PixelFormat(int internalFormat, int format, int type, int bitsPerPixel) {
        mInternalFormat = internalFormat;
        mFormat = format;
        mType = type;
        mBitsPerPixel = bitsPerPixel;
    }

    public int internalFormat() {
        return mInternalFormat;
    }

    public int format() {
        return mFormat;
    }

    public int type() {
        return mType;
    }

    public int bitsPerPixel() {
        return mBitsPerPixel;
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails instanceof and falls through to false, while subclass instances
        // pass and are compared field by field.
        if (other instanceof PixelFormat) {
            PixelFormat pf = (PixelFormat) other;
            // Compares values, not identity, so a separately constructed PixelFormat with the same
            // four values equals the matching constant.
            return (mInternalFormat == pf.internalFormat()) && (mFormat == pf.format())
                    && (mType == pf.type()) && (mBitsPerPixel == pf.bitsPerPixel());
        }
        return false;
    }

}
