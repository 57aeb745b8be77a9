package net.ixlalor.shelf.card;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * CardContract defines and declares the content URIs and the SQLite tables of the cards.
 * It also defines the methods and keys used in the communication with the shelf.
 */
public class CardContract {

    /**
     * The authority string is the root of every URI below. It must match the authority the shelf
     * provider registers.
     */
    static final String CONTENT_AUTHORITY = "net.ixlalor.shelf.card";

    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);


    /* The method for putting card by bound channel id and related tag. */
    static final String METHOD_POST_CARD_BY_CHANNEL_ID_AND_TAG =
            "post_card_by_channel_id_and_tag";

    /* The method for checking card posted by channel id. */
    static final String METHOD_CHECK_CARD_POSTED = "check_card_posted";


    /* The method for removing card on shelf by bound channel id and related tag. */
    static final String METHOD_DELETE_CARD_BY_CHANNEL_ID_AND_TAG =
            "delete_card_by_channel_id_and_tag";

    /* The method for getting card on shelf by bound channel id and related tag. */
    static final String METHOD_GET_CARD_BY_CHANNEL_ID_AND_TAG =
            "get_card_by_channel_id_and_tag";


    /**
     * The method for getting card from SQLite by bound channel id.
     */
    static final String METHOD_GET_CARD_BY_CHANNEL_ID = "get_card_by_channel_id";

    /**
     * The method for clearing card from SQLite by bound channel id.
     */
    static final String METHOD_CLEAR_CARD_BY_CHANNEL_ID = "clear_card_by_channel_id";


    /* The Shelf version method. */
    static final String METHOD_CHECK_SHELF_VERSION = "checkShelfVersion";


    static final String DELETE = "delete";
    static final String POST = "post";


    static final String KEY_CHANNEL_ID = "channel_id";
    static final String KEY_CHANNEL_TOKEN = "channel_token";
    static final String KEY_CARD_ID = "card_id";
    static final String KEY_TAG = "tag";
    static final String KEY_CARDS_PER_PAGE = "cards_per_page";
    static final String KEY_CARDS_PAGE = "cards_page";
    static final String KEY_CARD_DATA = "card_data";


    /* Returned keys for putting card. */
    static final String KEY_RESULT_CODE = "result_code";

    /* Returned keys for checking card posted. */
    static final String KEY_CARD_POSTED = "card_posted";

    /* Returned keys for removing card. */
    static final String KEY_CARDS_DELETED = "cards_deleted";

    /* Returned keys for getting card. */
    static final String KEY_CARD_COUNT_PER_PAGE_GET = "card_count_per_page_get";
    static final String KEY_CARD_COUNT_GET = "card_count_get";

    /* Returned keys for checking Shelf state. */
    static final String KEY_SHELF_ENABLED = "is_shelf_enabled";
    static final String KEY_VERSION = "version";
    static final String KEY_SUPPORTED = "is_supported";

    /* The key for the caller's package. */
    static final String KEY_CALLER_PACKAGE = "caller_package";


    /* The sub path of Cards table. */
    static final String PATH_CARD = "card";
    /* The sub path of Channels table. */
    static final String PATH_CHANNEL = "channel";
    /* The sub path of card images. */
    static final String PATH_CARD_IMAGE = "card_image";
    /* The sub path of channel images. */
    static final String PATH_CHANNEL_IMAGE = "channel_image";



    /**
     * Card contains text data that will be displayed on shelf card. It also indicates which
     * channel it related to.
     */
    public static final class Cards implements BaseColumns {

        /**
         * The internal ID of the channel which card is bound to.
         * Type INTEGER
         */
        static final String COLUMN_CHANNEL_ID = "channel_id";

        /**
         * The tag of SQLite data of the card, indicating display position.
         * Type INTEGER
         */
        static final String COLUMN_TAG = "tag";

        /**
         * The card data, made up of JSON.
         * Type TEXT
         */
        static final String COLUMN_DATA = "data";

        /**
         * The created time of record of the card.
         * Type INTEGER
         */
        static final String COLUMN_CREATED_AT = "created_at";

        /**
         * The last updated time of record of the card.
         * Type INTEGER
         */
        static final String COLUMN_UPDATED_AT = "updated_at";


        static final String TABLE_NAME = "card";

        /**
         * UNIQUE(channel_id, tag) allows one card per tag in each channel. The tag constants below
         * give 0 for the primary card and 1 for the secondary one.
         */
        static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME +
                "(" +
                _ID + " INTEGER PRIMARY KEY, " +
                COLUMN_CHANNEL_ID + " INTEGER NOT NULL, " +
                COLUMN_TAG + " INTEGER NOT NULL DEFAULT 0, " +
                COLUMN_DATA + " TEXT NOT NULL DEFAULT '{}', " +
                COLUMN_CREATED_AT + " INTEGER NOT NULL DEFAULT 0, " +
                COLUMN_UPDATED_AT + " INTEGER NOT NULL DEFAULT 0, " +
                "UNIQUE(" + COLUMN_CHANNEL_ID + ", " + COLUMN_TAG + "), " +
                "FOREIGN KEY(" + COLUMN_CHANNEL_ID + ") " +
                "REFERENCES " + Channels.TABLE_NAME + "(" + Channels._ID + ") " +
                "ON DELETE CASCADE" +
                ")";

        static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        static final String QUERY_API_KEY = "api_key";

        static final String QUERY_NOTIFY = "notify";


        /* The tag of the second card. */
        static final int TAG_SECONDARY = 1;

        /* The tag of the primary card. */
        static final int TAG_PRIMARY = 0;


        /* The content URI. */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CARD).build();

        static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/" + CONTENT_URI + "/" + PATH_CARD;

        static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/" + CONTENT_URI + "/" + PATH_CARD;

        /**
         * Builds an URI of the cards table by card id.
         * @param cardId The ID of the card.
         * @return The URI of the target card.
         */
        public static Uri buildCardUri(long cardId) {
            return ContentUris.withAppendedId(CONTENT_URI, cardId);
        }

        /**
         * Builds an URI of deleting card by card id.
         * @param cardId The ID of the card.
         * @return The URI of the target card.
         */
        static Uri buildDeleteCardUri(long cardId) {
            return ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, DELETE), cardId);
        }

        /* Builds an URI of posting card by card id. */
        static Uri buildPostCardUri(long cardId) {
            return ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, POST), cardId);
        }
    }


    /**
     * Channel holds the channel data of the shelf card, and it also indicates the bound package.
     */
    static final class Channels implements BaseColumns {

        /**
         * The bound package pathname of the channel.
         * Type TEXT
         */
        static final String COLUMN_TOKEN = "token";

        /**
         * The channel type, normal or VIP.
         * Type INTEGER
         */
        static final String COLUMN_TYPE = "type";

        /**
         * The icon filename of the channel.
         * Type TEXT
         */
        static final String COLUMN_ICON = "icon";

        /**
         * The checksum of the icon file.
         * Type TEXT
         */
        static final String COLUMN_ICON_CHECKSUM = "checksum";

        /**
         * The internal data provider of the channel
         * Type TEXT
         */
        static final String COLUMN_PROVIDER = "provider";

        /**
         * The created time of record of the channel.
         * Type INTEGER
         */
        static final String COLUMN_CREATED_AT = "created_at";

        /**
         * The last updated time of record of the channel.
         * Type INTEGER
         */
        static final String COLUMN_UPDATED_AT = "updated_at";


        /* The type of the normal channel. */
        static final int TYPE_NORMAL = 2;

        /* The type of the VIP channel. */
        static final int TYPE_VIP = 1;


        static final String TABLE_NAME = "channel";

        /**
         * The CHECK keeps type to 1 (VIP) or 2 (normal), and the column defaults to normal.
         */
        private static final String TYPE_CHECK =
                "CHECK(" + COLUMN_TYPE + " IN (" + TYPE_VIP + " , " + TYPE_NORMAL + "))";

        static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME +
                "(" +
                _ID + " INTEGER PRIMARY KEY, " +
                COLUMN_TOKEN + " TEXT NOT NULL DEFAULT '', " +
                COLUMN_TYPE + " INTEGER " + TYPE_CHECK + " NOT NULL DEFAULT " + TYPE_NORMAL + ", " +
                COLUMN_ICON + " TEXT NOT NULL DEFAULT '', " +
                COLUMN_ICON_CHECKSUM + " TEXT NOT NULL DEFAULT '', " +
                COLUMN_PROVIDER + " TEXT NOT NULL DEFAULT '', " +
                COLUMN_CREATED_AT + " INTEGER NOT NULL DEFAULT 0, " +
                COLUMN_UPDATED_AT + " INTEGER NOT NULL DEFAULT 0, " +
                "UNIQUE(" + COLUMN_TOKEN + ", " + COLUMN_TYPE + ")" +
                ")";

        static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;


        /* The content URI. */
        static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CHANNEL).build();

        static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/" + CONTENT_URI + "/" + PATH_CHANNEL;

        static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/" + CONTENT_URI + "/" + PATH_CHANNEL;

        /**
         * Builds an URI of a channel.
         * @param channelId The ID of a channel.
         * @return The URI of the target channel.
         */
        static Uri buildChannelUri(long channelId) {
            return ContentUris.withAppendedId(CONTENT_URI, channelId);
        }
    }


    /**
     * CardImages defines the URIs of the images of a card uploaded to the content provider.
     */
    final static class CardImages {

        static final String CONTENT_TYPE = "vnd.android.document/directory";

        static final String CONTENT_ITEM_TYPE = "image/jpeg";


        /* The content URI. */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CARD_IMAGE).build();

        /**
         * Builds an URI of an uploaded image by channel id, card tag, and image hash code.
         * @param channelId The ID of a channel of related card.
         * @param tag The tag of related card record.
         * @param hash The hash code of the image.
         * @return The URI of the target image.
         */
        static Uri buildImageUri(long channelId, int tag, int hash) {
            // The directory name is flat, not nested. For example, channel 5 with tag 1 gives
            // channel_5_tag_1, so the image URI ends card_image/channel_5_tag_1/<hash>.
            String channelDir = Channels.TABLE_NAME + "_" + String.valueOf(channelId);
            String cardDir = Cards.COLUMN_TAG + "_" + String.valueOf(tag);
            String directoryName =  channelDir + "_" + cardDir;
            String fileName = String.valueOf(hash);
            // The hash can be negative, in which case the file name starts with a minus sign.
            return CONTENT_URI.buildUpon().appendPath(directoryName).appendPath(fileName).build();
        }

        /**
         * Builds an URI of the image directory of target card.
         * @param channelId The ID of a channel of related card.
         * @param tag The tag of related card record.
         * @return The URI of the image directory.
         */
        static Uri buildImageDirectoryUri(long channelId, int tag) {
            // This must build the same directory name as buildImageUri, because composeJson
            // deletes this directory to clear the images that buildImageUri addressed.
            String channelDir = Channels.TABLE_NAME + "_" + String.valueOf(channelId);
            String cardDir = Cards.COLUMN_TAG + "_" + String.valueOf(tag);
            String directoryName =  channelDir + "_" + cardDir;
            return CONTENT_URI.buildUpon().appendPath(directoryName).build();
        }
    }


    /**
     * ChannelImages defines the URIs of the images of a channel.
     */
    final static class ChannelImages {

        static final String CONTENT_TYPE = "vnd.android.document/directory";

        static final String CONTENT_ITEM_TYPE = "image/jpeg";


        /* The content URI. */
        static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CHANNEL_IMAGE).build();

        /**
         * Builds an URI of the card icon of target channel.
         * @param channelToken The token (package name) of related channel.
         * @return The URI of the icon.
         */
        static Uri buildIconUri(String channelToken) {
            final String sub = "icon";
            // The token goes in as a single path segment through appendPath, which encodes it. The
            // icon always sits under the fixed name "icon".
            return CONTENT_URI.buildUpon().appendPath(channelToken).appendPath(sub).build();
        }

        /**
         * Builds an URI of the image directory of target channel.
         * @param channelToken The token (package name) of related channel.
         * @return The URI of the image directory.
         */
        static Uri buildImageDirectoryUri(String channelToken) {
            return CONTENT_URI.buildUpon().appendPath(channelToken).build();
        }
    }
}
