/*
 * Registers and looks up channels in the CardContract.Channels table through a process-wide
 * singleton that holds the application context weakly. getChannel is the shared lookup by token.
 * registerChannel uses that lookup to choose between inserting a new row and updating the existing
 * one, uploading the icon in between, and isChannelRegistered builds its answer from the same
 * lookup. Each path checks that the context is still reachable and its ContentResolver is non-null
 * before querying, and reports failures as result codes with INVALID_CHANNEL_ID. The one exception
 * is the empty apiKey check, which throws.
 */
package net.ixlalor.shelf.card;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;

import net.ixlalor.shelf.card.result.GetChannelResult;
import net.ixlalor.shelf.card.result.IsChannelRegisteredResult;
import net.ixlalor.shelf.card.result.RegisterChannelResult;
import net.ixlalor.shelf.card.result.Result;

/**
 * ChannelManager provider basic channel operation method.
 */
public class ChannelManager {
    /**
     * Marks "no channel". getChannel returns it when no row matches, and every failed registration
     * returns it.
     */
    public static final long INVALID_CHANNEL_ID = -1;
    /**
     * Default checksum that getChannel reports when no row matches the token.
     */
    public static final long INVALID_ICON_CHECKSUM = 1;

    private static final String TAG = ChannelManager.class.getSimpleName();
    private static ChannelManager sInstance;

    /**
     * Held weakly; once the referent is cleared, registerChannel and getChannel return
     * CODE_ERROR_INVALID_CONTEXT.
     */
    private WeakReference<Context> mContext;

    private ChannelManager(Context context) {
        mContext  = new WeakReference<>(context);
    }

    /**
     * Gets the ChannelManager instance.
     *
     * @param context Application context.
     * @return the instance of ChannelManager.
     */
    public static ChannelManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used, reduced to its application context;
            // contexts passed on later calls are ignored.
            sInstance = new ChannelManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Registers the channel into card service.
     *
     * @param apiKey  API key for that channel.
     * @param channel The channel to be registered.
     * @return Returns the result of registration.
     */
    public RegisterChannelResult registerChannel(String apiKey, Channel channel) {
        // Only this public overload demands a key; an empty or null key throws instead of
        // returning a result code.
        if (TextUtils.isEmpty(apiKey)) {
            throw new InvalidParameterException("Parameter 'apiKey' must not be empty.");
        }

        // A non-empty key sets type to 1 (an empty one would give 2). Type is written to the
        // provider only when a new row is inserted.
        channel.setApiKey(apiKey);

        return registerChannel(channel);
    }

    protected RegisterChannelResult registerChannel(Channel channel) {
        if (mContext != null) {
            Context context = mContext.get();
            if (context != null) {
                final ContentResolver resolver = context.getContentResolver();
                if (resolver == null) {
                    Log.e(TAG, "Invalid content resolver");
                    return new RegisterChannelResult(Result.CODE_ERROR_INVALID_CONTENT_RESOLVER, INVALID_CHANNEL_ID);
                }

                long channelId = INVALID_CHANNEL_ID;
                boolean isChannelExists = false;

                // A lookup failure is passed straight back with its own code and
                // INVALID_CHANNEL_ID.
                GetChannelResult result = getChannel(channel.token);
                if (!result.isSuccess()) {
                    return new RegisterChannelResult(result.getCode(), channelId);
                }

                channelId = result.getChannelId();
                if (channelId > 0) {
                    Log.d(TAG, "Channel (token=" + channel.token + ") already exists.");
                    // The stored checksum replaces the channel's own, so uploadChannelIcon hands
                    // the provider's value to Image.getAsUriString.
                    channel.setIconChecksum(result.getChannelIconChecksum());
                    isChannelExists = true;
                }

                ContentValues values = new ContentValues();

                // Code 0 writes the new icon URI and checksum, and code 10 leaves both icon
                // columns untouched. Any other code aborts before any row is inserted or updated.
                Result uploadResult = channel.uploadChannelIcon(context);
                if (uploadResult.getCode() == 0) {
                    values.put("icon", channel.icon);
                    values.put("checksum",
                            channel.getIconChecksum());
                } else if (uploadResult.getCode() == 10) {
                    // the icon is left as it is
                } else {
                    Log.e(TAG, "Failed to upload channel icon, error: "
                            + uploadResult.getMessage());
                    return new RegisterChannelResult(uploadResult.getCode(), INVALID_CHANNEL_ID);
                }

                // Written on both insert and update, so re-registering an existing token rewrites
                // its provider.
                values.put("provider", channel.provider);

                if (!isChannelExists) {
                    // Type and token are set only for a new row; an existing channel keeps its
                    // stored type.
                    values.put("type", channel.type);
                    values.put("token", channel.token);

                    Uri channelUri = resolver.insert(CardContract.Channels.CONTENT_URI, values);
                    if (channelUri != null) {
                        channelId = ContentUris.parseId(channelUri);
                    } else {
                        Log.e(TAG, "Failed to register channel (token="
                                + channel.token + ")");
                        // Code 100 is returned when insert gives back no URI.
                        return new RegisterChannelResult(
                                100, INVALID_CHANNEL_ID);
                    }
                } else {
                    String token = channel.token;
                    String where = "token=?";
                    String[] selectionArgs = {token};

                    // The update by token must change exactly one row; zero or several changed
                    // rows yield CODE_ERROR_UNKNOWN and INVALID_CHANNEL_ID.
                    if (resolver.update(CardContract.Channels.CONTENT_URI, values, where,
                            selectionArgs) != 1) {
                        Log.e(TAG, "Something wrong while renew channel (token="
                                + channel.token + ")");
                        return new RegisterChannelResult(Result.CODE_ERROR_UNKNOWN,
                                INVALID_CHANNEL_ID);
                    }
                }
                // The result code is the upload's own, so a completed registration reports either
                // 0 or 10 along with the channel ID.
                return new RegisterChannelResult(uploadResult.getCode(), channelId);
            }
        }

        Log.e(TAG, "Invalid context. Did you passed correct context to getInstance()?");
        return new RegisterChannelResult(Result.CODE_ERROR_INVALID_CONTEXT, INVALID_CHANNEL_ID);
    }

    /**
     * Queries whether a channel is registered.
     *
     * @param token Channel unique token.
     * @return Returns the result of isChannelRegistered(). The Result status code can be
     *     0 (success), 500 (internal error) or 400 (invalid context).
     */
    public IsChannelRegisteredResult isChannelRegistered(String token) {
        GetChannelResult result = getChannel(token);
        if (!result.isSuccess()) {
            return new IsChannelRegisteredResult(result.getCode());
        }
        // Both a real ID and a non-empty provider are required; a row with an empty provider
        // counts as not registered.
        boolean isRegistered = (result.getChannelId() != INVALID_CHANNEL_ID
                && !TextUtils.isEmpty(result.getChannelProvider()));
        return new IsChannelRegisteredResult(Result.CODE_OK, isRegistered);
    }

    protected GetChannelResult getChannel(String token) {
        if (mContext != null) {
            Context context = mContext.get();
            if (context != null) {
                final ContentResolver resolver = context.getContentResolver();
                if (resolver == null) {
                    Log.e(TAG, "Invalid content resolver");
                    return new GetChannelResult(Result.CODE_ERROR_INVALID_CONTENT_RESOLVER);
                }

                long channelId = INVALID_CHANNEL_ID;
                // These defaults are what the result carries when no row matches or the query
                // fails.
                long iconChecksum = INVALID_ICON_CHECKSUM;
                String provider = null;

                String[] projection = {
                        "_id",
                        "checksum",
                        "provider",
                };

                String where = "token=?";

                String[] selectionArgs = {token};
                Cursor cursor = null;

                try {
                    cursor = resolver.query(CardContract.Channels.CONTENT_URI, projection,
                            where, selectionArgs, null);

                    // Only the first matching row is read.
                    if (cursor != null && cursor.moveToFirst()) {
                        channelId = cursor.getLong(cursor.getColumnIndex(
                                "_id"));

                        iconChecksum = cursor.getLong(cursor.getColumnIndex(
                                "checksum"));

                        provider = cursor.getString(cursor.getColumnIndex(
                                "provider"));
                    }
                } catch (Exception e) {
                    // The exception is only logged, and the defaults still return with CODE_OK, so
                    // a failed query looks like an absent channel to callers.
                    Log.e(TAG, "Failed to query channel id, error: " + e.getMessage());
                } finally {
                    // Closed in finally so the cursor is released on both the success and
                    // exception paths.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return new GetChannelResult(Result.CODE_OK, channelId, iconChecksum,
                        provider);
            }
        }

        // Reached when mContext is null or its context has been cleared.
        Log.e(TAG, "Invalid context. Did you passed correct context to getInstance()?");
        return new GetChannelResult(Result.CODE_ERROR_INVALID_CONTEXT);
    }
}
