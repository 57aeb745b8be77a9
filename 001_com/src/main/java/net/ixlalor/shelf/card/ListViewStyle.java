/*
 * Collects up to six list rows for a card and, when the card is composed, uploads each row's icon
 * image and stores the returned URI string in that row's public icon field. Rows are added with
 * addItem before composition. onComposeJson then walks them in order and stops at the first failed
 * upload, returning its code.
 */
package net.ixlalor.shelf.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list view styled card style is comprised of at most 6 items.
 */
public class ListViewStyle extends Card.Style {

    private static final String TAG = ListViewStyle.class.getSimpleName();

    /**
     * One row of the list. Every constructor funnels into the four-argument one, where a null
     * argument simply leaves the matching field null.
     */
    public static class Item {

        public String icon;
        public String subtitle;
        public String content;
        public Card.Action action;
        /**
         * Holds the source image, kept apart from the URI string in icon. It is marked transient,
         * so serializers that honor the modifier leave it out.
         */
        private transient Image mIcon;

        public Item(String subtitle) {
            this(null, subtitle, null, null);
        }

        public Item(String subtitle, Card.Action action) {
            this(null, subtitle, null, action);
        }

        public Item(String subtitle, String content) {
            this(null, subtitle, content, null);
        }

        public Item(String subtitle, String content, Card.Action action) {
            this(null, subtitle, content, action);
        }

        public Item(Image icon, String subtitle, String content, Card.Action action) {
            if (icon != null) {
                mIcon = icon;
            }
            if (subtitle != null) {
                this.subtitle = subtitle;
            }
            if (content != null) {
                this.content = content;
            }
            if (action != null) {
                this.action = action;
            }
        }
    }

    private static final int MAX_ITEM_NUM = 6;

    public List<Item> items;

    public ListViewStyle() {
        super(ListViewStyle.class.getSimpleName());
        items = new ArrayList<>();
    }

    public ListViewStyle addItem(Item item) {
        // The check runs before adding, so with six rows already present the seventh call throws
        // and the list stays at six. Returning this lets calls be chained.
        if (items.size() + 1 > MAX_ITEM_NUM) {
            throw new InvalidParameterException(
                    String.format(Locale.getDefault(),
                            "Exceeding max item number (current: %d)", items.size()));
        }
        items.add(item);
        return this;
    }

    @Override
    protected int onComposeJson(final Context context, long channelProviderId, int cardTag) {
        if (items.isEmpty()) {
            throw new InvalidParameterException("Parameter 'items' must not be empty");
        }
        // i counts icons, not rows. Rows without an icon are skipped and do not advance it, so for
        // rows A (no icon), B and C, the image URIs use indexes 0 and 1.
        int i = 0;
        Image.UriResult result;
        for (Item item : items) {
            if (item.mIcon == null) {
                continue;
            }
            final Uri uri = CardContract.CardImages.buildImageUri(channelProviderId, cardTag, i);
            result = item.mIcon.getAsUriString(new Image.Callback() {
                @Override
                public String uploadImage(Bitmap bitmap) {
                    return ImageUploadHelper.uploadImage(context, uri, bitmap);
                }
            });
            // Any non-zero code ends composition with that code, while rows already handled keep
            // their new icon URI.
            if (result.code != 0) {
                Log.d(TAG, "Failed to upload icon image for item #" + i);
                return result.code;
            }
            item.icon = result.uri;
            i++;
        }
        return 0;
    }
}
