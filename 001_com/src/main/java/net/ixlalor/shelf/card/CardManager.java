/*
 * Posts, fetches, deletes, clears and checks cards on a channel by calling a content provider
 * through ContentResolver.call with an argument Bundle and reading a result Bundle back. Each
 * public operation runs the same checks in order: reject an empty API key, resolve the channel
 * token into an id and provider through ChannelManager in checkChannel, recover the weakly held
 * Context, confirm the caller's package owns the channel in checkContextPackage, then build the
 * arguments and make the call. Each failed check returns a result object with an error code and
 * neutral values such as INVALID_CARD_ID, false or zero counts. Posting also turns the Card into
 * JSON with composeJson before postCardByChannelIdAndTag sends it.
 */
package net.ixlalor.shelf.card;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.List;

import net.ixlalor.shelf.card.result.ComposeJsonResult;
import net.ixlalor.shelf.card.result.DeleteCardResult;
import net.ixlalor.shelf.card.result.GetCardResult;
import net.ixlalor.shelf.card.result.GetChannelResult;
import net.ixlalor.shelf.card.result.IsCardPostedResult;
import net.ixlalor.shelf.card.result.PostCardResult;
import net.ixlalor.shelf.card.result.Result;

/**
 * Process-wide singleton whose only state is the weak Context and the ChannelManager, both fixed
 * when the first instance is built.
 */
public final class CardManager {

    /**
     * Card slots within a channel; the keyless post always uses TAG_PRIMARY, while the other
     * methods take any int tag and pass it to the provider unchanged.
     */
    public static final int TAG_PRIMARY = 0;
    public static final int TAG_SECONDARY = 1;

    public static final int SHELF_VERSION = 301000;

    /**
     * Card id reported by every failed post, including when the provider returns no result bundle.
     */
    public static final long INVALID_CARD_ID = -1L;

    public static final String EXTRA_CARD_TAG = "tag";
    public static final String EXTRA_AT_SHELF = "atShelf";
    public static final String EXTRA_CHANNEL_TOKEN = "channelToken";

    public static final String ACTION_CARD_UPDATE = "net.ixlalor.shelf.action.CARD_UPDATE";
    public static final String ACTION_CARD_DELETED = "net.ixlalor.shelf.action.CARD_DELETED";

    private static final String TAG = CardManager.class.getSimpleName();

    private static final String LAUNCHER_PACKAGE = "net.ixlalor.launcher";

    /**
     * Accepted range and defaults for the paged get; the default of 100 per page already lies
     * inside 10 to 300, so it is never clamped.
     */
    private static final int GET_CARDS_MAX_PER_PAGE = 300;
    private static final int GET_CARDS_MIN_PER_PAGE = 10;
    private static final int GET_CARDS_DEFAULT_PER_PAGE = 100;
    private static final int GET_CARDS_DEFAULT_PAGE = 1;

    /**
     * Created lazily by the first getInstance call and never reset, so it lives as long as the
     * class stays loaded.
     */
    private static CardManager sInstance;

    private ChannelManager mChannelManager;
    /**
     * Held weakly so the singleton does not keep the Context alive; every operation reads it again
     * and fails with CODE_ERROR_INVALID_CONTEXT if the reference has been cleared.
     */
    private WeakReference<Context> mContext;

    private CardManager(Context context) {
        mContext = new WeakReference<>(context);
        mChannelManager = ChannelManager.getInstance(context);
    }

    /**
     * Stores the application context rather than the one passed in, so an Activity given here is
     * not retained; the context argument of any later call is ignored once the instance exists.
     */
    public static CardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CardManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Public post with notification turned on; it goes through the options overload, which reads
     * the "notify" flag back out and forwards it to the provider.
     */
    public PostCardResult post(
            String apiKey, String channelToken, int tag, Card card) {
        Bundle options = new Bundle();
        options.putBoolean("notify", true);
        return post(apiKey, channelToken, tag, card, options);
    }

    /**
     * The channel must be resolved before anything else, because the package check needs
     * record.provider and composeJson needs record.id. The result code and card id come straight
     * from the Bundle built by postCardByChannelIdAndTag.
     */
    PostCardResult post(
            String apiKey, String channelToken, int tag, Card card, Bundle options) {
        if (TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "Invalid api key: " + apiKey);
            return new PostCardResult(200, INVALID_CARD_ID);
        }

        // Filled in by checkChannel as an out parameter; its fields hold real values only when the
        // returned Result succeeds.
        ChannelRecord record = new ChannelRecord();
        Result r = checkChannel(channelToken, record);
        if (!r.isSuccess()) {
            Log.e(TAG, "Channel of token '" + channelToken + "' does not exist.");
            return new PostCardResult(Result.CODE_ERROR_INVALID_CHANNEL_TOKEN, INVALID_CARD_ID);
        }

        if (mContext == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new PostCardResult(Result.CODE_ERROR_INVALID_CONTEXT, INVALID_CARD_ID);
        }

        // get() returns null once the referent has been collected, so the operation stops before
        // touching the resolver.
        Context context = mContext.get();
        if (context == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new PostCardResult(Result.CODE_ERROR_INVALID_CONTEXT, INVALID_CARD_ID);
        }

        if (!checkContextPackage(record.provider, context, channelToken)) {
            return new PostCardResult(Result.CODE_ERROR_INVALID_CONTEXT, INVALID_CARD_ID);
        }

        // A composition failure passes its own code through, so callers can see codes from the
        // Card besides the ones this class produces.
        ComposeJsonResult composeResult = card.composeJson(context, record.id, tag);
        if (!composeResult.isSuccess()) {
            Log.e(TAG, "Error showing card, error: " + composeResult.getMessage());
            return new PostCardResult(composeResult.getCode(), INVALID_CARD_ID);
        }

        // A missing "notify" key reads as false, so a caller of the package-private overload that
        // passes an empty Bundle posts without notification.
        Bundle bundle =
                postCardByChannelIdAndTag(
                        context,
                        apiKey,
                        record.id,
                        channelToken,
                        tag,
                        composeResult.getJson(),
                        options.getBoolean("notify"));
        // Both keys are present on every path, because postCardByChannelIdAndTag fills them even
        // when the resolver or the reply is missing.
        return new PostCardResult(bundle.getInt("result_code"), bundle.getLong("card_id"));
    }

    /**
     * Keyless variant: it skips the API-key check, always targets TAG_PRIMARY, and sends a null
     * key with notify false, so whether the post is accepted depends on the provider.
     */
    public PostCardResult post(String channelToken, Card card) {
        ChannelRecord record = new ChannelRecord();
        Result r = checkChannel(channelToken, record);
        if (!r.isSuccess()) {
            Log.e(TAG, "Channel of token '" + channelToken + "' does not exist.");
            return new PostCardResult(Result.CODE_ERROR_INVALID_CHANNEL_TOKEN, INVALID_CARD_ID);
        }

        if (mContext == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new PostCardResult(Result.CODE_ERROR_INVALID_CONTEXT, INVALID_CARD_ID);
        }

        Context context = mContext.get();
        if (context == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new PostCardResult(Result.CODE_ERROR_INVALID_CONTEXT, INVALID_CARD_ID);
        }

        if (!checkContextPackage(record.provider, context, channelToken)) {
            return new PostCardResult(Result.CODE_ERROR_INVALID_CONTEXT, INVALID_CARD_ID);
        }

        ComposeJsonResult composeResult = card.composeJson(context, record.id, TAG_PRIMARY);
        if (!composeResult.isSuccess()) {
            Log.e(TAG, "Error showing card, error: " + composeResult.getMessage());
            return new PostCardResult(composeResult.getCode(), INVALID_CARD_ID);
        }

        Bundle bundle =
                postCardByChannelIdAndTag(
                        context,
                        null,
                        record.id,
                        channelToken,
                        TAG_PRIMARY,
                        composeResult.getJson(),
                        false);
        return new PostCardResult(bundle.getInt("result_code"), bundle.getLong("card_id"));
    }

    /**
     * Removes the card at one tag of the channel. The count comes from "cards_deleted" and is 0
     * when the provider leaves it out.
     */
    public DeleteCardResult delete(String apiKey, String channelToken, int tag) {
        if (TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "Invalid api key: " + apiKey);
            return new DeleteCardResult(200, 0);
        }

        ChannelRecord record = new ChannelRecord();
        Result r = checkChannel(channelToken, record);
        if (!r.isSuccess()) {
            Log.e(TAG, "Channel of token '" + channelToken + "' does not exist.");
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CHANNEL_TOKEN, 0);
        }

        if (mContext == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0);
        }

        Context context = mContext.get();
        if (context == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0);
        }

        if (!checkContextPackage(record.provider, context, channelToken)) {
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0);
        }

        // A missing resolver gets its own error code, so callers can tell it apart from a provider
        // that returned nothing.
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Log.e(TAG, "Invalid content resolver");
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CONTENT_RESOLVER, 0);
        }

        // channel_id is the id resolved by checkChannel and is sent alongside the raw token;
        // caller_package tells the provider which package is asking.
        Bundle args = new Bundle();
        args.putLong("channel_id", record.id);
        args.putString("channel_token", channelToken);
        args.putInt("tag", tag);
        args.putString("caller_package", context.getPackageName());

        // The API key travels as the String argument of call, not inside args.
        Bundle result =
                resolver.call(
                        CardContract.Cards.CONTENT_URI,
                        "delete_card_by_channel_id_and_tag",
                        apiKey,
                        args);
        // result_code is read only after this null check, so a provider that returns nothing maps
        // to CODE_ERROR_UNKNOWN.
        if (result == null) {
            Log.e(TAG, "Invalid result bundle returned");
            return new DeleteCardResult(Result.CODE_ERROR_UNKNOWN, 0);
        }

        int resultCode = result.getInt("result_code");
        int cardsDeleted = result.getInt("cards_deleted", 0);
        return new DeleteCardResult(resultCode, cardsDeleted);
    }

    /**
     * Deletes every card of the channel at once. It sends the same arguments as delete, minus the
     * tag, to "clear_card_by_channel_id".
     */
    public DeleteCardResult clear(String apiKey, String channelToken) {
        if (TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "Invalid api key: " + apiKey);
            return new DeleteCardResult(200, 0);
        }

        ChannelRecord record = new ChannelRecord();
        Result r = checkChannel(channelToken, record);
        if (!r.isSuccess()) {
            Log.e(TAG, "Channel of token '" + channelToken + "' does not exist." + channelToken);
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CHANNEL_TOKEN, 0);
        }

        if (mContext == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0);
        }

        Context context = mContext.get();
        if (context == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0);
        }

        if (!checkContextPackage(record.provider, context, channelToken)) {
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0);
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Log.e(TAG, "Invalid content resolver");
            return new DeleteCardResult(Result.CODE_ERROR_INVALID_CONTENT_RESOLVER, 0);
        }

        Bundle args = new Bundle();
        args.putLong("channel_id", record.id);
        args.putString("channel_token", channelToken);
        args.putString("caller_package", context.getPackageName());

        Bundle result =
                resolver.call(
                        CardContract.Cards.CONTENT_URI,
                        "clear_card_by_channel_id",
                        apiKey,
                        args);
        if (result == null) {
            Log.e(TAG, "Invalid result bundle returned");
            return new DeleteCardResult(Result.CODE_ERROR_UNKNOWN, 0);
        }

        int resultCode = result.getInt("result_code");
        int cardsDeleted = result.getInt("cards_deleted", 0);
        return new DeleteCardResult(resultCode, cardsDeleted);
    }

    /**
     * Fetches the single card at one tag. The returned SparseArray holds that card under the
     * requested tag, or is empty when the JSON does not parse; resultCode still carries the
     * provider's answer either way.
     */
    public GetCardResult get(String apiKey, String channelToken, int tag) {

        if (TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "Invalid api key: " + apiKey);
            return new GetCardResult(200, 0L, 0L);
        }

        ChannelRecord channel = new ChannelRecord();
        Result r = checkChannel(channelToken, channel);
        if (!r.isSuccess()) {
            Log.e(TAG, "Channel of token '" + channelToken + "' does not exist.");
            return new GetCardResult(Result.CODE_ERROR_INVALID_CHANNEL_TOKEN, 0L, 0L);
        }

        if (mContext == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new GetCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0L, 0L);
        }

        Context context = mContext.get();
        if (context == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new GetCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0L, 0L);
        }

        if (!checkContextPackage(channel.provider, context, channelToken)) {
            return new GetCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0L, 0L);
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Log.e(TAG, "Invalid content resolver");
            return new GetCardResult(Result.CODE_ERROR_INVALID_CONTENT_RESOLVER, 0L, 0L);
        }

        Bundle args = new Bundle();
        args.putLong("channel_id", channel.id);
        args.putString("channel_token", channelToken);
        args.putInt("tag", tag);
        args.putString("caller_package", context.getPackageName());

        Bundle result =
                resolver.call(
                        CardContract.Cards.CONTENT_URI,
                        "get_card_by_channel_id_and_tag",
                        apiKey,
                        args);
        if (result == null) {
            Log.e(TAG, "Invalid result bundle returned");
            return new GetCardResult(Result.CODE_ERROR_UNKNOWN, 0L, 0L);
        }

        int resultCode = result.getInt("result_code");
        // A missing card_data counts as an unknown error even when result_code reported success.
        String data = result.getString("card_data", null);
        if (data == null) {
            Log.e(TAG, "Card data unavailable");
            return new GetCardResult(Result.CODE_ERROR_UNKNOWN, 0L, 0L);
        }

        SparseArray<Card> cards = new SparseArray<>();
        Card c = CardHelper.parseCard(data);
        if (c != null) {
            cards.append(tag, c);
        }
        // Both counts are the array size, so they are 1 when the card parsed and 0 when it did
        // not.
        return new GetCardResult(resultCode, cards.size(), cards.size(), cards);
    }

    /**
     * Shorthand for page 1 with 100 cards per page.
     */
    public GetCardResult get(String apiKey, String channelToken) {
        return get(apiKey, channelToken, GET_CARDS_DEFAULT_PAGE, GET_CARDS_DEFAULT_PER_PAGE);
    }

    /**
     * Fetches one page of the channel's cards. The provider answers with two parallel lists, "tag"
     * and "card_data", plus total and per-page counts; perPage is clamped before the call but page
     * is sent as given.
     */
    public GetCardResult get(String apiKey, String channelToken, int page, int perPage) {
        if (TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "Invalid api key: " + apiKey);
            return new GetCardResult(200, 0L, 0L);
        }

        ChannelRecord channel = new ChannelRecord();
        Result r = checkChannel(channelToken, channel);

        if (!r.isSuccess()) {
            Log.e(TAG, "Channel of token \'" + channelToken + "\' does not exist.");
            return new GetCardResult(Result.CODE_ERROR_INVALID_CHANNEL_TOKEN, 0L, 0L);
        }

        if (mContext == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new GetCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0L, 0L);
        }

        Context context = mContext.get();
        if (context == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new GetCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0L, 0L);
        }

        if (!checkContextPackage(channel.provider, context, channelToken))
            return new GetCardResult(Result.CODE_ERROR_INVALID_CONTEXT, 0L, 0L);

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Log.e(TAG, "Invalid content resolver");
            return new GetCardResult(Result.CODE_ERROR_INVALID_CONTENT_RESOLVER, 0L, 0L);
        }

        Bundle args = new Bundle();
        args.putLong("channel_id", channel.id);
        args.putString("channel_token", channelToken);
        args.putString("caller_package", context.getPackageName());

        // Clamping example: perPage 5 becomes 10, 500 becomes 300, and 100 passes unchanged. The
        // adjustment is only logged at debug level, so callers get no error for an out-of-range
        // value.
        if (perPage < GET_CARDS_MIN_PER_PAGE) {
            Log.d(TAG, "Per page value(" + perPage + ") is too small. The accepted per page value is between "
                    + GET_CARDS_MIN_PER_PAGE + " and " + GET_CARDS_MAX_PER_PAGE);
            perPage = GET_CARDS_MIN_PER_PAGE;
        } else if (perPage > GET_CARDS_MAX_PER_PAGE){
            Log.d(TAG, "Per page value(" + perPage + ") is too large. The accepted per page value is between "
                    + GET_CARDS_MIN_PER_PAGE + " and " + GET_CARDS_MAX_PER_PAGE);
            perPage = GET_CARDS_MAX_PER_PAGE;
        }

        args.putInt("cards_page", page);
        args.putInt("cards_per_page", perPage);

        Bundle result = resolver.call(CardContract.Cards.CONTENT_URI, "get_card_by_channel_id", apiKey, args);
        if (result == null) {
            Log.e(TAG, "Invalid result bundle returned");
            return new GetCardResult(Result.CODE_ERROR_UNKNOWN, 0L, 0L);
        }

        int resultCode = result.getInt("result_code");
        // The counts are passed on as the provider gives them and are not checked against the
        // parsed cards, so they can be larger than cards.size() when some entries fail to parse.
        long cardCount = result.getLong("card_count_get", 0);
        long cardCountPerPage = result.getLong("card_count_per_page_get", 0);
        List<Integer> tags = result.getIntegerArrayList("tag");
        List<String> dataList = result.getStringArrayList("card_data");
        // Both lists are required, and if either is missing the whole page is an error even when
        // result_code reported success.
        if (tags == null || dataList == null) {
            Log.e(TAG, "Invalid result tag list or data list returned");
            return new GetCardResult(Result.CODE_ERROR_UNKNOWN, 0L, 0L);
        }
        SparseArray<Card> cards = new SparseArray<>();
        // Entry i of card_data is paired with tags[i], so the two lists must be index-aligned.
        // Entries that fail to parse are dropped. SparseArray.append replaces an existing key, so
        // a tag that appears twice keeps the later card.
        for (int i = 0; i < dataList.size(); i++) {
            Card c = CardHelper.parseCard(dataList.get(i));
            if (c != null) {
                cards.append(tags.get(i), c);
            }
        }

        return new GetCardResult(resultCode, cardCount, cardCountPerPage, cards);
    }

    /**
     * Asks the provider whether a card exists at the tag. card_posted reads as false when the
     * bundle lacks it, so an absent flag means not posted.
     */
    public IsCardPostedResult isCardPosted(String apiKey, String channelToken, int tag) {
        if (TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "Invalid api key: " + apiKey);
            return new IsCardPostedResult(200, false);
        }

        ChannelRecord record = new ChannelRecord();
        Result r = checkChannel(channelToken, record);
        if (!r.isSuccess()) {
            Log.e(TAG, "Channel of token '%s' does not exist." + channelToken);
            return new IsCardPostedResult(Result.CODE_ERROR_INVALID_CHANNEL_TOKEN, false);
        }

        if (mContext == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new IsCardPostedResult(Result.CODE_ERROR_INVALID_CONTEXT, false);
        }

        Context context = mContext.get();
        if (context == null) {
            Log.e(TAG, "Invalid context. Did you pass correct context to getInstance()?");
            return new IsCardPostedResult(Result.CODE_ERROR_INVALID_CONTEXT, false);
        }

        if (!checkContextPackage(record.provider, context, channelToken)) {
            return new IsCardPostedResult(Result.CODE_ERROR_INVALID_CONTEXT, false);
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Log.e(TAG, "Invalid content resolver");
            return new IsCardPostedResult(Result.CODE_ERROR_INVALID_CONTENT_RESOLVER, false);
        }

        Bundle args = new Bundle();
        args.putLong("channel_id", record.id);
        args.putString("channel_token", channelToken);
        args.putString("caller_package", context.getPackageName());
        args.putInt("tag", tag);

        Bundle result =
                resolver.call(
                        CardContract.Cards.CONTENT_URI, "check_card_posted", apiKey, args);
        if (result == null) {
            Log.e(TAG, "Invalid result bundle returned");
            return new IsCardPostedResult(Result.CODE_ERROR_UNKNOWN, false);
        }

        int resultCode = result.getInt("result_code");
        boolean posted = result.getBoolean("card_posted");
        return new IsCardPostedResult(resultCode, posted);
    }

    /**
     * Resolves a token through ChannelManager and copies the id and provider into record. A failed
     * lookup is returned unchanged with ChannelManager's code. A lookup that succeeds but yields
     * id -1 or an empty provider becomes CODE_ERROR_INVALID_CHANNEL_TOKEN. record is written only
     * on success, and the public callers report every failure here as
     * CODE_ERROR_INVALID_CHANNEL_TOKEN.
     */
    private Result checkChannel(String channelToken, ChannelRecord record) {
        GetChannelResult r = mChannelManager.getChannel(channelToken);
        if (!r.isSuccess()) {
            return r;
        }

        long id = r.getChannelId();
        String provider = r.getChannelProvider();
        if (id == -1L || TextUtils.isEmpty(provider)) {
            return new Result(Result.CODE_ERROR_INVALID_CHANNEL_TOKEN);
        }

        record.id = id;
        record.provider = provider;
        return new Result(Result.CODE_OK);
    }

    /**
     * Returns false and logs when the caller may not act on the channel; every caller turns false
     * into CODE_ERROR_INVALID_CONTEXT.
     */
    private boolean checkContextPackage(String channelProvider, Context context, String token) {
        String pkg = context.getPackageName();

        // A caller passes only if the channel's provider, a flattened component name, is in its
        // package; the launcher package skips the check and may act on any channel. A provider
        // "com.example.app/com.example.app.Widget" passes for caller "com.example.app", but one of
        // "com.example.apple" does not.
        if (!pkg.equals(LAUNCHER_PACKAGE) && !channelProvider.startsWith(pkg + "/")) {
            Log.e(
                    TAG,
                    "Cannot perform card operation on card belongs to channel of token '"
                            + token
                            + "' from '"
                            + pkg
                            + "' package");
            return false;
        }

        return true;
    }

    /**
     * Always returns a Bundle with result_code and card_id set, so post can read both without null
     * checks. A missing resolver or a missing reply becomes an error code together with
     * INVALID_CARD_ID.
     */
    private Bundle postCardByChannelIdAndTag(
            Context context,
            String apiKey,
            long channelId,
            String channelToken,
            int tag,
            String cardData,
            boolean notify) {
        ContentResolver resolver = context.getContentResolver();
        Bundle result = new Bundle();
        if (resolver == null) {
            Log.e(TAG, "Invalid content provider");
            result.putInt("result_code", Result.CODE_ERROR_INVALID_CONTENT_RESOLVER);
            result.putLong("card_id", INVALID_CARD_ID);
            return result;
        }

        Bundle args = new Bundle();
        args.putLong("channel_id", channelId);
        args.putString("channel_token", channelToken);
        args.putInt("tag", tag);
        args.putString("card_data", cardData);
        args.putString("caller_package", context.getPackageName());
        // notify is forwarded as given; the keyless post always sends false here.
        args.putBoolean("notify", notify);
        Bundle r =
                resolver.call(
                        CardContract.Cards.CONTENT_URI,
                        "post_card_by_channel_id_and_tag",
                        apiKey,
                        args);
        if (r == null) {
            Log.e(TAG, "Invalid result bundle returned");
            result.putInt("result_code", Result.CODE_ERROR_UNKNOWN);
            result.putLong("card_id", INVALID_CARD_ID);
            return result;
        }

        // Copies only the two keys post needs. A reply without card_id reads as 0 here, not
        // INVALID_CARD_ID.
        result.putInt("result_code", r.getInt("result_code"));
        result.putLong("card_id", r.getLong("card_id"));
        return result;
    }

    /**
     * Mutable out parameter filled by checkChannel. As a non-static inner class, each instance
     * also holds a reference to the CardManager that created it.
     */
    private class ChannelRecord {
        long id;
        String provider;
    }

}
