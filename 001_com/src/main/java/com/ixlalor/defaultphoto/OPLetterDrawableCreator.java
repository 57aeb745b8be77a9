/*
 * Builds a default contact photo from a vector drawable picked by the request's first letter and
 * shape. The drawable is resolved against one of five themes, chosen by hashing the identifier.
 * The constructor builds those themes once, in COLOR_STYLES order, and the style array, the theme
 * array and the theme color array share one index. Requests with neither letter nor identifier get
 * a generic photo drawn with the first theme.
 */
package com.ixlalor.defaultphoto;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Locale;

public class OPLetterDrawableCreator {
    private static final int[] CIRCLE_PHOTO_ID = new int[] { R.drawable.op_contact_photo_a_circle, R.drawable.op_contact_photo_b_circle,
            R.drawable.op_contact_photo_c_circle, R.drawable.op_contact_photo_d_circle, R.drawable.op_contact_photo_e_circle,
            R.drawable.op_contact_photo_f_circle, R.drawable.op_contact_photo_g_circle, R.drawable.op_contact_photo_h_circle,
            R.drawable.op_contact_photo_i_circle, R.drawable.op_contact_photo_j_circle, R.drawable.op_contact_photo_k_circle,
            R.drawable.op_contact_photo_l_circle, R.drawable.op_contact_photo_m_circle, R.drawable.op_contact_photo_n_circle,
            R.drawable.op_contact_photo_o_circle, R.drawable.op_contact_photo_p_circle, R.drawable.op_contact_photo_q_circle,
            R.drawable.op_contact_photo_r_circle, R.drawable.op_contact_photo_s_circle, R.drawable.op_contact_photo_t_circle,
            R.drawable.op_contact_photo_u_circle, R.drawable.op_contact_photo_v_circle, R.drawable.op_contact_photo_w_circle,
            R.drawable.op_contact_photo_x_circle, R.drawable.op_contact_photo_y_circle, R.drawable.op_contact_photo_z_circle,
            R.drawable.op_contact_photo_number_sign_circle, R.drawable.lib_op_contact_photo_default_circle};
    /**
     * Same 28 entries in the same order as CIRCLE_PHOTO_ID, so an index computed against the
     * circle array also fits here.
     */
    private static final int[] SQUARE_PHOTO_ID =
            new int[] { R.drawable.op_contact_photo_a_square, R.drawable.op_contact_photo_b_square,
            R.drawable.op_contact_photo_c_square, R.drawable.op_contact_photo_d_square, R.drawable.op_contact_photo_e_square,
            R.drawable.op_contact_photo_f_square, R.drawable.op_contact_photo_g_square, R.drawable.op_contact_photo_h_square,
            R.drawable.op_contact_photo_i_square, R.drawable.op_contact_photo_j_square, R.drawable.op_contact_photo_k_square,
            R.drawable.op_contact_photo_l_square, R.drawable.op_contact_photo_m_square, R.drawable.op_contact_photo_n_square,
            R.drawable.op_contact_photo_o_square, R.drawable.op_contact_photo_p_square, R.drawable.op_contact_photo_q_square,
            R.drawable.op_contact_photo_r_square, R.drawable.op_contact_photo_s_square, R.drawable.op_contact_photo_t_square,
            R.drawable.op_contact_photo_u_square, R.drawable.op_contact_photo_v_square, R.drawable.op_contact_photo_w_square,
            R.drawable.op_contact_photo_x_square, R.drawable.op_contact_photo_y_square, R.drawable.op_contact_photo_z_square,
            R.drawable.op_contact_photo_number_sign_square, R.drawable.op_contact_photo_default_square};
    private static final int[] COLOR_STYLES =
            new int[] { R.style.LetterColorStyleTeal, R.style.LetterColorStyleBlue,
            R.style.LetterColorStylePurple, R.style.LetterColorStyleOrange,
            R.style.LetterColorStyleGrey, };
    private static char DEFAULT_PHOTO_REPRESENT = '$';
    private static char NUMBER_SIGN_REPRESENT = '#';
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_SQUARE = 1;
    private static final String TAG = "OPLetterDrawableCreator";
    private String mAppPackageName;
    private int mDefaultThemeColor;
    private Resources mResources;
    private Resources.Theme[] mStyleThemes;
    private TypedArray mThemeColors;

    public OPLetterDrawableCreator(Context context) {
        mAppPackageName = context.getApplicationContext().getPackageName();
        mResources = context.getResources();
        mThemeColors = mResources.obtainTypedArray(R.array.op_default_photo_theme_colors);
        mDefaultThemeColor = mResources.getColor(R.color.default_letter_theme_color, null);
        initColorStyleThemes();
    }

    /**
     * Each theme sits at the same index as its style, so generateColorIdentify picks a theme and a
     * color consistently.
     */
    private void initColorStyleThemes() {
        mStyleThemes = new Resources.Theme[COLOR_STYLES.length];
        int i =0;
        for (int style : COLOR_STYLES) {
            Resources.Theme theme = mResources.newTheme();
            theme.applyStyle(style, false);
            mStyleThemes[i++] = theme;
        }
    }

    /**
     * When the color array and the style list differ in length the index could not match, so the
     * default color is returned.
     */
    public int getThemeColor(String contactIdent) {
        if (COLOR_STYLES.length != mThemeColors.length())
            return mDefaultThemeColor;
        return mThemeColors.getColor(generateColorIdentify(contactIdent), mDefaultThemeColor);
    }

    /**
     * A null request falls back to the circle shape; otherwise the request's own shape picks the
     * generic photo.
     */
    public Drawable create(OPDefaultImageRequest request) {
        if (request == null || (
                TextUtils.isEmpty(request.identifier) && TextUtils.isEmpty(request.letter))) {
            return getStrangerPhoto(request == null ? SHAPE_CIRCLE : request.shape);
        }
        // An empty identifier hashes to index 0, so such a request uses the first theme.
        return getLetterColorStyleTheme(request.identifier).getDrawable(getLetterVectorId(request));
    }

    private Resources.Theme getLetterColorStyleTheme(String contactIdentify) {
        return mStyleThemes[generateColorIdentify(contactIdentify)];
    }

    private int getLetterColorStyleId(String contactIdentify) {
        return COLOR_STYLES[generateColorIdentify(contactIdentify)];
    }

    /**
     * Returns 0 for an empty identifier. The remainder
     * is taken before the absolute value, so a hash of Integer.MIN_VALUE also stays in range.
     */
    private int generateColorIdentify(String contactIdentify) {
        if (TextUtils.isEmpty(contactIdentify)) {
            return 0;
        }
        // Example: hash 12 gives 12 % 5 = 2; hash -7 gives -2, and Math.abs makes it 2.
        return Math.abs(contactIdentify.hashCode() % COLOR_STYLES.length);
    }

    private int getLetterVectorId(OPDefaultImageRequest request) {
        String letterString = request.letter;
        char letter;
        if (TextUtils.isEmpty(letterString)) {
            letter = DEFAULT_PHOTO_REPRESENT;
        } else {
            // Only the first character counts.
            letter = letterString.toLowerCase(Locale.US).charAt(0);
        }
        // Digits, punctuation and non-ASCII letters all become the default photo; only '#' and a
        // to z keep their own drawable.
        if (NUMBER_SIGN_REPRESENT != letter && (letter < 'a' || letter > 'z')) {
            letter = DEFAULT_PHOTO_REPRESENT;
        }
        int vectorId = getLetterIndex(letter);
        // Any shape other than circle or square, such as rectangle or pure background, gets the
        // default circle drawable.
        if (request.shape == SHAPE_CIRCLE) {
            return CIRCLE_PHOTO_ID[vectorId];
        } else if (SHAPE_SQUARE == request.shape) {
            return SQUARE_PHOTO_ID[vectorId];
        } else {
            return R.drawable.lib_op_contact_photo_default_circle;
        }
    }

    /**
     * '$' maps to 27 and '#' to 26, and letters to letter minus 'a', so 'b' is 1; anything outside
     * 0..27 becomes 0.
     */
    private int getLetterIndex(char letter) {
        int index;
        if (DEFAULT_PHOTO_REPRESENT == letter) {
            index = CIRCLE_PHOTO_ID.length - 1;
        } else if (NUMBER_SIGN_REPRESENT == letter) {
            index = CIRCLE_PHOTO_ID.length - 2;
        } else {
            index = letter - 97;
        }
        if (index < 0 || index >= CIRCLE_PHOTO_ID.length)
            return 0;
        return index;
    }

    /**
     * Every shape except square gets the circle drawable, always resolved against the first theme.
     */
    private Drawable getStrangerPhoto(int photoShape) {
        if (photoShape == SHAPE_CIRCLE) {
            return mResources.getDrawable(R.drawable.op_contact_photo_stranger_circle, mStyleThemes[0]);
        } else if (SHAPE_SQUARE == photoShape) {
            return mResources.getDrawable(R.drawable.op_contact_photo_stranger_square, mStyleThemes[0]);
        } else {
            return mResources.getDrawable(R.drawable.op_contact_photo_stranger_circle, mStyleThemes[0]);
        }
    }
}
