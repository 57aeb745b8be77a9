package net.ixlalor.shelf.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.security.InvalidParameterException;

/**
 * Style class of image-based card, with following data fields:
 *
 * <ul>
 *   <li>Subtitle - Subtile of image-based card
 *   <li>Content - Content (description) of image-based card
 *   <li>Image - Image to be displayed.
 * </ul>
 *
 */
public class ImageContentStyle extends Card.Style {

    /**
     * @hide
     */
    public String subtitle;
    /**
     * @hide
     */
    public String content;
    /**
     * @hide
     */
    public String image;
    /**
     * @hide
     */
    public ImageStyle imageStyle;

    private transient Image mImage;

    /**
     * ImageStyle describes the display style of image content: small, medium or huge.
     */
    public enum ImageStyle {
        SMALL,
        MEDIUM,
        HUGE
    }

    /**
     * @hide
     */
    public ImageContentStyle() {
        super(ImageContentStyle.class.getSimpleName());
    }

    /**
     * Sets subtitle of image card.
     * @param subtitle  Subtitle to be set.
     */
    public ImageContentStyle setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Sets content of image card.
     * @param content  Content to be set.
     */
    public ImageContentStyle setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Sets image bitmap of image card.
     * @param image  Image bitmap to be set.
     */
    public ImageContentStyle setImage(Image image) {
        mImage = image;
        return this;
    }

    /**
     * Set content style of image style, including small style, medium style, and
     * huge style. Use one of them to describe the layout of image within image card.
     * @param imageStyle  Image style to be set.
     */
    public ImageContentStyle setImageStyle(ImageStyle imageStyle) {
        this.imageStyle = imageStyle;
        return this;
    }

    /**
     * @hide
     */
    @Override
    protected int onComposeJson(Context context, long channelId, int tag) {
        // An image is required; without one the card cannot be composed and an exception is thrown
        // instead of a result code.
        if (mImage == null) {
            throw new InvalidParameterException("Parameter 'image' must not be empty");
        } else {
            Image.UriResult result = mImage.getAsUriString(new Image.Callback() {
                @Override
                public String uploadImage(Bitmap bitmap) {
                    // Uses 0 in place of a per-image key, so each upload for this channel and tag
                    // writes to the same URI.
                    Uri imageUri = CardContract.CardImages.buildImageUri(channelId, tag, 0);
                    return ImageUploadHelper.uploadImage(context, imageUri, bitmap);
                }
            });
            // Stored even when the code is nonzero, in which case the URI may be null.
            image = result.uri;
            return result.code;
        }
    }
}
