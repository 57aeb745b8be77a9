package net.ixlalor.shelf.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Class of custom card style. User specified card layout and styles will be passed
 * to card provider with built-in layout ID.
 */
public class CustomStyle extends Card.Style {
    /**
     * Launcher icon size label
     */
    public static final String LAUNCHER_ICON_SIZE = "launcher_icon_size";

    /**
     * Launcher title color label
     */
    public static final String LAUNCHER_TITLE_COLOR = "launcher_title_color";

    /**
     * Launcher title size label
     */
    public static final String LAUNCHER_TITLE_SIZE = "launcher_title_size";
    /**
     * Measurement of view (in format [width,height])
     */
    public static final String LABEL_MEASUREMENT = "measurement";
    /**
     * Visibility of view (in int)
     */
    public static final String LABEL_VISIBILITY = "visibility";
    /**
     * View background (in Uri representation)
     */
    public static final String LABEL_BACKGROUND = "background";
    /**
     * View alpha value (in float)
     */
    public static final String LABEL_ALPHA = "alpha";
    /**
     * Margins in array format (in format [left,top,right,bottom])
     */
    public static final String LABEL_MARGIN_ARRAY = "margin_array";
    /**
     * Paddings in array format (in format [left,top,right,bottom])
     */
    public static final String LABEL_PADDING_ARRAY = "padding_array";
    /**
     * View action
     */
    public static final String LABEL_ACTION = "action";
    /**
     * TextView content
     */
    public static final String LABEL_TEXT_CONTENT = "text_content";
    /**
     * TextView content (formatted)
     */
    public static final String LABEL_TEXT_CONTENT_FORMATTED_RESOURCE_NAME = "text_content_formatted";
    /**
     * TextView content (formatted) args
     */
    public static final String LABEL_TEXT_CONTENT_FORMATTED_ARGS = "text_content_formatted_args";
    /**
     * TextView font size (in int)
     */
    public static final String LABEL_TEXT_SIZE = "text_size";
    /**
     * TextView font family (in String)
     */
    public static final String LABEL_TEXT_FONT = "text_font";
    /**
     * TextView font style (in int)
     */
    public static final String LABEL_TEXT_STYLE = "text_font_style";
    /**
     * TextView text color (in int)
     */
    public static final String LABEL_TEXT_COLOR = "text_color";
    /**
     * Image view resource ID
     */
    @Deprecated
    public static final String LABEL_IMAGE_RESOURCE = "image_resource";
    /**
     * Image view image data
     */
    public static final String LABEL_IMAGE = "image";
    /**
     * ImageView tint
     */
    public static final String LABEL_IMAGE_TINT = "image_tint";
    /**
     * Lottie view animation raw resource ID
     */
    public static final String LABEL_LOTTIE_ANIMATION_RAW_RESOURCE = "lottie_animation_raw_resource";
    /**
     * Lottie view animation asset name
     */
    public static final String LABEL_LOTTIE_ANIMATION_ASSET_NAME = "lottie_animation_asset_name";
    /**
     * Lottie view animation repeat mode.
     */
    public static final String LABEL_LOTTIE_REPEAT_MODE = "lottie_repeat_mode";
    /**
     * Lottie view animation repeat count.
     */
    public static final String LABEL_LOTTIE_REPEAT_COUNT = "lottie_repeat_count";
    /**
     * Indicates if user consent for sharing user data is required to launch action.
     */
    public static final String LABEL_USER_DATA_CONSENT_PREF_KEY = "user_data_consent_perf_key";
    /**
     * Text shows to explain the card need user consent for sharing user data.
     */
    public static final String LABEL_USER_DATA_CONSENT_EXPLANATION = "user_data_consent_explanation";
    /**
     * Control the ripple effect of the view
     */
    public static final String LABEL_RIPPLE = "ripple";
    /**
     * PopupMenu of the view
     */
    public static final String LABEL_MENU = "menu";
    /**
     * ID of layout resource
     */
    public int layoutResourceId = 0;
    /**
     *
     * ViewMap in format: Map<ViewId, Map<ResourceKey, ResourceValue>>
     */
    public Map<Integer, Map<String, String>> viewMap = new HashMap<>();
    /**
     *
     * ImageMap in format: Map<ViewId, Image>
     */
    private transient Map<Integer, Image> mImageMap = new HashMap();
    /**
     *
     * BackgroundMap in format: Map<ViewId, Image>
     */
    private transient Map<Integer, Image> mBackgroundMap = new HashMap<>();

    // true to indicate it can be used for partial update
    public boolean mPartialUpdate;

    /**
     * @hide
     */
    public CustomStyle() {
        super(CustomStyle.class.getSimpleName());
    }

    /**
     * Returns the attribute map for a view, creating and storing an empty one on first use, so
     * every setter can write into it directly. Entries for the same label overwrite earlier
     * values, so the last call for a view and label wins.
     */
    private Map<String, String> getResourcePool(int viewId) {
        Map<String, String> resourcePool = viewMap.get(viewId);
        if (resourcePool == null) {
            resourcePool = new HashMap<>();
            viewMap.put(viewId, resourcePool);
        }
        return resourcePool;
    }

    /**
     * Sets root layout XML of the card view.
     *
     * @param layoutResourceId  Resource ID of declared layout
     */
    public CustomStyle setRootLayout(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
        return this;
    }

    /**
     * Sets measurement (width and height) of target view.
     *
     * @param viewId         ID of target view.
     * @param width          Width of target view. Use -1 for <code>LayoutParams.MATCH_PARENT</code>.
     * @param height         Height of target view. Use -1 for <code>LayoutParams.MATCH_PARENT</code>.
     */
    public CustomStyle setMeasurement(int viewId,
            @Card.LayoutMeasurementConstant int width, @Card.LayoutMeasurementConstant int height) {
        // Stored as "width,height", for example 300 by -1 becomes "300,-1". The label is shared
        // with the launcher-key overload, so whichever setter runs last replaces the other.
        getResourcePool(viewId).put(LABEL_MEASUREMENT,
                String.format(Locale.getDefault(), "%d,%d", width, height));
        return this;
    }

    /**
     * Sets measurement (width and height) of target view with launcher predefined size.
     *
     * @param viewId         ID of target view.
     * @param measurementKey Launcher defined measurement key.
     */
    public CustomStyle setMeasurement(int viewId, @LauncherMeasurementConstants String measurementKey) {
        // Writes the launcher key instead of numbers under the same label, replacing any explicit
        // width and height set earlier.
        getResourcePool(viewId).put(LABEL_MEASUREMENT, measurementKey);
        return this;
    }

    /**
     * Updates visibility of existing target view.
     *
     * @param viewId             ID of target view.
     * @param visibility       Visibility of target view.
     */
    public CustomStyle setVisibility(int viewId, @Card.LayoutVisibilityConstants int visibility) {
        getResourcePool(viewId).put(LABEL_VISIBILITY,
                String.valueOf(visibility));
        return this;
    }

    /**
     * Sets background image of target view.
     *
     * @param viewId             ID of target view.
     * @param image              Card image of target view.
     */
    public CustomStyle setBackground(int viewId, Image image) {
        // Kept apart from viewMap because the map is transient; the image only becomes a URI
        // string in viewMap when onComposeJson runs.
        mBackgroundMap.put(viewId, image);
        return this;
    }

    /**
     * Sets alpha value of existing view object.
     * @param viewId ID of target view
     * @param alpha  alpha value of the view.
     */
    public CustomStyle setAlpha(int viewId, float alpha) {
        getResourcePool(viewId).put(LABEL_ALPHA,
                String.valueOf(alpha));
        return this;
    }

    /**
     * Sets margins of existing view object.
     *
     * @param viewId             ID of target view.
     * @param left               Left margin of target view.
     * @param top                Top margin of target view.
     * @param right              Right margin of target view.
     * @param bottom             Bottom margin of target view.
     */
    public CustomStyle setMargins(int viewId, int left, int top, int right, int bottom) {
        getResourcePool(viewId).put(LABEL_MARGIN_ARRAY,
                String.format(Locale.getDefault(), "%d,%d,%d,%d", left, top, right, bottom));
        return this;
    }

    /**
     * Sets paddings of existing view object.
     * @param viewId             ID of target view.
     * @param left               Left padding of target view.
     * @param top                Top padding of target view.
     * @param right              Right padding of target view.
     * @param bottom             Bottom padding of target view.
     */
    public CustomStyle setPaddings(int viewId, int left, int top, int right, int bottom) {
        getResourcePool(viewId).put(LABEL_PADDING_ARRAY,
                String.format(Locale.getDefault(), "%d,%d,%d,%d", left, top, right, bottom));
        return this;
    }

    /**
     * Updates action of existing clickable view object.
     *
     * @param viewId             ID of target view.
     * @param action             Action to be triggered when click.
     */
    public CustomStyle setAction(int viewId, Card.Action action) {
        // The action is kept in its flattened string form because every value in viewMap must be a
        // String. A null action throws here.
        getResourcePool(viewId).put(LABEL_ACTION,
                action.flattenToString());
        return this;
    }

    /**
     * Sets TextView text content of existing view.
     *
     * @param viewId             ID of target view.
     * @param content            Text content to be displayed.
     * @param fontSize           Size of text font size
     */
    public CustomStyle setTextView(int viewId, String content, int fontSize) {
        // Writes plain text content; this sits beside any formatted-resource entry for the same
        // view instead of replacing it.
        getResourcePool(viewId).put(LABEL_TEXT_CONTENT, content);
        setTextSize(viewId, fontSize);
        return this;
    }

    /**
     * Sets TextView text content of existing view.
     *
     * @param viewId             ID of target view.
     * @param content            Text content to be displayed.
     * @param key                Launcher reserved key.
     */
    public CustomStyle setTextView(int viewId, String content, @LauncherSizeConstants String key) {
        getResourcePool(viewId).put(LABEL_TEXT_CONTENT, content);
        setTextSize(viewId, key);
        return this;
    }

    /**
     * Sets TextView text content of existing view, with string formatting capability.
     *
     * @param viewId             ID of target view.
     * @param formatter          Formatter string resource name.
     * @param fontSize           Size of text font size
     * @param args               Optional arguments to be formatted into formatter template.
     *
     * @see String#format(String, Object...)
     */
    public CustomStyle setTextView(int viewId, String formatter, int fontSize, String... args) {
        // Formatted text keeps the template name and its arguments under separate labels, so they
        // can be assembled later.
        Map<String, String> keyValueMap = getResourcePool(viewId);
        // Store string formatter template name.
        keyValueMap.put(LABEL_TEXT_CONTENT_FORMATTED_RESOURCE_NAME, formatter);

        // Store optional arguments to be assembled into formatter template later.
        if (args != null) {
            // Arguments are joined with ":::", for example ("a", "b") gives "a:::b". An argument
            // that itself contains ":::" cannot be told apart from two arguments. With no varargs
            // passed the array is empty and an empty string is stored; the entry is skipped only
            // when the array is null.
            StringJoiner stringJoiner = new StringJoiner(":::");
            for (String arg : args) {
                stringJoiner.add(arg);
            }
            keyValueMap.put(LABEL_TEXT_CONTENT_FORMATTED_ARGS, stringJoiner.toString());
        }
        setTextSize(viewId, fontSize);
        return this;
    }

    /**
     * Sets TextView text content of existing view, with string formatting capability.
     *
     * @param viewId             ID of target view.
     * @param formatter          Formatter string resource name.
     * @param key                Launcher reserved key.
     * @param args               Optional arguments to be formatted into formatter template.
     *
     * @see String#format(String, Object...)
     */
    public CustomStyle setTextView(int viewId, String formatter, @LauncherSizeConstants String key,
            String... args) {
        // Same storage as the int-size overload; only the size label differs.
        Map<String, String> keyValueMap = getResourcePool(viewId);
        // Store string formatter template name.
        keyValueMap.put(LABEL_TEXT_CONTENT_FORMATTED_RESOURCE_NAME, formatter);

        // Store optional arguments to be assembled into formatter template later.
        if (args != null) {
            StringJoiner stringJoiner = new StringJoiner(":::");
            for (String arg : args) {
                stringJoiner.add(arg);
            }
            keyValueMap.put(LABEL_TEXT_CONTENT_FORMATTED_ARGS, stringJoiner.toString());
        }
        setTextSize(viewId, key);
        return this;
    }

    /**
     * Sets TextView font size of existing view.
     *
     * @param viewId             ID of target view.
     * @param textSize           Size of text font size
     */
    public CustomStyle setTextSize(int viewId, int textSize) {
        getResourcePool(viewId).put(LABEL_TEXT_SIZE, String.valueOf(textSize));
        return this;
    }

    /**
     * Sets TextView font size of existing view.
     *
     * @param viewId             ID of target view.
     * @param key                Launcher reserved size key
     */
    public CustomStyle setTextSize(int viewId, @LauncherSizeConstants String key) {
        // The launcher key is written under the same label as a numeric size, so the two overloads
        // replace each other.
        getResourcePool(viewId).put(LABEL_TEXT_SIZE, key);
        return this;
    }

    /**
     * Sets TextView font family of existing view.
     *
     * @param viewId             ID of target view.
     * @param font               Name of text font family.
     */
    public CustomStyle setTextFont(int viewId, String font) {
        getResourcePool(viewId).put(LABEL_TEXT_FONT, font);
        return this;
    }

    /**
     * Sets TextView font style of existing view.
     *
     * @param viewId             ID of target view.
     * @param style              Style of text font family, one of NORMAL, BOLD, ITALIC, etc.
     */
    public CustomStyle setTextStyle(int viewId, @Card.LayoutTextStyleConstants int style) {
        getResourcePool(viewId).put(LABEL_TEXT_STYLE, String.valueOf(style));
        return this;
    }

    /**
     * Sets TextView text color of existing view.
     *
     * @param viewId             ID of target view.
     * @param color              Color value of text.
     */
    public CustomStyle setTextColor(int viewId, int color) {
        getResourcePool(viewId).put(LABEL_TEXT_COLOR, String.valueOf(color));
        return this;
    }

    /**
     * Sets TextView text color of existing view.
     *
     * @param viewId             ID of target view.
     * @param key                Preset text color key.
     */
    public CustomStyle setTextColor(int viewId, @LauncherColorConstants String key) {
        getResourcePool(viewId).put(LABEL_TEXT_COLOR, key);
        return this;
    }

    /**
     * Sets image content of existing image view.
     *
     * @param viewId             ID of target view.
     * @param imageResId         Resource ID of image.
     *
     * @deprecated Please use {@link #setImageView(int, Image)} instead.
     *
     */
    @Deprecated
    public CustomStyle setImageView(int viewId, int imageResId) {
        // Shares its label with setImageTint, so a later call to either method replaces the
        // resource ID.
        getResourcePool(viewId).put(LABEL_IMAGE_RESOURCE, String.valueOf(imageResId));
        return this;
    }

    /**
     * Sets image content of existing image view.
     *
     * @param viewId             ID of target view.
     * @param image              Card image of target view.
     */
    public CustomStyle setImageView(int viewId, Image image) {
        // Stored under the view ID; a second call for the same view replaces the first image.
        mImageMap.put(viewId, image);
        return this;
    }

    /**
     * Sets image content with tint of existing image view.
     *
     * @param viewId             ID of target view.
     * @param imageResId         Resource ID of image.
     * @param tint               Color of image tint.
     */
    public CustomStyle setImageTint(int viewId, int imageResId, int tint) {
        // Writes the resource ID under the same label as the deprecated setImageView(int, int),
        // together with the tint.
        Map<String, String> keyValueMap = getResourcePool(viewId);
        // Set resource ID of the image drawable
        keyValueMap.put(LABEL_IMAGE_RESOURCE, String.valueOf(imageResId));
        // Set image tint
        keyValueMap.put(LABEL_IMAGE_TINT, String.valueOf(tint));
        return this;
    }

    /**
     * Sets lottie animation resource of existing lottie view.
     * This API loads lottie animation from local resource.
     *
     * @param viewId             ID of target view.
     * @param rawResId           Local resource ID of Lottie animation metadata JSON.
     */
    public CustomStyle setLottieAnimation(int viewId, int rawResId) {
        getResourcePool(viewId).put(LABEL_LOTTIE_ANIMATION_RAW_RESOURCE, String.valueOf(rawResId));
        return this;
    }

    /**
     * Sets lottie animation resource of existing lottie view.
     * This API loads lottie animation from a local asset.
     *
     * @param viewId             ID of target view.
     * @param assetName          File name of Lottie animation metadata JSON.
     */
    public CustomStyle setLottieAnimation(int viewId, String assetName) {
        getResourcePool(viewId).put(LABEL_LOTTIE_ANIMATION_ASSET_NAME, assetName);
        return this;
    }

    /**
     * Sets lottie animation repeat effect of existing lottie view.
     *
     * @param viewId             ID of target view.
     * @param repeatMode         Lottie animation repeat mode, use one of <code>RESTART</code> and
     *                           <code>REVERSE</code> in <code>ValueAnimator</code>.
     * @param repeatCount        Lottie animation repeat count.
     */
    public CustomStyle setLottieRepeat(int viewId, int repeatMode, int repeatCount) {
        Map<String, String> keyValueMap = getResourcePool(viewId);
        keyValueMap.put(LABEL_LOTTIE_REPEAT_MODE, String.valueOf(repeatMode));
        keyValueMap.put(LABEL_LOTTIE_REPEAT_COUNT, String.valueOf(repeatCount));
        return this;
    }

    /**
     * Toggle ripple animation effect of target view.
     *
     * @param viewId             ID of target view.
     */
    public CustomStyle toggleRippleEffect(int viewId, boolean rippleEnabled) {
        getResourcePool(viewId).put(LABEL_RIPPLE, String.valueOf(rippleEnabled));
        return this;
    }

    /**
     * Add a card menu (menu bar) to card layout, which enables the overflow menu
     * to card. Menu items need to have a title string (name) and its action
     * to be performed.
     *
     * @param viewId  Single view to install popup menu.
     * @param menu    Menu item collections, with menu name and action.
     */
    public CustomStyle addPopupMenu(int viewId, LinkedHashMap<String, Card.Action> menu) {
        // A LinkedHashMap keeps the menu items in insertion order through JSON encoding. A
        // duplicate title keeps its first position but takes the last action. A null action
        // throws.
        LinkedHashMap<String, String> menuStringMap = new LinkedHashMap<>();
        for(Map.Entry<String, Card.Action> e : menu.entrySet()) {
            menuStringMap.put(e.getKey(), e.getValue().flattenToString());
        }

        // The whole menu is stored as a single JSON string so it fits the String-valued attribute
        // map.
        getResourcePool(viewId).put(LABEL_MENU, new Gson().toJson(menuStringMap));
        return this;
    }

    /**
     * Set or unset partial update flag to current card.
     *
     * @param enabled  True to enable or false to disable partial update.
     * @hide
     */
    public CustomStyle setPartialUpdate(boolean enabled) {
        mPartialUpdate = enabled;
        return this;
    }

    /**
     * @hide
     */
    @Override
    protected int onComposeJson(Context context, long channelId, int tag) {
        // Converts every pending image to a URI and writes it into viewMap. The first nonzero
        // result code stops the work, so later images and all backgrounds are skipped. The URI is
        // written before the code check, so a failed entry may still leave a null URI in the map.
        for (Map.Entry<Integer, Image> e : mImageMap.entrySet()) {
            Image.UriResult result = e.getValue().getAsUriString(new Image.Callback() {
                @Override
                public String uploadImage(Bitmap bitmap) {
                    // The upload URI is keyed by the image's hashCode, so two images with equal
                    // hash codes in one card share a URI.
                    Uri imageUri = CardContract.CardImages.buildImageUri(channelId, tag, e.getValue().hashCode());
                    return ImageUploadHelper.uploadImage(context, imageUri, bitmap);
                }
            });
            String imageUri = result.uri;
            getResourcePool(e.getKey()).put(LABEL_IMAGE, imageUri);
            // A code of 10, meaning an identical checksum, also counts as nonzero here. It cannot
            // happen with this call, because the one-argument getAsUriString compares against 1.
            if (result.code != 0) {
                return result.code;
            }
        }

        // Backgrounds are handled only after every image has succeeded, using the same rules.
        for (Map.Entry<Integer, Image> e : mBackgroundMap.entrySet()) {
            Image.UriResult result = e.getValue().getAsUriString(new Image.Callback() {
                @Override
                public String uploadImage(Bitmap bitmap) {
                    Uri backgroundUri = CardContract.CardImages.buildImageUri(channelId, tag, e.getValue().hashCode());
                    return ImageUploadHelper.uploadImage(context, backgroundUri, bitmap);
                }
            });
            String backgroundUri = result.uri;
            getResourcePool(e.getKey()).put(LABEL_BACKGROUND, backgroundUri);
            if (result.code != 0) {
                return result.code;
            }
        }
        // Zero means every image and background now has a URI entry.
        return 0;
    }

    /**
     * Launcher defined measurement values to specify single view.
     *
     * <ul>
     *   <li>{@link #LAUNCHER_ICON_SIZE}: Measurement of card launcher icon
     * </ul>
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LauncherMeasurementConstants {}

    /**
     * Launcher defined font size values to specify single view.
     *
     * <ul>
     *   <li>{@link #LAUNCHER_TITLE_SIZE}: Font size of card title text in card launcher
     * </ul>
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LauncherSizeConstants {}

    /**
     * Launcher defined color values to specify single view.
     *
     * <ul>
     *   <li>{@link #LAUNCHER_TITLE_COLOR}: Color value of card title text in card launcher
     * </ul>
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LauncherColorConstants {}
}
