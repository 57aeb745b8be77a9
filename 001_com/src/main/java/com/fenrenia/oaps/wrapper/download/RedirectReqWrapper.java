package com.fenrenia.oaps.wrapper.download;

import com.fenrenia.oaps.OapsKey;
import com.fenrenia.oaps.wrapper.BaseWrapper;

import java.util.Map;

/**
 * Asks the market which of its apps a download url stands for (/dl/rdt).
 */
public class RedirectReqWrapper extends BaseWrapper {
    protected RedirectReqWrapper(Map<String, Object> map) {
        super(map);
    }

    public static RedirectReqWrapper wrapper(Map<String, Object> map) {
        return new RedirectReqWrapper(map);
    }

    /**
     * The url is a parameter value, so UriBuilder encodes it inside the request url.
     */
    public RedirectReqWrapper setUrl(String url) {
        return (RedirectReqWrapper) set(OapsKey.KEY_URL, url);
    }

    public RedirectReqWrapper setRefer(String refer) {
        return (RedirectReqWrapper) set(OapsKey.KEY_REF, refer);
    }

    public RedirectReqWrapper setChannel(String channel) {
        // Same key DownloadReqWrapper uses for the channel package.
        return (RedirectReqWrapper) set(OapsKey.KEY_CHANEL_PKG, channel);
    }
}
