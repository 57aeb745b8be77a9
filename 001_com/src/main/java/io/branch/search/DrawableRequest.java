/*
 * Describes one image fetch for Glide, holding the URL and the request type that asked for it. The
 * type maps to an ApiChannel through a static table, and that channel builds the OkHttp client
 * used by the fetcher. Each kind of search image, including its preload variant, therefore goes
 * through its own channel, while the Glide key is the URL alone.
 */
package io.branch.search;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class DrawableRequest {

    public final ApiChannel channel;
    public final GlideUrl url;
    public final RequestType searchType;

    public DrawableRequest(String url, RequestType searchType) {
        this.searchType = searchType;
        this.channel = channelFor(searchType);
        this.url = new GlideUrl(url);
    }

    @NonNull
    public static Map<RequestType, ApiChannel> channelMap = new HashMap<>();
    static {
        channelMap.put(RequestType.REMOTE_SEARCH, ApiChannel.REMOTE_SEARCH_IMAGE);
        channelMap.put(RequestType.LOCAL_SEARCH_AD, ApiChannel.LOCAL_SEARCH_AD_IMAGE);
        channelMap.put(RequestType.LOCAL_SEARCH_LINK, ApiChannel.LOCAL_SEARCH_LINK_IMAGE);
        channelMap.put(RequestType.LOCAL_ZERO_STATE_AD, ApiChannel.LOCAL_ZERO_STATE_AD_IMAGE);
        channelMap.put(RequestType.LOCAL_ZERO_STATE_LINK, ApiChannel.LOCAL_ZERO_STATE_LINK_IMAGE);
        channelMap.put(RequestType.APP_STORE_SEARCH, ApiChannel.APP_STORE_SEARCH_IMAGE);
        channelMap.put(RequestType.LOCAL_SEARCH_AD_PRELOAD, ApiChannel.LOCAL_SEARCH_AD_IMAGE_PRELOAD);
        channelMap.put(RequestType.LOCAL_SEARCH_LINK_PRELOAD, ApiChannel.LOCAL_SEARCH_LINK_IMAGE_PRELOAD);
        channelMap.put(RequestType.LOCAL_ZERO_STATE_AD_PRELOAD, ApiChannel.LOCAL_ZERO_STATE_AD_IMAGE_PRELOAD);
        channelMap.put(RequestType.LOCAL_ZERO_STATE_LINK_PRELOAD, ApiChannel.LOCAL_ZERO_STATE_LINK_IMAGE_PRELOAD);
    }

    @NonNull
    public static ApiChannel channelFor(RequestType type) {
        ApiChannel channel = channelMap.get(type);
        if (channel == null) {
            channel = ApiChannel.NOT_A_CHANNEL;
        }
        return channel;
    }

    /**
     * A client is built from the channel on each call, and BranchSearchInternal must already be
     * initialized for that.
     */
    public DataFetcher<InputStream> createFetcher() {
        OkHttpClient client = channel.buildClient(BranchSearchInternal.getInstance());
        return new OkHttpStreamFetcher(client, url);
    }

    /**
     * Requests for the same URL share a key, so Glide's cache treats them as one image even when
     * their types differ.
     */
    public Key getKey() {
        return url;
    }
}
