package com.valberen.gdxlite.graphics;

/**
 * Immutable description of how pixel data is laid out, as the GL internal format, GL format, GL
 * type and bits per pixel. Instances compare by these four values rather than by identity.
 */
public class PixelFormat {
    /**
     * All four fields are -1, so UNDEFINED never equals any of the named formats below.
     */
    public static final PixelFormat UNDEFINED = new PixelFormat(-1, -1, -1, -1);

    // Arguments: GL internal format, GL format, GL type, bits per pixel.
    public static final PixelFormat RGBA_4444 = new PixelFormat(6408, 6408,
            32819, 16);
    public static final PixelFormat RGBA_5551 = new PixelFormat(6408, 6408,
            32820, 16);
    public static final PixelFormat RGBA_8888 = new PixelFormat(6408, 6408,
            5121, 32);
    public static final PixelFormat RGB_565 = new PixelFormat(6407, 6407,
            33635, 16);
    public static final PixelFormat A_8 = new PixelFormat(6406, 6406,
            5121, 8);
    public static final PixelFormat L_8 = new PixelFormat(6409, 6409,
            5121, 8);
    public static final PixelFormat LA_88 = new PixelFormat(6410,
            6410, 5121, 16);
    public static final PixelFormat R_F32 = new PixelFormat(33326, 6403,
            5126, 32);
    public static final PixelFormat RG_F32 = new PixelFormat(33328, 33319,
            5126, 64);
    /**
     * Bits per pixel is the channel count times the bits per channel, e.g. 3 channels × 32 bits =
     * 96.
     */
    public static final PixelFormat RGB_F32 = new PixelFormat(34837, 6407,
            5126, 96);
    public static final PixelFormat RGBA_F32 = new PixelFormat(34836, 6408,
            5126, 128);
    public static final PixelFormat R_F16 = new PixelFormat(33325, 6403,
            5131, 16);
    public static final PixelFormat RG_F16 = new PixelFormat(33327, 33319,
            5131, 32);
    public static final PixelFormat RGB_F16 = new PixelFormat(34843, 6407,
            5131, 48);
    public static final PixelFormat RGBA_F16 = new PixelFormat(34842, 6408,
            5131, 64);
    public static final PixelFormat R_B8 = new PixelFormat(33321, 6403,
            5121, 8);
    public static final PixelFormat RG_B8 = new PixelFormat(33323, 33319,
            5121, 16);
    public static final PixelFormat RGB_B8 = new PixelFormat(32849, 6407,
            5121, 24);
    public static final PixelFormat RGBA_B8 = new PixelFormat(32856, 6408,
            5121, 32);


    private final int mInternalFormat;
    private final int mFormat;
    private final int mType;
    private final int mBitsPerPixel;

    /**
     * The arguments are stored as given and are not checked, so a format built here with the same
     * four values equals the matching constant.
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
        // Any object that is not a PixelFormat, including null, is unequal.
        if (other instanceof PixelFormat) {
            PixelFormat pf = (PixelFormat) other;
            return (mInternalFormat == pf.internalFormat()) && (mFormat == pf.format())
                    && (mType == pf.type()) && (mBitsPerPixel == pf.bitsPerPixel());
        }
        return false;
    }

}
