/*
 * Reads and writes cards through the card content provider using static helpers. The two load
 * methods query CardContract.Cards and turn each row's columns, plus its JSON, into a GeneralCard
 * through CardHelper.parseCard. Any row whose JSON fails to parse is deleted from the provider.
 * registerChannel asks ChannelManager for an existing channel with the same token before
 * registering a new one. generateBlankCardForChannel builds a blank-style card, and
 * generateCardForChannel composes its JSON and inserts it with a notify flag carried on the insert
 * URI.
 */
package net.ixlalor.shelf.card;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.ixlalor.shelf.card.result.ComposeJsonResult;
import net.ixlalor.shelf.card.result.RegisterChannelResult;

/**
 * CardModel is responsible to load card data from card provider.
 */

public class CardModel {
    private static final String TAG = CardModel.class.getSimpleName();

    /**
     * Load all general cards.
     *
     * @param context Application context.
     * @return The map of the cards.
     */
    public static Map<Long, GeneralCard> loadCardData(Context context) {
        // Keyed by the card _id column, so a repeated _id keeps only the last row read. The map is
        // returned on every path, so callers get an empty map on failure, never null.
        Map<Long, GeneralCard> data = new HashMap<>();

        // A null client means the provider could not be reached; the method then returns the empty
        // map without querying.
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(CardContract.Cards.CONTENT_URI);
        if (client == null) {
            Log.w(TAG, "Failed to acquire content provider client");
            return data;
        }

        // The null projection, selection and sort order ask for every column of every card row.
        // Try-with-resources closes the cursor even when a RemoteException is thrown.
        try (Cursor cursor = client.query(CardContract.Cards.CONTENT_URI,
                null, null, null, null)) {
            if (cursor != null) {
                // Checking the count and moveToFirst together guarantees the do-while body only
                // runs when a first row exists.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        // base
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        long channelId = cursor.getLong(cursor.getColumnIndex(
                                "channel_id"));
                        String channelToken = cursor.getString(cursor.getColumnIndex(
                                "token"));
                        String icon = cursor.getString(cursor.getColumnIndex(
                                "icon"));
                        int tag = cursor.getInt(cursor.getColumnIndex("tag"));
                        String json = cursor.getString(cursor.getColumnIndex(
                                "data"));
                        long createdAt = cursor.getLong(cursor.getColumnIndex(
                                "created_at"));
                        long updatedAt = cursor.getLong(cursor.getColumnIndex(
                                "updated_at"));

                        // channel snapshot
                        int channelType = cursor.getInt(cursor.getColumnIndex(
                                "type"));

                        // timestamp snapshot
                        String channelProvider = cursor.getString(cursor.getColumnIndex(
                                "provider"));
                        long channelRegisteredAt = cursor.getLong(cursor.getColumnIndex(
                                "created_at"));
                        long channelUpdatedAt = cursor.getLong(cursor.getColumnIndex(
                                "updated_at"));

                        // card layout
                        Card card = CardHelper.parseCard(json);
                        // parseCard returns null for JSON it cannot turn into a Card, and that is
                        // the only case that skips the map and deletes the row.
                        if (card != null) {
                            GeneralCard entry = new GeneralCard(id, channelId, channelToken, icon,
                                    tag, card, createdAt, updatedAt, channelType, channelProvider,
                                    channelRegisteredAt, channelUpdatedAt);
                            data.put(id, entry);
                        } else {
                            // The unparsable row is deleted by _id, so the next load does not meet
                            // it again. The returned map simply lacks that card.
                            Log.w(TAG, "[loadCardData] remove the invalid card data: " + json);
                            client.delete(CardContract.Cards.CONTENT_URI,
                                    "_id=?", new String[]{String.valueOf(id)});
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (RemoteException e) {
            // Cards read before the exception stay in the map and are still returned.
            Log.e(TAG, "[loadCardData] Error loading cards from card provider, error: "
                    + e.getMessage());
        } finally {
            // Runs on every path after a client was acquired, including the exception path, so the
            // client is always released once.
            client.release();
            Log.d(TAG, "loaded cards: " + data.size());
        }

        return data;
    }

    /**
     * Load the general card of the specified ID.
     *
     * @param context Application context.
     * @param cardId The card ID to load.
     * @return The card object. Returns null if the card of the ID specified can't be found or
     *         its data is invalid.
     */
    public static GeneralCard getGeneralCardById(Context context, long cardId) {
        // Same acquisition as loadCardData; without a client the lookup ends with null.
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(CardContract.Cards.CONTENT_URI);
        if (client == null) {
            Log.w(TAG, "Failed to acquire content provider client");
            return null;
        }

        // The ID is passed as a bound argument to the card._id selection rather than concatenated
        // into it.
        String[] selectionArgs = {String.valueOf(cardId)};

        try (Cursor cursor = client.query(CardContract.Cards.CONTENT_URI, null,
                "card._id=?", selectionArgs, null)) {
            if (cursor != null) {
                // Only the first returned row is read; any further matches are ignored.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    long channelId = cursor.getLong(cursor.getColumnIndex(
                            "channel_id"));
                    String channelToken = cursor.getString(cursor.getColumnIndex(
                            "token"));
                    String icon = cursor.getString(cursor.getColumnIndex(
                            "icon"));
                    int tag = cursor.getInt(cursor.getColumnIndex("tag"));
                    String json = cursor.getString(cursor.getColumnIndex(
                            "data"));
                    long createdAt = cursor.getLong(cursor.getColumnIndex(
                            "created_at"));
                    long updatedAt = cursor.getLong(cursor.getColumnIndex(
                            "updated_at"));

                    // channel snapshot
                    int channelType = cursor.getInt(cursor.getColumnIndex(
                            "type"));

                    // timestamp snapshot
                    String channelProvider = cursor.getString(cursor.getColumnIndex(
                            "provider"));
                    long channelRegisteredAt = cursor.getLong(cursor.getColumnIndex(
                            "created_at"));
                    long channelUpdatedAt = cursor.getLong(cursor.getColumnIndex(
                            "updated_at"));

                    // card layout
                    Card card = CardHelper.parseCard(json);
                    if (card != null) {
                        GeneralCard entry = new GeneralCard(id, channelId, channelToken, icon, tag,
                                card, createdAt, updatedAt, channelType, channelProvider,
                                channelRegisteredAt, channelUpdatedAt);
                        // Returning from inside the try still runs the finally block, so the
                        // client is released before the card reaches the caller.
                        return entry;
                    } else {
                        Log.w(TAG, "[getGeneralCardById] remove the invalid card data: " + json);
                        // After the invalid row is deleted, control falls through to the final
                        // return null.
                        client.delete(CardContract.Cards.CONTENT_URI,
                                "_id=?", new String[]{String.valueOf(id)});
                    }
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "[getGeneralCardById] Error loading cards from card provider, error: "
                    + e.getMessage());
        } finally {
            client.release();
        }

        // Reached when there is no cursor, no matching row, unparsable data, or a RemoteException.
        return null;
    }

    /**
     * Register channel into card service.
     *
     * @param context Application context.
     * @param channel Channel to register.
     * @return Returns the id of registered channel. Returns INVALID_CHANNEL_ID if failed.
     */
    public static long registerChannel(Context context, Channel channel) {
        // Before getting down to business, check if channel of the same token exists
        ChannelManager manager = ChannelManager.getInstance(context);
        // A positive ID means a row with this token already exists. It is returned as is, without
        // calling registerChannel, so the icon and provider are not rewritten on this path.
        long channelId = manager.getChannel(channel.token).getChannelId();
        if (channelId > 0) {
            Log.d(TAG, "channel of token " + channel.token
                    + " exists, channel id=" + channelId);
            return channelId;
        }
        // Calls the protected overload, which skips the apiKey check, so channel.type keeps
        // whatever value it already holds.
        RegisterChannelResult result = manager.registerChannel(channel);
        if (!result.isSuccess()) {
            Log.e(TAG, "failed to register channel, error=" + result);
        }
        // Returned even when registration failed; every failure path in
        // ChannelManager.registerChannel carries INVALID_CHANNEL_ID (-1).
        return result.getChannelId();
    }

    /**
     * Generate a blank card and insert into card provider.
     *
     * @param context   Application context.
     * @param channelId Channel ID generated after registered the channel.
     * @param tag       Card tag to relate the card.
     * @param title     Card title.
     * @return Returns the ID of generated card. Returns -1 if failed.
     */
    public static long generateBlankCardForChannel(Context context, long channelId, int tag,
                                             String title) {
        // The blank card carries only the title on top of BlankStyle.
        final Card card = new Card.Builder(new BlankStyle())
                .setTitle(title)
                .build();
        // Blank cards are always inserted with the notify flag set to true.
        return generateCardForChannel(context, card, channelId, tag, true);
    }

    /**
     * Shared insert path that returns the new card's row ID, or -1 when composing or inserting
     * fails.
     */
    static long generateCardForChannel(Context context, Card card, long channelId, int tag,
                                       boolean isRequiredTopNotify) {
        // JSON composition happens before the provider is touched, so a compose failure leaves
        // nothing inserted.
        ComposeJsonResult result = card.composeJson(context, channelId, tag);
        if (!result.isSuccess()) {
            Log.e(TAG, "Error showing card, error: " + result.getMessage());
            return -1;
        }

        // Only channel_id, tag and the composed JSON are written by this method.
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("tag", tag);
        values.put("data", result.getJson());

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Log.e(TAG, "Invalid content resolver");
            return -1;
        }

        // The flag travels as a query parameter with the string value "true" or "false" on the
        // insert URI, not as a column.
        Uri uri = resolver.insert(
                CardContract.Cards.CONTENT_URI.buildUpon().appendQueryParameter(
                        "notify",
                        String.valueOf(isRequiredTopNotify)
                ).build(), values);
        // A null URI from insert is treated as failure and reported as -1.
        if (uri == null) {
            Log.e(TAG, "No card uri returned from insert(). "
                    + "Have you posted any card of this channel before?");
            return -1;
        }

        // parseId reads the trailing numeric path segment, so a returned URI ending in /42 gives
        // card ID 42.
        return ContentUris.parseId(uri);
    }
}
