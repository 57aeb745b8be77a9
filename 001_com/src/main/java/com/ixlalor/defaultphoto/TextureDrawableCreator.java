/*
 * Picks a default contact avatar from an identifier string: a texture or grid drawable, a letter
 * tile, a plain color, or resource ids for quick-contact avatars, photos, backgrounds and theme
 * colors. Each picker hashes the identifier into an index over a fixed-size table, so a given
 * non-empty identifier always reaches the same entry, while an empty or null identifier gets a
 * random entry on every call. The constructor loads the resources, the theme color array and one
 * Theme per background style once, and the public methods only read that state afterwards.
 */
package com.ixlalor.defaultphoto;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Random;

public class TextureDrawableCreator {
    /**
     * Length of the ten-entry tables indexed by generateTextureIdentify, which returns 0 to 9, so
     * each of those tables needs at least this many entries.
     */
    private static final int TEXTURE_RESOURCE_COUNT = 10;
    /**
     * Column count of the two photo tables, indexed by generateIconIdentify.
     */
    private static final int PHOTO_RESOURCE_COUNT = 2;
    /**
     * Row count of the photo tables and entry count of the photo background colors, all indexed by
     * generateTexturePhotoIdentify.
     */
    private static final int TEXTURE_PHOTO_RESOURCE_COUNT = 6;
    /**
     * Used by create() for the square shape, for the circle shape without name data and for any
     * unrecognised shape.
     */
    private static final int[] SQUARE_TEXTURE_RESOURCE_IDS = {
        R.drawable.square_texture_left_bottom_arc,
        R.drawable.square_texture_left_top_arc,
        R.drawable.square_texture_right_bottom_arc,
        R.drawable.square_texture_right_top_arc,
        R.drawable.square_texture_left_bottom_triangle_small,
        R.drawable.square_texture_left_bottom_triangle_big,
        R.drawable.square_texture_left_top_triangle,
        R.drawable.square_texture_right_bottom_triangle,
        R.drawable.square_texture_left_rectangle,
        R.drawable.square_texture_top_rectangle
    };

    private static final int[] RECTANGLE_TEXTURE_RESOURCE_IDS = {
        R.drawable.rectangle_texture_left_bottom_arc,
        R.drawable.rectangle_texture_left_top_arc,
        R.drawable.rectangle_texture_right_bottom_arc,
        R.drawable.rectangle_texture_right_top_arc,
        R.drawable.rectangle_texture_left_bottom_triangle_small,
        R.drawable.rectangle_texture_left_bottom_triangle_big,
        R.drawable.rectangle_texture_left_top_triangle,
        R.drawable.rectangle_texture_right_bottom_triangle,
        R.drawable.rectangle_texture_left_rectangle,
        R.drawable.rectangle_texture_top_rectangle
    };

    /**
     * Grid drawables for the rectangle shape; entry i is loaded through the theme built from
     * AVATAR_BG_STYLES[i], so the two arrays pair by position.
     */
    private static final int[] NEW_RECTANGLE_TEXTURE_RESOURCE_IDS = {
        R.drawable.ic_grid_circle_top_right,
        R.drawable.ic_grid_circle_left,
        R.drawable.ic_grid_circle_top_left,
        R.drawable.ic_grid_circle_right,
        R.drawable.ic_grid_diagonal_left,
        R.drawable.ic_grid_diagonal_left,
        R.drawable.ic_grid_diagonal_left,
        R.drawable.ic_grid_diagonal_lright,
        R.drawable.ic_grid_horizon,
        R.drawable.ic_grid_vertical
    };

    /**
     * Each style is applied to its own Theme in initColorStyleThemes, keeping the same order as
     * the grid drawables above.
     */
    private static final int[] AVATAR_BG_STYLES = {
            R.style.ContactsDefaultAvatarBgRed,
            R.style.ContactsDefaultAvatarBgSkyBlue,
            R.style.ContactsDefaultAvatarBgYellow,
            R.style.ContactsDefaultAvatarBgBlue,
            R.style.ContactsDefaultAvatarBgYellowGreen,
            R.style.ContactsDefaultAvatarBgBlueViolet,
            R.style.ContactsDefaultAvatarBgGreen,
            R.style.ContactsDefaultAvatarBgMagenta,
            R.style.ContactsDefaultAvatarBgGreenBlue,
            R.style.ContactsDefaultAvatarBgGray
    };

    private Resources mResources;
    /**
     * Holds one Theme per entry of AVATAR_BG_STYLES, at the same index.
     */
    private Resources.Theme[] mStyleThemes;

    // quick contact start
    private int[] QUICKCONTACT_DEFAULT_AVATAR_IDS = {
            R.drawable.oneplus_arc_left_bottom_texture_animated,
            R.drawable.oneplus_arc_left_top_texture_animated,
            R.drawable.oneplus_arc_right_bottom_texture_animated,
            R.drawable.oneplus_arc_right_top_texture_animated,
            R.drawable.oneplus_triangle_left_bottom_small_texture_animated,
            R.drawable.oneplus_triangle_left_bottom_big_texture_animated,
            R.drawable.oneplus_triangle_left_top_texture_animated,
            R.drawable.oneplus_triangle_right_bottom_texture_animated,
            R.drawable.oneplus_rectangle_left_texture_animated,
            R.drawable.oneplus_rectangle_top_texture_animated
    };

    /**
     * Paired by position with the animated avatar ids, so one identifier gets a matching avatar
     * and background.
     */
    private int[] QUICKCONTACT_DEFAULT_AVATAR_BG_IDS = {
            R.drawable.oneplus_arc_left_bottom_texture_vector_bg,
            R.drawable.oneplus_arc_left_top_texture_vector_bg,
            R.drawable.oneplus_arc_right_bottom_texture_vector_bg,
            R.drawable.oneplus_arc_right_top_texture_vector_bg,
            R.drawable.oneplus_triangle_left_bottom_small_texture_vector_bg,
            R.drawable.oneplus_triangle_left_bottom_big_texture_vector_bg,
            R.drawable.oneplus_triangle_left_top_texture_vector_bg,
            R.drawable.oneplus_triangle_right_bottom_texture_vector_bg,
            R.drawable.oneplus_rectangle_left_texture_vector_bg,
            R.drawable.oneplus_rectangle_top_texture_vector_bg
    };

    /**
     * Six rows by two columns: the row comes from generateTexturePhotoIdentify and the column from
     * generateIconIdentify.
     */
    private int[][] QUICKCONTACT_DEFAULT_PTOTO_IDS = {
            {R.drawable.op_ic_icon_default_contact_pink_photo,
                R.drawable.op_ic_icon_default_contact_other_pink_photo},
            {R.drawable.op_ic_icon_default_contact_deep_purple_photo,
                R.drawable.op_ic_icon_default_contact_other_deep_purple_photo},
            {R.drawable.op_ic_icon_default_contact_bule_photo,
                R.drawable.op_ic_icon_default_contact_other_bule_photo},
            {R.drawable.op_ic_icon_default_contact_cyan_photo,
                R.drawable.op_ic_icon_default_contact_other_cyan_photo},
            {R.drawable.op_ic_icon_default_contact_teal_photo,
                R.drawable.op_ic_icon_default_contact_other_teal_photo},
            {R.drawable.op_ic_icon_default_contact_green_photo,
                R.drawable.op_ic_icon_default_contact_other_green_photo}
    };

    /**
     * Same six-by-two layout and indexing as the quick-contact photo table, used when a favorite
     * card is requested.
     */
    private int[][] FAVORITE_CONTACT_CARD_PHOTO_IDS = {
            {R.drawable.op_favorite_card_contact_pink_photo,
                R.drawable.op_favorite_card_contact_other_pink_photo},
            {R.drawable.op_favorite_card_contact_deep_purple_photo,
                R.drawable.op_favorite_card_contact_other_deep_purple_photo},
            {R.drawable.op_favorite_card_contact_blue_photo,
                R.drawable.op_favorite_card_contact_other_blue_photo},
            {R.drawable.op_favorite_card_contact_cyan_photo,
                R.drawable.op_favorite_card_contact_other_cyan_photo},
            {R.drawable.op_favorite_card_contact_teal_photo,
                R.drawable.op_favorite_card_contact_other_teal_photo},
            {R.drawable.op_favorite_card_contact_green_photo,
                R.drawable.op_favorite_card_contact_other_green_photo}
    };

    /**
     * Parallel to the rows of both photo tables, so an identifier's photo and its background share
     * a row.
     */
    private int[] QUICKCONTACT_DEFAULT_PTOTO_BG_IDS = {
            R.color.op_ic_icon_default_contact_pink_photo_bg,
            R.color.op_ic_icon_default_contact_deep_purple_photo_bg,
            R.color.op_ic_icon_default_contact_bule_photo_bg,
            R.color.op_ic_icon_default_contact_cyan_photo_bg,
            R.color.op_ic_icon_default_contact_teal_photo_bg,
            R.color.op_ic_icon_default_contact_green_photo_bg
    };

    private int mDefaultThemeColor;
    private TypedArray mThemeColors;
    // quick contact end

    public TextureDrawableCreator(Context context) {
        mResources = context.getResources();
        mDefaultThemeColor = context.getResources().getColor(R.color.avatar_bg_red, null);
        // Kept open for the object's lifetime because getThemeColor reads from it on every call.
        mThemeColors = context.getResources().obtainTypedArray(R.array.texture_bg_color_array);
        // Must complete before create() handles a rectangle request, which indexes mStyleThemes.
        initColorStyleThemes(context.getResources());
    }

    private void initColorStyleThemes(Resources res) {
        mStyleThemes = new Resources.Theme[AVATAR_BG_STYLES.length];

        int index = 0;
        for (int style : AVATAR_BG_STYLES) {
            Resources.Theme theme = res.newTheme();
            // Passing false keeps attributes already set on the theme; each theme is new, so only
            // this style's values apply.
            theme.applyStyle(style, false);
            mStyleThemes[index++] = theme;
        }
    }

    public Drawable create(OPDefaultImageRequest request) {
        // A null request acts as a null identifier with the square shape, which yields a random
        // square texture.
        String identifier = request == null ? null : request.identifier;
        int shape = request == null ? OPDefaultImageRequest.SHAPE_SQUARE : request.shape;
        // Computed for every shape, including the letter-tile and plain-color paths that ignore
        // it.
        int index = generateTextureIdentify(identifier);
        int drawableResId;
        switch (shape) {
            case OPDefaultImageRequest.SHAPE_CIRCLE:
                // letter tile when name data is available
                if (request.nameData != null) {
                    final LetterTileDrawable letterTile = new LetterTileDrawable(mResources);
                    int avatarType = request.type;
                    // TYPE_DEFAULT is resolved from the letter: an empty letter gives the generic
                    // avatar, anything else the person avatar.
                    if (avatarType == OPDefaultImageRequest.TYPE_DEFAULT) {
                        avatarType = TextUtils.isEmpty(request.letter) ? LetterTileDrawable.TYPE_GENERIC_AVATAR : LetterTileDrawable.TYPE_PERSON;
                    }
                    // The letter is written into the request's own name data before the tile reads
                    // it, so the caller's object is changed.
                    request.nameData.setPhonebookLabel(request.letter);
                    letterTile.setCanonicalDialerLetterTileDetails(request.nameData,
                            request.identifier, LetterTileDrawable.SHAPE_CIRCLE, avatarType);
                    return letterTile;
                }
                // A circle without name data falls back to the square texture for the same index.
                drawableResId = SQUARE_TEXTURE_RESOURCE_IDS[index];
                break;
            case OPDefaultImageRequest.SHAPE_SQUARE:
                drawableResId = SQUARE_TEXTURE_RESOURCE_IDS[index];
                break;
            case OPDefaultImageRequest.SHAPE_RECTANGLE:
                drawableResId = NEW_RECTANGLE_TEXTURE_RESOURCE_IDS[index];
                // Returns directly, loading the drawable through the style theme at the same index
                // so any theme attributes it references resolve from that style.
                return mStyleThemes[index].getDrawable(drawableResId);
            case OPDefaultImageRequest.SHAPE_PURE_BG:
                // Loaded on each call and recycled after the single color read below.
                TypedArray typedArray = mResources.obtainTypedArray(
                        R.array.oneplus_texture_bg_color_array);
                // An empty identifier picks a random entry; otherwise the index is the absolute
                // value of hash modulo the array length, and the contacts default color is used if
                // the entry holds no color.
                int bgColor = typedArray.getColor(
                        TextUtils.isEmpty(identifier) ? new Random().nextInt(typedArray.length()) :
                                Math.abs(identifier.hashCode() % typedArray.length()),
                        mResources.getColor(R.color.contacts_default_avatar_bg_color, null));
                typedArray.recycle();
                return new ColorDrawable(bgColor);
            default:
                drawableResId = SQUARE_TEXTURE_RESOURCE_IDS[index];
                break;
        }
        // Reached by the circle, square and default cases; the drawable is loaded without a theme.
        return mResources.getDrawable(drawableResId, null);
    }

    /**
     * Uses the same index as getDefaultAvatarBGForContact, so both return the same position for
     * one non-empty identifier.
     */
    public int getDefaultAvatarForContact(String identifier) {
        int index = generateTextureIdentify(identifier);
        return QUICKCONTACT_DEFAULT_AVATAR_IDS[index];
    }

    public int getDefaultAvatarBGForContact(String identifier) {
        int index = generateTextureIdentify(identifier);
        return QUICKCONTACT_DEFAULT_AVATAR_BG_IDS[index];
    }

    /**
     * For an identifier with hash 97 the row is 97 % 6 = 1 and the column 97 % 2 = 1, in either
     * table.
     */
    public int getDefaultPhotoForContact(String identifier, boolean favoriteCard) {
        int picIndex = generateTexturePhotoIdentify(identifier);
        int iconIndex = generateIconIdentify(identifier);
        if (favoriteCard) {
            return FAVORITE_CONTACT_CARD_PHOTO_IDS[picIndex][iconIndex];
        }
        return QUICKCONTACT_DEFAULT_PTOTO_IDS[picIndex][iconIndex];
    }

    public int getDefaultPhotoBGForContact(String identifier) {
        int picIndex = generateTexturePhotoIdentify(identifier);
        // Shares the row index with getDefaultPhotoForContact, so the background matches the
        // photo's row.
        return QUICKCONTACT_DEFAULT_PTOTO_BG_IDS[picIndex];
    }

    private int generateTexturePhotoIdentify(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return new Random().nextInt(TEXTURE_PHOTO_RESOURCE_COUNT);
        }
        // Java's remainder keeps the sign of the hash, so the absolute value maps a result such as
        // -13 % 6 = -1 to index 1.
        return Math.abs(identifier.hashCode() % TEXTURE_PHOTO_RESOURCE_COUNT);
    }

    private int generateIconIdentify(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return new Random().nextInt(PHOTO_RESOURCE_COUNT);
        }
        // Here the absolute value comes before the modulo; a hash of -13 becomes 13, and 13 % 2
        // gives column 1.
        return Math.abs(identifier.hashCode()) % PHOTO_RESOURCE_COUNT;
    }

    private int generateTextureIdentify(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return new Random().nextInt(TEXTURE_RESOURCE_COUNT);
        }
        // A hash of -13 gives -13 % 10 = -3 and then index 3; a hash of 97 gives index 7.
        return Math.abs(identifier.hashCode() % TEXTURE_RESOURCE_COUNT);
    }

    /**
     * Returns the theme color for the identifier, or the default color when the
     * color array does not match the texture count.
     */
    public int getThemeColor(String identify) {
        // The color index ranges over 0 to 9, so any other array length makes every call return
        // the default color.
        if (TEXTURE_RESOURCE_COUNT != mThemeColors.length()) {
            return mDefaultThemeColor;
        }
        // Uses the same index as create()'s texture choice, so for a non-empty identifier the
        // color matches that texture's position; an entry that is not a color also falls back to
        // the default.
        return mThemeColors.getColor(generateTextureIdentify(identify), mDefaultThemeColor);
    }
}
