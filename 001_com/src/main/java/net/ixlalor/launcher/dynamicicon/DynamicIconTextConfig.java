/*
 * Reads one text layer's settings from the attributes of the current XML element and turns them
 * into pixel sizes, alignment codes, a Typeface and ARGB colours, which a renderer reads through
 * the getters. parseConfig fetches each attribute and hands it to a private parse method. Each of
 * those methods first assigns a default, then replaces it only when the attribute is present and
 * parses. Dimension strings go through parseDimen, which scales them by the dp and sp factors held
 * in DynamicIconUtil. A parse failure is logged for its own field and does not stop the rest of
 * the element from being read.
 */
package net.ixlalor.launcher.dynamicicon;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DynamicIconTextConfig extends DynamicIconItemBaseConfig {
    public static final String TYPE = "text";

    public static final String TAG = DynamicIconTextConfig.class.getSimpleName();

    public static final int DEFAULT_SHADOW_COLOR = 0xff000000;
    public static final int DEFAULT_TEXT_COLOR = 0xffffffff;

    /**
     * Attribute names that parseConfig looks up on the element.
     */
    public static final String KEY_ENABLE = "enable";
    public static final String KEY_ALIGN_X = "alignX";
    public static final String KEY_ALIGN_Y = "alignY";
    public static final String KEY_OFFSET_X = "offsetX";
    public static final String KEY_OFFSET_Y = "offsetY";
    public static final String KEY_TEXT_SIZE = "textSize";
    public static final String KEY_FONT = "font";
    public static final String KEY_FONT_TYPE_FACE = "font_typeface";
    public static final String KEY_COLOR = "color";
    public static final String KEY_SHADOW_LAYER_X = "shadowLayerX";
    public static final String KEY_SHADOW_LAYER_Y = "shadowLayerY";
    public static final String KEY_SHADOW_LAYER_RADIUS = "shadowLayerRadius";
    public static final String KEY_SHADOW_LAYER_COLOR = "shadowLayerColor";
    public static final String KEY_SHADOW_LAYER_ALPHA = "shadowLayerAlpha";

    /**
     * Alignment words that parseAlignX and parseAlignY compare while ignoring case; center is
     * accepted on both axes.
     */
    public static final String KEY_ALIGN_LEFT = "left";
    public static final String KEY_ALIGN_CENTER = "center";
    public static final String KEY_ALIGN_RIGHT = "right";
    public static final String KEY_ALIGN_TOP = "top";
    public static final String KEY_ALIGN_BOTTOM = "bottom";

    /**
     * Unit suffixes for parseDimen, each exactly two characters because parseDimen splits off the
     * last two characters. dp and sp select a scale factor; px or any other suffix leaves the
     * number as raw pixels.
     */
    public static final String KEY_DP = "dp";
    public static final String KEY_SP = "sp";
    public static final String KEY_PX = "px";

    /**
     * parseEnable compares only against false, and case-sensitively, so any other value, including
     * True or a missing attribute, enables the layer.
     */
    public static final String KEY_FALSE = "false";
    public static final String KEY_TRUE = "true";

    /**
     * Style names that parseTypeFace matches while ignoring case; an unknown name falls back to
     * Typeface.NORMAL.
     */
    public static final String KEY_TYPEFACE_NORMAL = "NORMAL";
    public static final String KEY_TYPEFACE_BOLD = "BOLD";
    public static final String KEY_TYPEFACE_ITALIC = "ITALIC";

    /** align left */
    public static final int ALIGN_LEFT = 1;
    /** align center */
    public static final int ALIGN_CENTER = 0;
    /** align right */
    public static final int ALIGN_RIGHT = 2;
    /** align top */
    public static final int ALIGN_TOP = 3;
    /** align bottom */
    public static final int ALIGN_BOTTOM = 4;

    public static final String KEY_TYPEFACE_BOLD_ITALIC = "BOLD_ITALIC";

    /**
     * True unless the element sets enable to exactly false.
     */
    protected boolean mEnable;

    /** text align style */
    protected int mAlignX;
    /**
     * Holds ALIGN_TOP, ALIGN_CENTER or ALIGN_BOTTOM. ALIGN_CENTER is 0 and is the same code used
     * on the horizontal axis.
     */
    protected int mAlignY;
    /** extra offset */

    protected float mOffsetX;
    /**
     * Offsets and text size are already in pixels after parseDimen, before any icon scaling the
     * renderer applies.
     */
    protected float mOffsetY;
    protected float mTextSize;
    protected int mTextColor;

    /**
     * Built from the font and font_typeface attributes; Typeface.DEFAULT when no font is given.
     */
    protected Typeface mTypeFace;

    protected String mFont;
    protected String mFontTypeFace;

    protected float mShadowLayerX;
    protected float mShadowLayerY;
    protected float mShadowLayerRadius;
    /**
     * Full ARGB shadow colour, with any shadowLayerAlpha already merged into its top byte.
     */
    protected int mShadowLayerColor;
    protected float mShadowLayerAlpha;

    public DynamicIconTextConfig(String key) {
        super(key);
    }

    public boolean isEnable() {
        return mEnable;
    }

    public int getAlignX() {
        return mAlignX;
    }

    public int getAlignY() {
        return mAlignY;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getShadowLayerX() {
        return mShadowLayerX;
    }

    public float getShadowLayerY() {
        return mShadowLayerY;
    }

    public float getShadowLayerRadius() {
        return mShadowLayerRadius;
    }

    public int getShadowLayerColor() {
        return mShadowLayerColor;
    }

    public Typeface getTypeFace() {
        return mTypeFace;
    }

    /**
     * Must be called while the parser sits on the element's start tag, because every value comes
     * from that tag's attributes. Always returns true. The checked exceptions can only come from
     * parser.next(), after all fields are already set, and they are only logged.
     */
    @Override
    protected boolean parseConfig(XmlPullParser parser) {
        try {
            setKey(parser.getAttributeValue(null, "key"));

            String enable = parser.getAttributeValue(null, KEY_ENABLE);
            parseEnable(enable);

            String alignX = parser.getAttributeValue(null, KEY_ALIGN_X);
            parseAlignX(alignX);

            String alignY = parser.getAttributeValue(null, KEY_ALIGN_Y);
            parseAlignY(alignY);

            String offsetX = parser.getAttributeValue(null, KEY_OFFSET_X);
            parseOffsetX(offsetX);

            String offsetY = parser.getAttributeValue(null, KEY_OFFSET_Y);
            parseOffsetY(offsetY);

            String textSize = parser.getAttributeValue(null, KEY_TEXT_SIZE);
            parseTextSize(textSize);

            String font = parser.getAttributeValue(null, KEY_FONT);
            String fontTypeFace = parser.getAttributeValue(null, KEY_FONT_TYPE_FACE);
            parseTypeFace(font, fontTypeFace);

            String color = parser.getAttributeValue(null, KEY_COLOR);
            parseTextColor(color);

            String shadowX = parser.getAttributeValue(null, KEY_SHADOW_LAYER_X);
            parseShadowLayerX(shadowX);

            String shadowY = parser.getAttributeValue(null, KEY_SHADOW_LAYER_Y);
            parseShadowLayerY(shadowY);

            String shadowRadius = parser.getAttributeValue(null, KEY_SHADOW_LAYER_RADIUS);
            parseShadowLayerRadius(shadowRadius);

            String shadowColor = parser.getAttributeValue(null, KEY_SHADOW_LAYER_COLOR);
            String shadowAlpha = parser.getAttributeValue(null, KEY_SHADOW_LAYER_ALPHA);
            parseShadowLayerColor(shadowColor, shadowAlpha);
            // Moves past the start tag only after all of its attributes have been read, since
            // attribute lookups apply to the current tag.
            parser.next();
        } catch (XmlPullParserException e) {
            Log.w(TAG, "parse DynamicIcon drawable config xml error, message: " +
                    e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, "parse DynamicIcon drawable config io error, message: " +
                    e.getMessage());
        }

        return true;
    }

    private void parseEnable(String enable) {
        mEnable = true;
        if (KEY_FALSE.equals(enable)) {
            mEnable = false;
        }
    }

    /**
     * Defaults to ALIGN_LEFT. Only center or right, in any case, change it, so an unknown value
     * such as middle stays left.
     */
    private void parseAlignX(String alignX) {
        mAlignX = ALIGN_LEFT;

        if (alignX != null) {
            if (KEY_ALIGN_CENTER.equalsIgnoreCase(alignX)) {
                mAlignX = ALIGN_CENTER;
            } else if (KEY_ALIGN_RIGHT.equalsIgnoreCase(alignX)) {
                mAlignX = ALIGN_RIGHT;
            }
        }
    }

    /**
     * Same scheme as parseAlignX, with top as the default and bottom as the alternative.
     */
    private void parseAlignY(String alignY) {
        mAlignY = ALIGN_TOP;

        if (alignY != null) {
            if (KEY_ALIGN_CENTER.equalsIgnoreCase(alignY)) {
                mAlignY = ALIGN_CENTER;
            } else if (KEY_ALIGN_BOTTOM.equalsIgnoreCase(alignY)) {
                mAlignY = ALIGN_BOTTOM;
            }
        }
    }

    private void parseOffsetX(String offsetX) {
        try {
            mOffsetX = parseDimen(offsetX);
        } catch (Exception e) {
            Log.e(TAG, "parse OffsetX error exception = " + e.getMessage());
        }
    }

    private void parseOffsetY(String offsetY) {
        try {
            mOffsetY = parseDimen(offsetY);
        } catch (Exception e) {
            Log.e(TAG, "parse OffsetY error exception = " + e.getMessage());
        }
    }

    private void parseTextSize(String textSize) {
        try {
            mTextSize = parseDimen(textSize);
            // A missing, too short or explicitly zero size all parse to 0, which is replaced by
            // the shared default text size.
            if (mTextSize == 0) {
                mTextSize = DynamicIconUtil.sTextSizeDefault;
            }
        } catch (Exception e) {
            Log.e(TAG, "parse textSize error exception = " + e.getMessage());
        }
    }

    /**
     * Splits the string into a leading integer and a two-character unit. For example, 12dp gives
     * 12 times sDpPixel, while 12px or an unknown suffix gives 12. Null or a string of two
     * characters or fewer gives 0. A non-integer number such as 1.5dp makes Integer.parseInt
     * throw, and every caller catches and logs that.
     */
    private float parseDimen(String dimenStr) throws Exception {
        float dimenInt = 0;

        if (dimenStr != null && dimenStr.length() > 2) {
            String num = dimenStr.substring(0, dimenStr.length() - 2);
            String unit = dimenStr.substring(dimenStr.length() - 2, dimenStr.length());
            dimenInt = Integer.parseInt(num);

            if (unit.equalsIgnoreCase(KEY_DP)) {
                dimenInt *= DynamicIconUtil.sDpPixel;
            } else if (unit.equalsIgnoreCase(KEY_SP)) {
                dimenInt *= DynamicIconUtil.sSpPixel;
            }
        }

        return dimenInt;
    }

    /**
     * The style only matters when a font family is given; font_typeface on its own leaves
     * Typeface.DEFAULT.
     */
    private void parseTypeFace(String font, String typeFace) {
        try {
            mTypeFace = Typeface.DEFAULT;

            if (font != null) {
                int style = Typeface.NORMAL;

                if (typeFace != null) {
                    if (KEY_TYPEFACE_BOLD.equalsIgnoreCase(typeFace)) {
                        style = Typeface.BOLD;
                    } else if (KEY_TYPEFACE_BOLD_ITALIC.equalsIgnoreCase(typeFace)) {
                        style = Typeface.BOLD_ITALIC;
                    } else if (KEY_TYPEFACE_ITALIC.equalsIgnoreCase(typeFace)) {
                        style = Typeface.ITALIC;
                    }
                }

                mTypeFace = Typeface.create(font, style);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse parseTypeFace error" +
                    ", font = " + font + ", typeFace = " + typeFace + ", exception = " + e.getMessage());
        }
    }

    private void parseTextColor(String color) {
        try {
            // White by default. Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and
            // throws on anything else, which leaves this default in place.
            mTextColor = DEFAULT_TEXT_COLOR;

            if (color != null) {
                mTextColor = Color.parseColor(color);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse parseTextColor error" +
                    ", color = " + color + ", exception = " + e.getMessage());
        }
    }

    private void parseShadowLayerX(String shadowLayerX) {
        try {
            // Reset to 0 before parsing, so a thrown exception leaves 0 rather than a value from
            // an earlier call; the Y and radius methods do the same.
            mShadowLayerX = 0;
            mShadowLayerX = parseDimen(shadowLayerX);
        } catch (Exception e) {
            Log.e(TAG, "parse parseShadowLayerX error" +
                    ", shadowLayerX = " + shadowLayerX + ", exception = " + e.getMessage());
        }
    }

    private void parseShadowLayerY(String shadowLayerY) {
        try {
            mShadowLayerY = 0;
            mShadowLayerY = parseDimen(shadowLayerY);
        } catch (Exception e) {
            Log.e(TAG, "parse parseShadowLayerY error" +
                    ", shadowLayerY = " + shadowLayerY + ", exception = " + e.getMessage());
        }
    }

    private void parseShadowLayerRadius(String shadowLayerRadius) {
        try {
            mShadowLayerRadius = 0;
            mShadowLayerRadius = parseDimen(shadowLayerRadius);
        } catch (Exception e) {
            Log.e(TAG, "parse parseShadowLayerRadius error" +
                    ", shadowLayerRadius = " + shadowLayerRadius + ", exception = " + e.getMessage());
        }
    }

    /**
     * Resolves the colour first and then optionally replaces its alpha byte; both steps share one
     * catch, which restores the default opaque black.
     */
    private void parseShadowLayerColor(String shadowLayerColor, String shadowLayerAlpha) {
        try {
            if (shadowLayerColor != null) {
                mShadowLayerColor = Color.parseColor(shadowLayerColor);
            } else {
                mShadowLayerColor = DEFAULT_SHADOW_COLOR;
            }

            if (shadowLayerAlpha != null) {
                float alpha = Float.parseFloat(shadowLayerAlpha);
                // Values outside 0 to 1 are ignored, and the colour keeps its own alpha.
                if (alpha <= 1f && alpha >= 0f) {
                    // Clears the alpha byte, then adds the new one. For example, 0.5 gives (int)
                    // 127.5 = 127, shifted to 0x7f000000. 1.0 gives 0xff000000, which sets the int
                    // sign bit as ARGB colours normally do.
                    mShadowLayerColor &= 0x00ffffff;
                    mShadowLayerColor += (int) (alpha * 0xff) << 24;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parse parseShadowLayerColor error" +
                    ", color =" + shadowLayerColor + ", alpha = " + shadowLayerAlpha +
                    ", exception = " + e.getMessage());
            // Any failure, including a non-numeric alpha, discards a colour that had already
            // parsed.
            mShadowLayerColor = DEFAULT_SHADOW_COLOR;
        }
    }
}
