package net.ixlalor.shelf.card;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.security.InvalidParameterException;

import net.ixlalor.shelf.card.result.Result;

/**
 * Describes information of a channel, including following properties:
 * <ul>
 * <li>token: A unique identifies to the channel. This MUST and MUST only be
 * unique.</li>
 * <li>icon: Uploading the image for channel icon.</li>
 * <li>provider: CardProvider that handles card update. </li>
 * </ul>
 */
public class Channel {
    public final String token;
    public String icon;
    public final String provider;
    /**
     * 2 is used when the channel has no API key and 1 when it has one; see setApiKey.
     */
    public int type = 2;    // default value

    private transient Image mIcon;
    private long mIconChecksum;

    /**
     * Creates a channel object.
     *
     * @param token Channel unique identifier.
     * @param icon  Icon image of channel.
     * @param provider  CardProvider
     */
    public Channel(String token, Image icon, ComponentName provider) {
        this.token = token;
        // The provider must be non-null; a null component throws here before the parameter checks
        // run.
        this.provider = provider.flattenToString();
        this.mIcon = icon;

        // Validation runs after the fields are set, so a bad token or a null icon fails the
        // constructor.
        checkParameters();
    }

    private void checkParameters() {
        if (TextUtils.isEmpty(token)) {
            throw new InvalidParameterException("Parameter 'name' must not be empty");
        }

        if (mIcon == null) {
            throw new InvalidParameterException("Parameter 'icon' must not be empty");
        }
    }

    Result uploadChannelIcon(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return new Result(Result.CODE_ERROR_INVALID_CONTENT_RESOLVER);
        }
        Image.UriResult uriResult = mIcon.getAsUriString(
                new Image.Callback() {
                    @Override
                    public String uploadImage(Bitmap bitmap) {
                        Uri directoryUri = CardContract.ChannelImages
                                .buildImageDirectoryUri(token);
                        // The channel's image directory is cleared before each upload, so only the
                        // newest icon is stored.
                        resolver.delete(directoryUri, null, null);

                        Uri imageUri = CardContract.ChannelImages.buildIconUri(token);
                        return ImageUploadHelper.uploadImage(context, imageUri, bitmap);
                    }
                }, mIconChecksum);
        this.icon = uriResult.uri;
        mIconChecksum = uriResult.checksum;
        return new Result(uriResult.code);
    }

    void setApiKey(String apiKey) {
        // An empty or null key sets type 2 and any other key sets type 1, matching the default on
        // the type field.
        type = TextUtils.isEmpty(apiKey) ? 2 : 1;
    }

    void setIconChecksum(long checksum) {
        mIconChecksum = checksum;
    }

    long getIconChecksum() {
        return mIconChecksum;
    }
}
