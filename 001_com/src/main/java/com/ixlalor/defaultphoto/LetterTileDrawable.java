/*
 * Paints a contact avatar: a filled circle or rectangle in a color picked from a hash of the
 * contact's identifier, topped by one or two initials or, when no initials apply, by a type icon.
 * setCanonicalDialerLetterTileDetails records the name, identifier and type, derives the initials
 * from NameData and picks the color. draw or getBitmap then renders from that stored state. Scale,
 * offset and shape come from separate chainable setters. Initials follow the first character of
 * the display name: a Han character, an ASCII Latin letter, or else the phonebook label as given.
 */
package com.ixlalor.defaultphoto;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixlalor.utils.DoubleSurnameUtil;

public class LetterTileDrawable extends Drawable {
    private int contactType = TYPE_PERSON;
    /**
     * Initials drawn on the tile; when null or empty, the icon for contactType is drawn instead.
     */
    private String abridgeName = null;
    /**
     * Last display name and identifier applied, so an unchanged person tile can skip recomputing
     * its letters and color.
     */
    private String mDisplayName = null;
    private String mContactIdentity = null;
    private Drawable texture = null;
    private int mColor = 0;
    /**
     * Multiplies both the text size and the icon size; getDrawableForContactType sets it to
     * VECTOR_ICON_SCALE for business, voicemail, spam and conference icons, and it keeps that
     * value until setScale is called.
     */
    private float scale = 1.0f;
    /**
     * Vertical shift as a fraction of tile height, kept within [-0.5, 0.5] by setOffset.
     */
    private float offset = 0.0f;
    private boolean isCircle = false;
    private final Resources mResources;

    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_RECTANGLE = 2;

    public static final int DISPLAY_ORDER_PRIMARY = 1;
    public static final int DISPLAY_ORDER_ALTERNATIVE = 2;

    public static final int TYPE_INVALID = -1;
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_BUSINESS = 2;
    public static final int TYPE_VOICEMAIL = 3;
    public static final int TYPE_GENERIC_AVATAR = 4;
    public static final int TYPE_SPAM = 5;
    public static final int TYPE_CONFERENCE = 6;

    public static final int TYPE_DEFAULT = TYPE_PERSON;
    public static final int TYPE_GROUP_DEFAULT = 7;

    private final Paint paint = new Paint();
    /**
     * Background colors indexed by the identifier hash; its length is the modulus in
     * getResIndexByIdentify.
     */
    private final TypedArray colors;
    private final int spamColor;
    private final int defaultColor;
    private final Drawable defaultPersonAvatar;
    private final int mOneLetterTextSize;
    private final int mTwoLetterTextSize;
    private final Drawable defaultBusinessAvatar;
    private final Drawable defaultVoicemailAvatar;
    private final Drawable defaultSpamAvatar;
    private final Drawable defaultConferenceAvatar;
    private final Drawable defaultGroupAvatar;
    private final Rect rect;
    private final int tileFontColor;
    private final float letterToTileRatioOne;
    /**
     * Ratio for two-letter text; starts at the Han-character value and becomes the English-letter
     * value once an English two-initial abbreviation is built.
     */
    private float letterToTileRatioTwo;
    /**
     * Read from the same resource as letterToTileRatioOne, so icons and single letters share one
     * size ratio.
     */
    private final float defaultAvatarToTileRatio;
    private final float ratioTwoHanZi;
    private final float ratioTwoEnglishLetter;

    /**
     * Equals the ten entries of CIRCLE_TEXTURE_RESOURCE_IDS; isInvalidIndex rejects any index at
     * or above it, for both texture and color.
     */
    private static final int RES_COUNT = 10;
    private static final int SPAM_ALPHA = 255;
    private static final int ALPHA = 138;
    private static final float VECTOR_ICON_SCALE = 0.7f;
    private NameSplitter mSplitter = null;

    private static final int[] CIRCLE_TEXTURE_RESOURCE_IDS = {
            R.drawable.circle_texture_left_bottom_arc, // 0
            R.drawable.circle_texture_left_top_arc, // 1
            R.drawable.circle_texture_right_bottom_arc, // 2
            R.drawable.circle_texture_right_top_arc, // 3
            R.drawable.circle_texture_left_bottom_triangle_small, // 4
            R.drawable.circle_texture_left_bottom_triangle_big, // 5
            R.drawable.circle_texture_left_top_triangle, //6
            R.drawable.circle_texture_right_bottom_triangle, // 7
            R.drawable.circle_texture_left_rectangle, // 8
            R.drawable.circle_texture_top_rectangle //9
    };

    /**
     * Loads every resource once. The business, voicemail, spam and conference avatars all refer to
     * the person avatar's Drawable, so setting bounds on one sets them on all.
     */
    public LetterTileDrawable(Resources res) {
        mResources = res;
        mSplitter = NameSplitter.createNameSplitter(mResources);
        rect = new Rect();
        paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        colors = res.obtainTypedArray(R.array.oneplus_texture_bg_color_array);
        spamColor = res.getColor(R.color.avatar_bg_gray, null);
        defaultColor = res.getColor(R.color.contacts_default_avatar_bg_color, null);
        mColor = defaultColor;
        tileFontColor = res.getColor(R.color.avatar_texture_letter, null);
        letterToTileRatioOne = res.getFraction(R.dimen.letter_to_tile_ratio_one, 1, 1);
        ratioTwoHanZi = res.getFraction(R.dimen.letter_to_tile_ratio_two_han_zi, 1, 1);
        ratioTwoEnglishLetter = res.getFraction(R.dimen.letter_to_tile_ratio_two_english_letter, 1, 1);
        letterToTileRatioTwo = ratioTwoHanZi;
        defaultAvatarToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_one, 1, 1);
        mOneLetterTextSize = res.getDimensionPixelSize(R.dimen.one_letter_size);
        mTwoLetterTextSize = res.getDimensionPixelSize(R.dimen.two_letter_size);
        defaultPersonAvatar = res.getDrawable(R.drawable.circle_texture_default, null);
        defaultBusinessAvatar = defaultPersonAvatar;
        defaultVoicemailAvatar = defaultBusinessAvatar;
        defaultSpamAvatar = defaultVoicemailAvatar;
        defaultConferenceAvatar = defaultSpamAvatar;
        defaultGroupAvatar = res.getDrawable(R.drawable.circle_texture_group_default_avatar, null);
    }

    /**
     * Builds a square centred on the tile, with half-side scale × ratio × min(width, height) / 2,
     * shifted down by offset × height. Example with a 100×100 tile, scale 0.7 and a ratio of 0.5:
     * half-side (int) 17.5 = 17; offset 0.1 gives left 33, top 43, right 67, bottom 77.
     */
    private Rect getScaledBounds(float baseScale, float baseOffset) {
        final Rect bounds = copyBounds();
        final int minDimension = (int)(baseScale * defaultAvatarToTileRatio
                * Math.min(bounds.width(), bounds.height()) / 2);
        bounds.set(bounds.centerX() - minDimension,
                (int) (bounds.centerY() - minDimension + bounds.height() * baseOffset),
                bounds.centerX() + minDimension,
                (int) (bounds.centerY() + minDimension + baseOffset * bounds.height()));
        return bounds;
    }

    /**
     * Besides choosing the icon, this writes the shared scale field, so a later letter draw on the
     * same instance also uses the reduced scale.
     */
    private Drawable getDrawableForContactType(int tileType) {
        switch (tileType) {
            case TYPE_DEFAULT:
                return defaultPersonAvatar;
            case TYPE_BUSINESS:
                scale = VECTOR_ICON_SCALE;
                return defaultBusinessAvatar;
            case TYPE_VOICEMAIL:
                scale = VECTOR_ICON_SCALE;
                return defaultVoicemailAvatar;
            case TYPE_SPAM:
                scale = VECTOR_ICON_SCALE;
                return defaultSpamAvatar;
            case TYPE_CONFERENCE:
                scale = VECTOR_ICON_SCALE;
                return defaultConferenceAvatar;
            case TYPE_GROUP_DEFAULT:
                return defaultGroupAvatar;
        }
        // TYPE_GENERIC_AVATAR, TYPE_INVALID and any unlisted value fall through to the person
        // avatar with scale unchanged.
        return defaultPersonAvatar;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }
        drawLetterTile(canvas);
    }

    /**
     * The bounds stay set to (0, 0, width, height) after this returns, so later draws onto other
     * canvases use that size.
     */
    public Bitmap getBitmap(int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        setBounds(0, 0, width, height);
        draw( new Canvas(bmp));
        return bmp;
    }

    private void drawLetterTile(Canvas canvas) {
        // With no initials the background is the default color, except for group tiles, which keep
        // the color chosen from their identifier.
        if (TextUtils.isEmpty(abridgeName) && contactType != TYPE_GROUP_DEFAULT) {
            paint.setColor(defaultColor);
        } else {
            paint.setColor(mColor);
        }
        final Rect bounds = getBounds();
        int dimension = Math.min(bounds.width(), bounds.height());
        if (isCircle) {
            // The radius uses integer division, so an odd side such as 99 gives 49.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                    dimension / 2, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
        Drawable drawable = texture;
        if (!TextUtils.isEmpty(abridgeName)) {
            float letterTileRatio = letterToTileRatioOne;
            // Any label of two or more characters uses the two-letter ratio, whether it came from
            // Han or from Latin initials.
            if (abridgeName.length() >= 2) {
                letterTileRatio = letterToTileRatioTwo;
            }

            // Example: a 120 px tile with scale 1 and a ratio of 0.5 gives 60 px text.
            paint.setTextSize(scale * letterTileRatio * dimension);
            // Only the first character is measured; its bounds are used to centre the text
            // vertically.
            paint.getTextBounds(abridgeName, 0, 1, rect);
            paint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            // The paint's color changes here after the background is filled; the next draw
            // restores it at the start of drawLetterTile.
            paint.setColor(tileFontColor);
            // Text bounds sit above the baseline, so exactCenterY is negative; subtracting it
            // moves the baseline down so the glyph's middle lands on the centre plus the offset.
            canvas.drawText(abridgeName, bounds.centerX(), bounds.centerY()
                            + bounds.height() * offset - rect.exactCenterY(), paint);
        } else {
            final Drawable iconDrawable = getDrawableForContactType(contactType);
            if (iconDrawable == null) {
                throw new IllegalStateException("Unable to find drawable for contact type " + contactType);
            }
            // Reuses the same scale and offset as letters, so the icon shares the text's vertical
            // shift.
            iconDrawable.setBounds(getScaledBounds(scale, offset));
            iconDrawable.draw(canvas);
        }
    }

    public int getColor() {
        return mColor;
    }

    public LetterTileDrawable setColor(int color) {
        mColor = color;
        return this;
    }

    private Drawable pickTexture(int resIndex) {
        if (isInvalidIndex(resIndex)) {
            return null;
        }
        return mResources.getDrawable(CIRCLE_TEXTURE_RESOURCE_IDS[resIndex], null);
    }

    /**
     * Chosen in order: spam gray, then the default color for voicemail and business, then the
     * default for an index outside 0..9, else the array color at that index.
     */
    private int pickColor (int resIndex) {
        if (contactType == TYPE_SPAM) {
            return spamColor;
        }
        if (contactType == TYPE_VOICEMAIL || contactType == TYPE_BUSINESS) {
            return defaultColor;
        }
        if (isInvalidIndex(resIndex)) {
            return defaultColor;
        }
        return colors.getColor(resIndex, defaultColor);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void getOutline(Outline outline) {
        if (isCircle) {
            outline.setOval(getBounds());
        } else {
            outline.setRect(getBounds());
        }
        outline.setAlpha(1.0f);
    }

    public LetterTileDrawable setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public LetterTileDrawable setOffset(float offset) {
        // A value outside the range throws IllegalArgumentException with a null message, because
        // format returns null for a null template.
        checkArgument(offset >= -0.5f && offset <= 0.5f, null);
        this.offset = offset;
        return this;
    }

    public void checkArgument(boolean expression,
            String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

    private String format(String format, Object... args) {
        if (format == null) {
            return null;
        }
        return String.format(format, args);
    }

    /**
     * Sets only the initials; color and texture stay as they were, and the next
     * setCanonicalDialerLetterTileDetails call replaces the letters.
     */
    public LetterTileDrawable setLetter(String letter) {
        abridgeName = letter;
        return this;
    }

    public String getLetter() {
        return abridgeName;
    }

    /**
     * Reads mDisplayName, so the caller must store the new display name first; with an empty name
     * the tile shows an icon.
     */
    private LetterTileDrawable setLetterAndColorFromContactDetails(NameData nameData, String contactIdentifier) {
        if (!TextUtils.isEmpty(mDisplayName)) {
            abridgeName = getAbridgeName(nameData);
        } else {
            abridgeName = null;
        }

        // The color depends only on the identifier string, so the same identifier gives the same
        // color on every tile.
        final int resIndex = getResIndexByIdentify(contactIdentifier);
        texture = pickTexture(resIndex);
        mColor = pickColor(resIndex);
        return this;
    }

    private String getAbridgeName(NameData nameData) {
        String name = null;
        if (nameData != null) {
            name = nameData.getPhonebookLabel();
        }
        // A missing label, "#" or a horizontal ellipsis yields no initials; this check also keeps
        // the null-nameData case from reaching charAt.
        if (!TextUtils.isEmpty(name) && !"#".equals(name) && !"\u2026".equals(name)) {
            char firstChar = mDisplayName.charAt(0);
            if (isHanZi(firstChar)) {
                return getAbridgeNameForChineseName(nameData, firstChar);
            } else if (isEnglishLetter(firstChar)) {
                return getAbridgeNameForEnglishName(nameData, firstChar);
            }
            // Reached for a first character that is neither Han nor ASCII; the checks above mean
            // the label itself is returned.
            return getAbridgeNameForOther(nameData.getPhonebookLabel());
        }
        return null;

    }

    /**
     * A non-empty result from DoubleSurnameUtil is used whole; otherwise the single first
     * character.
     */
    private String getAbridgeNameForChineseName(NameData nameData, char firstChar) {
        String doubledSurName = null;
        if (nameData.getDisplayName().length() >= 2) {
            doubledSurName = DoubleSurnameUtil.getDoubleSurname(nameData.getDisplayName());
        }
        if (TextUtils.isEmpty(doubledSurName)) {
            return String.valueOf(firstChar);
        }
        return doubledSurName;
    }

    /**
     * Falls back to the uppercased first character unless NameSplitter yields both a family and a
     * given name that each start with an ASCII letter.
     */
    private String getAbridgeNameForEnglishName(NameData nameData, char firstChar) {
        NameSplitter.Name nameSpliter = new NameSplitter.Name();
        mSplitter.split(nameSpliter, nameData.getDisplayName());
        String familyName = nameSpliter.getFamilyName();
        String givenName = nameSpliter.getGivenNames();
        if (TextUtils.isEmpty(familyName) || TextUtils.isEmpty(givenName)) {
            return String.valueOf(Character.toUpperCase(firstChar));
        }
        char familyLetter = familyName.charAt(0);
        char givenLetter = givenName.charAt(0);
        boolean isFamilyEnglish = isEnglishLetter(familyLetter);
        boolean isGivenEnglish = isEnglishLetter(givenLetter);
        if (isFamilyEnglish && isGivenEnglish) {
            // Switching the ratio here is what sizes Latin initials differently from two Han
            // characters.
            letterToTileRatioTwo = ratioTwoEnglishLetter;
            return getFormatedAbridge(nameData.getDisplayOrder(), familyLetter, givenLetter);
        }
        return String.valueOf(Character.toUpperCase(firstChar));
    }

    private String getAbridgeNameForOther(String name) {
        if (TextUtils.isEmpty(name) || "#".equals(name) || "\u2026".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * Alternative order puts family first, any other order given first: family "Smith" and given
     * "john" give "SJ" or "JS".
     */
    private String getFormatedAbridge(int displayOrder, char familyLetter, char givenLetter) {
        return DISPLAY_ORDER_ALTERNATIVE == displayOrder
                ? String.valueOf(Character.toUpperCase(familyLetter)) + String.valueOf(Character.toUpperCase(givenLetter))
                : String.valueOf(Character.toUpperCase(givenLetter)) + String.valueOf(Character.toUpperCase(familyLetter));
    }

    /**
     * An empty identifier yields -1, which pickTexture and pickColor treat as invalid.
     */
    private int getResIndexByIdentify(String identify) {
        if (TextUtils.isEmpty(identify)) {
            return -1;
        }
        // If the hash is Integer.MIN_VALUE, Math.abs stays negative, so the index is negative and
        // falls back to the default color.
        return Math.abs(identify.hashCode()) % colors.length();
    }

    private LetterTileDrawable setContactType(int type) {
        contactType = type;
        return this;
    }

    public int getContactType() {
        return contactType;
    }

    public LetterTileDrawable setIsCircular(boolean isCircular) {
        isCircle = isCircular;
        return this;
    }

    public boolean tileIsCircular() {
        return isCircle;
    }

    /**
     * Entry point that fills all tile state from one contact; other types get an icon rather than
     * letters.
     */
    public LetterTileDrawable setCanonicalDialerLetterTileDetails(NameData nameData,
            String contactIdentity, int tileShape, int contactType) {

        // Only SHAPE_CIRCLE gives a circle; every other value, including SHAPE_RECTANGLE, fills
        // the whole bounds.
        setIsCircular(tileShape == SHAPE_CIRCLE);
        String displayName = nameData.getDisplayName();
        // A person tile whose display name and identifier match the current person tile keeps its
        // existing letter and color. The shape is updated before this early return.
        if (contactType == TYPE_PERSON && this.contactType == TYPE_PERSON
                && TextUtils.equals(displayName, mDisplayName)
                && TextUtils.equals(contactIdentity, mContactIdentity)) {
            return this;
        }

        mDisplayName = displayName;
        mContactIdentity = contactIdentity;
        setContactType(contactType);
        if (contactType == TYPE_PERSON || contactType == TYPE_GROUP_DEFAULT) {
            // An empty but non-null identifier still takes this branch and so gets the default
            // color.
            if (contactIdentity != null) {
                setLetterAndColorFromContactDetails(nameData, contactIdentity);
                return this;
            }
            // Without an identifier, the display name is hashed for the color instead.
            setLetterAndColorFromContactDetails(nameData, mDisplayName);
            return this;
        }
        // Non-person, non-group types get no letters, and a color from the type alone: spam gray,
        // or the default.
        setLetterAndColorFromContactDetails(null, null);
        return this;
    }

    /**
     * Checks run in priority order: spam and business both true give TYPE_SPAM, and voicemail
     * beats every other flag.
     */
    public static int getContactTypeFromPrimitives(boolean isVoicemail,
                                                   boolean isSpam, boolean isBusiness, int presence, boolean isConference) {
        if (isVoicemail) {
            return TYPE_VOICEMAIL;
        }
       if (isSpam) {
            return TYPE_SPAM;
        }
        if (isBusiness) {
            return TYPE_BUSINESS;
        }
        if (presence == 2) {
            return TYPE_GENERIC_AVATAR;
        }
        if (isConference) {
            return TYPE_CONFERENCE;
        }
        return TYPE_PERSON;
    }

    private static boolean isEnglishLetter(char c) {
        return ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'));
    }

    private static boolean isHanZi(char c) {
        // Tests the basic CJK Unified Ideographs range; Han characters outside it take the other
        // paths.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    private boolean isInvalidIndex(int resIndex) {
        return resIndex < 0 || resIndex >= RES_COUNT;
    }
}
