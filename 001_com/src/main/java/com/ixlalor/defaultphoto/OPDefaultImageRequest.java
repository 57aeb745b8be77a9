/*
 * Bundles the inputs for one default-photo lookup: initials, an identifier for color choice,
 * optional NameData, a shape and a type. Its shape constants match those in
 * OPLetterDrawableCreator, where circle is 0, not 1 as in LetterTileDrawable.
 */
package com.ixlalor.defaultphoto;

public class OPDefaultImageRequest {
    public String letter;
    public String identifier;
    public NameData nameData;
    /**
     * Every constructor overwrites this, so the square default never survives construction.
     */
    public int shape = SHAPE_SQUARE;

    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_SQUARE = 1;
    public static final int SHAPE_RECTANGLE = 2;
    public static final int SHAPE_PURE_BG = 3;
    public static final int SHAPE_UNKOWN = -1;

    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_GROUP_DEFAULT = 7;

    /**
     * Stays TYPE_DEFAULT (-1) unless the five-argument constructor is used.
     */
    public int type = TYPE_DEFAULT;

    public OPDefaultImageRequest(String letter, String identifier, int shape) {
        this.letter = letter;
        this.identifier = identifier;
        this.shape = shape;
    }

    public OPDefaultImageRequest(NameData nameData, String letter, String identifier, int shape) {
        this(letter, identifier, shape);
        this.nameData = nameData;
    }

    public OPDefaultImageRequest(NameData nameData, String letter, String identifier, int shape, int type) {
        this(nameData, letter, identifier, shape);
        this.type = type;
    }
}
