/*
 * Exposes a card and channel database, plus an on-disk image store, to other apps through the
 * content-provider interface. It also offers named call() operations that post, read and remove
 * cards by channel id and tag. URIs are routed through one static matcher, either into the
 * database helper for rows or into the image storage helper for files. Every call() operation
 * except the version check first passes checkParameters, which throttles per channel, verifies any
 * supplied api key and validates the extras. After that it reuses the provider's own insert,
 * delete and query paths. Throttle timestamps live in a synchronized map that persists for the
 * provider's lifetime.
 */
package net.ixlalor.shelf.card;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.shelf.card.result.Result;

/**
 * General definition of card provider.
 */
public class GeneralCardProvider extends ContentProvider {
    private static final String TAG = GeneralCardProvider.class.getSimpleName();

    /**
     * Codes produced by sUriMatcher and switched on by every entry point. The tens digit groups
     * them by resource, and the ones digit separates the collection form from the single-item
     * form.
     */
    private static final int CHANNEL = 10;
    private static final int CHANNEL_ID = 11;
    public static final int CARD = 20;
    public static final int CARD_ID = 21;
    public static final int CARD_DELETE_ID = 22;
    public static final int CARD_POST_ID = 23;

    /**
     * For images, the one-segment forms name a directory and the two-segment forms a single file;
     * getType, delete and openFile all rely on that split.
     */
    private static final int CHANNEL_IMAGE = 30;
    private static final int CHANNEL_IMAGE_ID = 31;
    private static final int CARD_IMAGE = 40;
    private static final int CARD_IMAGE_ID = 41;

    /**
     * Minimum gap between two accepted operations on the same throttle key in
     * checkCardOperationInterval; in-house channels skip this gap check.
     */
    private static final long MIN_CARD_OPERATION_INTERVAL = 5000; // in msec
    /**
     * Built once at class load and shared by all instances; after construction it is only read.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * In UriMatcher, "#" matches a segment of digits only and "*" matches any single segment. So
     * "card/12" gives CARD_ID, "card_image/a/b" gives CARD_IMAGE_ID, and a path with more segments
     * than any pattern gives NO_MATCH.
     */
    public static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The authority is fixed here, so a URI with any other authority yields NO_MATCH and lands
        // in each method's default branch.
        final String authority = "net.ixlalor.shelf.card";

        matcher.addURI(authority, "channel", CHANNEL);
        matcher.addURI(authority, "channel/#", CHANNEL_ID);
        matcher.addURI(authority, "card", CARD);
        matcher.addURI(authority, "card/#", CARD_ID);
        // These three-segment patterns never overlap with "card/#", which has two segments.
        matcher.addURI(authority, "card/delete/#", CARD_DELETE_ID);
        matcher.addURI(authority, "card/post/#", CARD_POST_ID);
        matcher.addURI(authority, "channel_image/*",
                CHANNEL_IMAGE);
        matcher.addURI(authority, "channel_image/*/*",
                CHANNEL_IMAGE_ID);
        matcher.addURI(authority, "card_image/*",
                CARD_IMAGE);
        matcher.addURI(authority, "card_image/*/*",
                CARD_IMAGE_ID);

        return matcher;
    }

    /**
     * Both helpers are created in onCreate and used by every entry point, so no operation works
     * before onCreate has run.
     */
    private CardDatabaseHelper mCardDatabaseHelper;
    private CardImageStorageHelper mCardImageStorageHelper;
    /**
     * Holds the last accepted operation time per throttle key, where the key is the channel id
     * signed by tag class. It is synchronized because provider methods can run on several binder
     * threads at once.
     */
    private Map<Long, Long> mLastOperationTimes = Collections.synchronizedMap(new ArrayMap<>());

    @Override
    public boolean onCreate() {
        mCardDatabaseHelper = new CardDatabaseHelper(getContext());
        mCardImageStorageHelper = new CardImageStorageHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Image directories report the document-directory MIME type, and image files are always
        // reported as JPEG without reading them. Unknown URIs, including the delete and post card
        // forms, throw instead of returning null.
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case CHANNEL:
                return CardContract.Channels.CONTENT_TYPE;
            case CHANNEL_ID:
                return CardContract.Channels.CONTENT_ITEM_TYPE;
            case CARD:
                return CardContract.Cards.CONTENT_TYPE;
            case CARD_ID:
                return CardContract.Cards.CONTENT_ITEM_TYPE;
            case CHANNEL_IMAGE:
                return "vnd.android.document/directory";
            case CHANNEL_IMAGE_ID:
                return "image/jpeg";
            case CARD_IMAGE:
                return "vnd.android.document/directory";
            case CARD_IMAGE_ID:
                return "image/jpeg";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final int match = sUriMatcher.match(uri);
        long id;
        switch (match) {
            case CHANNEL:
                // For the collection URI, -1 is passed in place of an id, and the caller's
                // projection, selection and sort order are forwarded unchanged. Image URIs cannot
                // be queried and reach the default branch.
                return mCardDatabaseHelper.getChannels(-1L, projection, selection,
                            selectionArgs, sortOrder);
            case CHANNEL_ID:
                // parseId reads the last path segment, which the "#" pattern guarantees is
                // numeric.
                id = ContentUris.parseId(uri);
                return mCardDatabaseHelper.getChannels(id, projection, selection,
                            selectionArgs, sortOrder);
            case CARD:
                return mCardDatabaseHelper.getCards(-1L, projection, selection,
                        selectionArgs, sortOrder);
            case CARD_ID:
                id = ContentUris.parseId(uri);
                return mCardDatabaseHelper.getCards(id, projection, selection, selectionArgs,
                        sortOrder);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int match = sUriMatcher.match(uri);
        // Stays null on any failure. It also stays null when an existing card was overwritten
        // through the constraint branch, so callers get no URI in that case.
        Uri returnUri = null;
        switch (match) {
            case CHANNEL:
                try {
                    // SQLException is caught and logged, so the caller sees a null result instead
                    // of an exception.
                    long rowId = mCardDatabaseHelper.addChannel(values);
                    returnUri = CardContract.Channels.buildChannelUri(rowId);
                } catch (SQLException e) {
                    Log.e(TAG, "Error adding channel: " + e.getMessage());
                }
                break;
            case CARD:
                long rowId;
                try {
                    rowId = mCardDatabaseHelper.addCard(values);
                    if (rowId > 0) {
                        // A non-empty api_key query parameter marks a keyed post. The returned
                        // URI, and therefore the notified URI, is then the post-card form instead
                        // of the plain card form.
                        if (!TextUtils.isEmpty(uri.getQueryParameter("api_key"))) {
                            returnUri = CardContract.Cards.buildPostCardUri(rowId);
                        } else {
                            returnUri = CardContract.Cards.buildCardUri(rowId);
                        }
                    } else {
                        Log.e(TAG, "Error inserting card");
                    }
                } catch (SQLiteConstraintException e) {
                    // A constraint conflict is taken to mean a card with this channel and tag
                    // already exists, and the same values are written over it by matching on
                    // channel_id and tag. The values must therefore carry both keys. Because this
                    // goes through the CARD branch of update, that update sends its own
                    // notification.
                    int rowsUpdated = update(uri, values,
                            String.format(Locale.getDefault(), "%s=? AND %s=?",
                                    "channel_id", "tag"),
                            new String[] {
                                    values.getAsString("channel_id"),
                                    values.getAsString("tag")
                            });
                    // Zero rows updated means no row matched the channel and tag, so the conflict
                    // came from something else. The method then returns null without notifying.
                    if (rowsUpdated == 0) {
                        Log.e(TAG, "cannot find the table, has the channel registered?");
                        return null;
                    }
                }
                break;
            default:
                throw new UnsupportedOperationException("Unable to insert rows into: " + uri);
        }

        // Notification is opt-in, and only the exact value "true" enables it.
        // postCardByChannelIdAndTag adds that parameter only for keyed requests, so unkeyed
        // inserts never notify here.
        boolean notify = "true".equals(uri.getQueryParameter("notify"));
        if (getContext() != null && returnUri != null && notify) {
            getContext().getContentResolver().notifyChange(returnUri, null);
        }

        return returnUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int match = sUriMatcher.match(uri);
        int count = 0;
        long id;

        switch (match) {
            case CHANNEL:
                // Bulk delete by the caller's selection, with -1 in place of an id for the
                // collection form.
                count = mCardDatabaseHelper.deleteChannel(-1L,
                        selection, selectionArgs);
                break;
            case CHANNEL_ID:
                id = ContentUris.parseId(uri);
                count = mCardDatabaseHelper.deleteChannel(id, selection, selectionArgs);
                break;
            case CARD:
                count = mCardDatabaseHelper.deleteCard(-1L, selection,
                        selectionArgs);
                break;
            case CARD_ID:
                id = ContentUris.parseId(uri);
                count = mCardDatabaseHelper.deleteCard(id, selection, selectionArgs);
                if (id != -1L) {
                    // Observers of a single deleted card are notified on the delete-card URI built
                    // from the same id, not on the URI that was passed in.
                    uri = CardContract.Cards.buildDeleteCardUri(id);
                }
                break;
            // Image deletes never change count, so they return 0 and send no change notification,
            // whatever was removed.
            case CHANNEL_IMAGE:
            case CHANNEL_IMAGE_ID:
            case CARD_IMAGE:
            case CARD_IMAGE_ID:
                File rootDirectory = mCardImageStorageHelper.getCardImageStoreRootDirectory();
                if (rootDirectory != null && uri.getEncodedPath() != null) {
                    // The encoded path keeps its leading segment. For example, "/card_image/a/b"
                    // resolves to rootDirectory/card_image/a/b, while a one-segment URI such as
                    // "/card_image/a" removes that whole directory.
                    File imageFile = new File(rootDirectory, uri.getEncodedPath());
                    // Resolved paths that fall outside the image root, such as ones using "..",
                    // are refused before anything is removed.
                    if (isInsideDirectory(rootDirectory, imageFile)) {
                        mCardImageStorageHelper.removeFileOrDirectory(imageFile);
                    } else {
                        Log.d(TAG, "Can't delete CARD_IMAGE_ID = " + uri);
                    }
                } else {
                    Log.d(TAG, "Can't delete CARD_IMAGE_ID = " + uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Notifies on the original URI, or on the rewritten one for CARD_ID, and only when at
        // least one row was removed.
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = sUriMatcher.match(uri);
        int count = 0;
        long id;

        switch (match) {
            case CHANNEL:
                // Channels have no item-form update, so CHANNEL_ID and image URIs reach the
                // default branch, which returns 0 instead of throwing.
                count = mCardDatabaseHelper.updateChannel(values, selection, selectionArgs);
                break;
            case CARD:
                // This is the branch insert uses to overwrite an existing channel and tag pair.
                count = mCardDatabaseHelper.updateCard(-1L, values,
                        selection, selectionArgs);
                // When exactly one row changed, the same selection is queried again to learn that
                // row's id, so the notification targets the single card URI. When several rows
                // changed, the collection URI is notified instead.
                if (count == 1) {
                    Cursor cursor = null;

                    try {
                        cursor = mCardDatabaseHelper.getCards(-1L,
                                new String[]{"card._id"},
                                selection, selectionArgs, null);
                        // The re-query must also return exactly one row. Otherwise uri keeps its
                        // collection form and the collection is notified.
                        if (cursor != null && cursor.getCount() == 1) {
                            if (cursor.moveToFirst()) {
                                uri = CardContract.Cards.buildCardUri(cursor.getLong(cursor
                                        .getColumnIndex("_id")));
                            }
                        }
                    } catch (SQLiteConstraintException e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                break;
            case CARD_ID:
                id = ContentUris.parseId(uri);
                count = mCardDatabaseHelper.updateCard(id, values, selection, selectionArgs);
                break;
            default:
                break;
        }

        // Covers CARD_ID and CHANNEL updates too, which notify on the URI as passed. A zero count
        // only logs.
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            Log.d(TAG, "there is no data need update");
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Block '..' (double period / dot) in cases where receiver won't/cannot
        // clean the URL before sending it to its final destination.
        if (uri.getPath().contains("..") || uri.getPath().contains("%2e%2e")
                || uri.getPath().contains("%u002e%u002e")
                || uri.getPath().contains("%252e%252e")) {
            throw new SecurityException();
        }

        // Only the two-segment image URIs can be opened; directory URIs and row URIs throw.
        int match = sUriMatcher.match(uri);
        switch (match) {
            case CHANNEL_IMAGE_ID:
            case CARD_IMAGE_ID:
                File rootDirectory = mCardImageStorageHelper.getCardImageStoreRootDirectory();
                // Returns null, not an exception, when the storage root or the encoded path is
                // unavailable.
                if (rootDirectory != null && uri.getEncodedPath() != null) {
                    File imageFile = new File(rootDirectory, uri.getEncodedPath());
                    // Any mode containing "w" (for example "w", "rw" or "rwt") creates a missing
                    // file and its parent directories first. A read-only open of a missing file
                    // skips this and fails in ParcelFileDescriptor.open with
                    // FileNotFoundException.
                    if (mode.contains("w") && !imageFile.exists()) {
                        // Create any necessary directory structure dynamically
                        File parent = imageFile.getParentFile();
                        if (parent != null && !parent.exists()) {
                            if (!parent.mkdirs()) {
                                Log.e(TAG, "Failed to create directory: " + parent.getPath());
                                // Falls back to the base ContentProvider implementation when the
                                // directory tree cannot be created.
                                return super.openFile(uri, mode);
                            }
                        }
                        // Create the image file itself
                        try {
                            // The boolean result is ignored, so a file that appeared in the
                            // meantime is still opened below.
                            imageFile.createNewFile();
                        } catch (IOException ioe) {
                            Log.e(TAG, "Failed to create file: " + imageFile.getPath());
                            return super.openFile(uri, mode);
                        }
                    }
                    // parseMode turns the mode string into open flags and throws
                    // IllegalArgumentException for strings it does not recognise.
                    return ParcelFileDescriptor.open(imageFile, ParcelFileDescriptor.parseMode(mode));
                } else {
                    return null;
                }

            default:
                throw new UnsupportedOperationException("URI invalid. Use an id-based URI only.");
        }
    }

    /**
     * Method that identifies which query is being requested and
     * fetches the result.
     *
     * @param method The name of the method defining which query to execute.
     * @param apiKey The apiKey to be verified for the query to be executed.
     * @param extras A bundle containing, the channel id, tag, and query
     *               specific data.
     * @return A bundle containing query results to be sent to caller.
     */
    @Override
    public Bundle call(String method, String apiKey, Bundle extras) {
        // Runs before anything else. A caller lacking the card permission, unless this process
        // holds it, gets the base implementation's result for every method name.
        if (getContext().checkCallingOrSelfPermission(
                "net.ixlalor.shelf.permission.CARD") != PackageManager.PERMISSION_GRANTED) {
            return super.call(method, apiKey, extras);
        }

        // With null extras, every method, including checkShelfVersion, returns an empty bundle
        // with no result_code.
        if (extras == null) {
            Log.w(TAG, "invalid extra, just do nothing.");
            return new Bundle();
        }

        Log.d(TAG, "call: method=" + method);
        // The apiKey parameter is the generic call() argument. checkShelfVersion reads it as a
        // subcommand instead of a key.
        switch (method) {
            case "post_card_by_channel_id_and_tag":
                return postCardByChannelIdAndTag(apiKey, extras);
            case "delete_card_by_channel_id_and_tag":
                return deleteCardByChannelIdAndTag(apiKey, extras);
            case "clear_card_by_channel_id":
                return clearCardByChannelId(apiKey, extras);
            case "get_card_by_channel_id":
                return getCardByChannelId(apiKey, extras);
            case "get_card_by_channel_id_and_tag":
                return getCardByChannelIdAndTag(apiKey, extras);
            case "check_card_posted":
                return isCardPosted(apiKey, extras);
            case "checkShelfVersion":
                return checkShelfVersion(apiKey, extras);
            default:
                return super.call(method, apiKey, extras);
        }
    }

    /**
     * Posts a new card or updates a card on the shelf associated with a given channel id
     * and tag. Returns -1 if no ID is assigned.
     */
    private Bundle postCardByChannelIdAndTag(String apiKey, Bundle extras) {
        Bundle out = new Bundle();

        long channelId = extras.getLong("channel_id");
        String channelToken = extras.getString("channel_token");
        String callerPackage = extras.getString("caller_package");
        // A non-empty apiKey marks the request as keyed. It must then pass isApiKeyValid inside
        // checkParameters, and it switches the insert URI to the keyed form that carries the
        // notify flag.
        boolean valid = !TextUtils.isEmpty(apiKey);
        boolean notify = extras.getBoolean("notify");
        Log.d(TAG, "posting from vip? " + valid);

        // These checks run before card_data is examined, so a post with empty data still uses up
        // the channel's throttle window.
        if (!checkParameters(out, callerPackage, channelId, channelToken, apiKey, extras)) {
            return out;
        }

        String cardData = extras.getString("card_data");
        if (TextUtils.isEmpty(cardData)) {
            Log.i(TAG, "invalid card data");
            out.putInt("result_code", Result.CODE_ERROR_INVALID_PARAMETER);
            return out;
        }

        // A missing "tag" reads as 0 here. checkParameters throttled it under Integer.MIN_VALUE,
        // the negative key, and checkExtras skips its tag checks when the key is absent, so an
        // untagged post is stored as tag 0.
        int cardTag = extras.getInt("tag");
        Uri uri = CardContract.Cards.CONTENT_URI;
        if (valid) {
            uri = uri.buildUpon()
                    .appendQueryParameter("api_key", apiKey)
                    .appendQueryParameter("notify", String.valueOf(notify))
                    .build();
        }

        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("tag", cardTag);
        values.put("data", cardData);

        // insert overwrites an existing card when the channel and tag already exist. result_code
        // is CODE_OK even when insert returned null, in which case card_id is -1; that happens
        // both on failure and after an overwrite.
        uri = insert(uri, values);

        out.putInt("result_code", Result.CODE_OK);
        out.putLong("card_id", (uri == null) ? -1L : ContentUris.parseId(uri));

        return out;
    }

    /**
     * Removes the card with a given channelId and tag from the shelf.
     */
    private Bundle deleteCardByChannelIdAndTag(String apiKey, Bundle extras) {
        Bundle out = new Bundle();

        long channelId = extras.getLong("channel_id");
        String channelToken = extras.getString("channel_token");
        // A missing tag reads as 0, so the delete then targets the tag-0 card.
        int cardTag = extras.getInt("tag");

        if (!checkParameters(out, extras.getString("caller_package"), channelId, channelToken, apiKey, extras)) {
            return out;
        }

        long cardId = -1L;
        String[] columns = new String[] { "card._id" };
        String where = "channel_id=? AND tag=?";
        String[] whereArgs = { String.valueOf(channelId), String.valueOf(cardTag) };
        // Only the first matching row's id is used, since insert treats channel_id plus tag as a
        // unique pair.
        try (Cursor cursor = mCardDatabaseHelper.getCards(-1L, columns, where, whereArgs, null)) {
            // The single-column projection makes getColumnCount 1. An empty result leaves cardId
            // at -1, which is reported below as not found.
            if (cursor != null && cursor.getColumnCount() == 1 && cursor.moveToFirst()) {
                cardId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            Log.e(TAG, "error getting card id from query results");
            out.putInt("result_code", Result.CODE_ERROR_CARD_ID_NOT_FOUND);
            return out;
        }

        if (cardId < 0) {
            // Didn't find the card.
            Log.i(TAG, "cannot find card with channel id "
                    + channelId + " and tag " + cardTag);
            out.putInt("result_code", Result.CODE_ERROR_CARD_ID_NOT_FOUND);
            return out;
        }

        Log.d(TAG, "card id of the card (channel id="
                + channelId + ", tag=" + cardTag + ") is " + cardId);
        // Goes through delete() with the CARD_ID URI, so observers receive the delete-card
        // notification for this id.
        int result = delete(CardContract.Cards.buildCardUri(cardId), null, null);
        Log.d(TAG, result + " card(s) deleted");

        out.putInt("result_code", Result.CODE_OK);
        out.putInt("cards_deleted", result);

        return out;
    }

    /**
     * Deletes all cards with a given channelId.
     */
    private Bundle clearCardByChannelId(String apiKey, Bundle extras) {
        Bundle out = new Bundle();

        long channelId = extras.getLong("channel_id");
        String channelToken = extras.getString("channel_token");
        // The tag is used only in log messages here and is not part of the where clause, but
        // checkParameters still uses it to pick the throttle key.
        int cardTag = extras.getInt("tag");

        if (!checkParameters(out, extras.getString("caller_package"), channelId, channelToken, apiKey, extras)) {
            return out;
        }

        int result = 0;
        long cardId;
        String[] columns = new String[] { "card._id" };
        String where = "channel_id=?";
        String[] whereArgs = { String.valueOf(channelId) };
        // Rows are deleted one at a time through delete() while the cursor stays open, and each
        // delete sends its own notification. For example, three cards on the channel give three
        // delete calls and cards_deleted 3; no cards gives CODE_OK with 0.
        try (Cursor cursor = mCardDatabaseHelper.getCards(-1L, columns, where, whereArgs, null)) {
            if (cursor != null && cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
                do {
                    cardId = cursor.getInt(cursor.getColumnIndex("_id"));
                    // A negative id ends the loop early with the not-found code. Cards already
                    // deleted stay deleted, and no cards_deleted value is written.
                    if (cardId < 0) {
                        // Didn't find the card.
                        Log.i(TAG, "cannot find card with channel id "
                                + channelId + " and tag " + cardTag);
                        out.putInt("result_code", Result.CODE_ERROR_CARD_ID_NOT_FOUND);
                        return out;
                    }

                    Log.d(TAG, "card id of the card (channel id="
                            + channelId + ", tag=" + cardTag + ") is " + cardId);

                    int cur = delete(CardContract.Cards.buildCardUri(cardId), null, null);
                    result += cur;
                    Log.d(TAG, cur + " card(s) deleted");
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "error getting card id from query results");
            out.putInt("result_code", Result.CODE_ERROR_CARD_ID_NOT_FOUND);
            return out;
        }

        out.putInt("result_code", Result.CODE_OK);
        out.putInt("cards_deleted", result);

        return out;
    }

    /**
     * Returns one page of the tags and data of the cards on the shelf with a
     * specified channel id.
     */
    private Bundle getCardByChannelId(String apiKey, Bundle extras) {
        Bundle out = new Bundle();

        long channelId = extras.getLong("channel_id");
        String channelToken = extras.getString("channel_token");
        String callerPackage = extras.getString("caller_package");
        // Pages are counted from 1. Missing page keys read as 0.
        int cardsPage = extras.getInt("cards_page");
        int cardsPerPage = extras.getInt("cards_per_page");
        if (!checkParameters(out, callerPackage, channelId, channelToken, apiKey, extras)) {
            return out;
        }

        String[] columns = new String[] {
                "card._id",
                "tag", "data" };
        String where = "channel_id=?";
        String[] whereArgs = { String.valueOf(channelId) };

        int foundCardsCount = 0;
        int wantedCardsCount = 0;

        // Example: page 3 with 10 per page gives min 20 and max 10. Page 0 gives a negative min,
        // so moveToPosition fails and an empty page is returned with CODE_OK.
        int min = (cardsPage - 1) * cardsPerPage;
        int max = cardsPerPage;

        ArrayList<Integer> cardTags = new ArrayList<>();
        ArrayList<String> cardDataList = new ArrayList<>();

        try (Cursor cursor = mCardDatabaseHelper.getCards(-1L, columns, where, whereArgs, null)) {
            if (cursor != null && cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
                // The total number of matching rows for the channel, not the size of the returned
                // page.
                foundCardsCount = cursor.getCount();
                // Fails when min is past the last row, which yields empty lists but still CODE_OK.
                if (cursor.moveToPosition(min)) {
                    do {
                        long cardId = cursor.getInt(cursor.getColumnIndex("_id"));
                        int cardTag = cursor.getInt(cursor.getColumnIndex("tag"));
                        String cardData = cursor.getString(cursor.getColumnIndex("data"));

                        // The two lists are parallel: index i of "tag" belongs to index i of
                        // "card_data". Both are appended before the id check.
                        cardTags.add(cardTag);
                        cardDataList.add(cardData);

                        if (cardId < 0) {
                            // Didn't find the card.
                            Log.i(TAG, "cannot find card with channel id "
                                    + channelId + " and card tag " + cardTag);
                            out.putInt("result_code", Result.CODE_ERROR_CARD_ID_NOT_FOUND);
                            return out;
                        }

                        wantedCardsCount += 1;
                        // Stops after max rows. When max is 1 or less, including 0 from a missing
                        // cards_per_page, exactly one card is returned. Example: 25 cards, page 3,
                        // 10 per page reads positions 20 to 24, then moveToNext fails, giving
                        // card_count_per_page_get 5 and card_count_get 25.
                        if (max <= 1 || wantedCardsCount >= max) {
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error getting card id from query results: " + e);
            out.putInt("result_code", Result.CODE_ERROR_CARD_ID_NOT_FOUND);
            return out;
        }

        out.putInt("result_code", Result.CODE_OK);
        // Both counts are computed as ints but stored as longs, so callers must read them with
        // getLong.
        out.putLong("card_count_get", foundCardsCount);
        out.putLong("card_count_per_page_get", wantedCardsCount);
        out.putSerializable("tag", cardTags);
        out.putSerializable("card_data", cardDataList);

        return out;
    }

    /**
     * Returns the data column from the card found on the shelf with a
     * specified channel id and tag.
     */
    private Bundle getCardByChannelIdAndTag(String apiKey, Bundle extras) {
        Bundle out = new Bundle();

        long channelId = extras.getLong("channel_id");
        String channelToken = extras.getString("channel_token");
        int cardTag = extras.getInt("tag");
        if (!checkParameters(out, extras.getString("caller_package"), channelId, channelToken, apiKey, extras)) {
            return out;
        }

        String[] columns = new String[] { "card.data" };
        String where = "channel_id=? AND tag=?";
        String[] whereArgs = { String.valueOf(channelId), String.valueOf(cardTag) };
        try (Cursor cursor = mCardDatabaseHelper.getCards(-1L, columns, where, whereArgs, null)) {
            // Only the first row's data is returned. When no card is found, the bundle gets the
            // not-found code and no card_data key.
            if (cursor != null && cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
                String cardData = cursor.getString(cursor.getColumnIndex("data"));
                out.putString("card_data", cardData);
            } else {
                // Didn't find the card.
                Log.i(TAG, "cannot find card with channel id "
                        + channelId + " and card tag " + cardTag);
                out.putInt("result_code", Result.CODE_ERROR_CARD_ID_NOT_FOUND);
                return out;
            }
        } catch (Exception e) {
            Log.e(TAG, "error getting card id from query results: " + e);
            out.putInt("result_code", Result.CODE_ERROR_CARD_ID_NOT_FOUND);
            return out;
        }
        out.putInt("result_code", Result.CODE_OK);
        return out;
    }

    /**
     * Reports card_posted false with CODE_OK when no row matches. A query failure instead yields
     * the not-found code and no card_posted key.
     */
    private Bundle isCardPosted(String apiKey, Bundle extras) {
        Bundle out = new Bundle();

        long channelId = extras.getLong("channel_id");
        String channelToken = extras.getString("channel_token");
        String callerPackage = extras.getString("caller_package");
        int cardTag = extras.getInt("tag");
        if (!checkParameters(out, callerPackage, channelId, channelToken, apiKey, extras)) {
            return out;
        }

        String[] columns = new String[] { "card._id" };
        String where = "channel_id=? AND tag=?";
        String[] whereArgs = { String.valueOf(channelId), String.valueOf(cardTag) };
        try (Cursor cursor = mCardDatabaseHelper.getCards(-1L, columns, where, whereArgs, null)) {
            if (cursor != null && cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
                int cardId = cursor.getInt(cursor.getColumnIndex("_id"));
                boolean posted = cardId >= 0;
                out.putBoolean("card_posted", posted);
            } else {
                out.putBoolean("card_posted", false);
            }
        } catch (Exception e) {
            Log.e(TAG, "error getting card id from query results: " + e);
            out.putInt("result_code", Result.CODE_ERROR_CARD_ID_NOT_FOUND);
            return out;
        }
        out.putInt("result_code", Result.CODE_OK);
        return out;
    }

    /**
     * Runs three gates in a fixed order and writes the failing code into out. The throttle runs
     * first and records its timestamp when it passes, so a request rejected by a later gate still
     * restarts that key's window.
     */
    private boolean checkParameters(
            Bundle out, String callerPackage, long channelId,
            String channelToken, String apiKey, Bundle extras) {
        boolean valid = !TextUtils.isEmpty(apiKey);
        if (!checkCardOperationInterval(callerPackage, channelId, channelToken,
                extras.getInt("tag", Integer.MIN_VALUE))) {
            Log.d(TAG, "too many queries, last operation timestamp: " +
                    mLastOperationTimes.get(channelId));
            out.putInt("result_code", Result.CODE_ERROR_CARD_OPERATION_TOO_FAST);
            return false;
        }

        // An empty key skips verification entirely; only keyed requests are checked. A rejected
        // key writes the literal result code 200.
        if (valid && !isApiKeyValid(apiKey, extras)) {
            Log.i(TAG, "invalid api key detected");
            out.putInt("result_code", 200);
            return false;
        }

        if (!checkExtras(extras)) {
            out.putInt("result_code", Result.CODE_ERROR_INVALID_PARAMETER);
            return false;
        }

        return true;
    }

    /**
     * Begins a transaction on the writable database immediately. The caller must call commit to
     * keep the changes and then close, on the same thread, because Android SQLite transactions are
     * bound to the thread that began them. Calling close without commit rolls back.
     */
    public Transaction createTransaction() {
        return new Transaction(mCardDatabaseHelper.getWritableDatabase());
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The base gets a trailing
     * separator, so "/root/cards2/x" is not accepted for the root "/root/cards", and the root
     * itself does not count as inside. A path that cannot be resolved returns false.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            Log.e(TAG, "Failed to resolve path: " + file.getPath());
            return false;
        }
    }

    /**
     * Each instance owns exactly one transaction, begun in its constructor and ended by close.
     */
    class Transaction {
        private SQLiteDatabase database;

        Transaction(SQLiteDatabase db) {
            this.database = db;
            database.beginTransaction();
        }

        public void commit() {
            // Only marks the transaction as successful; the changes take effect when close ends
            // it.
            database.setTransactionSuccessful();
        }

        public void close() {
            // Needs to be called once per instance, because the constructor began exactly one
            // transaction.
            database.endTransaction();
        }
    }

    private Bundle checkShelfVersion(String arg, Bundle extras) {
        boolean showShelf = PreferencesHelper.shouldActivateShelf();
        Bundle out = new Bundle();
        switch (arg) {
            case "atLeast":
                boolean hasSettingsEntry = true;
                // A missing version reads as -1, which is below 301000, so such a request is
                // decided only by SkuHelper.showShelf(). Example: version 302000 gives
                // is_supported false, while 300000 gives whatever SkuHelper.showShelf() returns.
                int remoteVersionCode = extras.getInt("version", -1);
                int currentVersionCode = 301000;
                if (currentVersionCode < remoteVersionCode) {
                    hasSettingsEntry = false;
                } else if (!SkuHelper.showShelf()) {
                    hasSettingsEntry = false;
                }
                out.putInt("result_code", Result.CODE_OK);
                out.putBoolean("is_shelf_enabled", showShelf);
                out.putBoolean("is_supported", hasSettingsEntry);
                Log.i(TAG, "required version code: " + remoteVersionCode
                        + ", current version code: " + currentVersionCode
                        + ", showShelf: " + SkuHelper.showShelf());
                break;
            case "current":
                out.putInt("result_code", Result.CODE_OK);
                out.putBoolean("is_shelf_enabled", showShelf);
                // Uses the same constant that the "atLeast" branch compares against.
                int versionCode = 301000;
                out.putInt("version", versionCode);
                Log.i(TAG, "current version code: " + versionCode);
                break;
            default:
                // An unknown subcommand returns an error code with neither flag set.
                out.putInt("result_code", Result.CODE_ERROR_UNKNOWN);
                Log.w(TAG, "unknown version checking request: " + arg);
                break;
        }
        return out;
    }

    private boolean checkExtras(Bundle extras) {
        if (extras == null) {
            Log.e(TAG, "empty extras");
            return false;
        }

        // channel_id is checked only when present. A missing channel id reads as 0 and is already
        // rejected by checkCardOperationInterval, which runs earlier.
        if (extras.containsKey("channel_id")) {
            long channelId = extras.getLong("channel_id", -1L);
            if (channelId <= 0) {
                Log.e(TAG, "invalid channel id: " + channelId);
                return false;
            }
        }

        String callerPackage = extras.getString("caller_package");
        if (TextUtils.isEmpty(callerPackage)) {
            Log.i(TAG, "invalid caller package");
            return false;
        }

        // Tag checks apply only when the key is present, and an explicitly stored
        // Integer.MIN_VALUE is also rejected.
        if (extras.containsKey("tag")) {
            int type = extras.getInt("tag", Integer.MIN_VALUE);
            if (type == Integer.MIN_VALUE) {
                Log.e(TAG, "invalid card tag");
                return false;
            }

            String channelToken = extras.getString("channel_token");
            // For channels that are not in-house, tags are limited to 0 or 1. A null token skips
            // this range check here, but the throttle check has already rejected null tokens.
            if (channelToken != null &&
                    !ApiKeyHelper.isInHouseChannel(getContext(), callerPackage, channelToken) &&
                    !(type >= 0 && type <= 1)) {
                Log.d(TAG, "invalid card tag: " +
                        type + ", caller package: " + callerPackage);
                return false;
            }
        }

        return true;
    }

    /**
     * Confirms a given apiKey for associated channel.
     *
     * @param apiKey The apiKey to be verified.
     * @param extras Extras containing data needed to verify key: the channel id,
     *               channel token and caller package.
     * @return Whether the apiKey is valid.
     */
    private boolean isApiKeyValid(String apiKey, Bundle extras) {
        // Repeats every input check itself instead of relying on checkExtras, which runs after it.
        // The final decision rests on ApiKeyHelper.isValid for the key, caller package and token.
        if (TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "invalid apiKey");
            return false;
        }
        long channelId = extras.getLong("channel_id");
        if (channelId <= 0) {
            Log.e(TAG, "invalid channel id: " + channelId);
            return false;
        }
        String channelToken = extras.getString("channel_token");
        if (channelToken == null) {
            Log.e(TAG, "invalid channel token");
            return false;
        }
        String callerPackage = extras.getString("caller_package");
        if (TextUtils.isEmpty(callerPackage)) {
            Log.i(TAG, "invalid caller package");
            return false;
        }
        ApiKeyHelper apiKeyHelper = ApiKeyHelper.getInstance(getContext());
        boolean valid = apiKeyHelper.isValid(apiKey, callerPackage, channelToken);
        Log.d(TAG, "[isApiKeyValid] " + valid);
        return valid;
    }

    /**
     * Synchronized on the provider, so the read, compare and write of a key's timestamp happen as
     * one step across concurrent calls.
     */
    private synchronized boolean checkCardOperationInterval(String callerPackage, long channelId, String channelToken, int cardTag) {
        // tag 0 and all other tags are throttled under separate keys
        long operationKey = (cardTag == 0 ? 1 : -1) * channelId;

        // Example keys: channel 7 with tag 0 gives key 7, while tag 1 or a missing tag gives key
        // -7. The first operation on a key reads 0, so its interval is the whole epoch time and it
        // passes.
        Long lastTimestamp = mLastOperationTimes.getOrDefault(operationKey, 0L);
        long now = System.currentTimeMillis();

        // Rejects a channel id of 0 or less, which includes a missing channel_id read as 0.
        if (channelId <= 0) {
            Log.e(TAG, "invalid channel id: " + channelId);
            return false;
        }

        if (lastTimestamp == null) {
            Log.i(TAG, "never executed any operation");
            return true;
        }

        long interval = now - lastTimestamp;
        if (channelToken == null) {
            Log.e(TAG, "invalid channel token");
            return false;
        }

        // In-house channels bypass the interval check but still have their timestamp recorded
        // below.
        if (interval < MIN_CARD_OPERATION_INTERVAL
                && !ApiKeyHelper.isInHouseChannel(getContext(), callerPackage, channelToken)) {
            Log.e(TAG, "Interval between two card operation must greater than "
                    + MIN_CARD_OPERATION_INTERVAL + "ms, current interval is: " + interval + "ms");
            return false;
        }

        // Only accepted operations record a time, so rejected attempts do not extend the wait.
        // Example: accepted at 10000 ms, an attempt at 13000 ms is rejected (3000 < 5000), and an
        // attempt at 15000 ms is accepted.
        mLastOperationTimes.put(operationKey, now);
        return true;
    }
}
