// Stand-in for the ad SDK's monitor request (com.ixtavio.cmn.biz.monitor.net): a plain GET of a URL.
package com.ixtavio.cmn.biz.monitor.net;

import java.util.Collections;
import java.util.Map;

public class NetRequest {
    private final String mUrl;

    public NetRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getRequestMethod() {
        return "GET";
    }

    public Map<String, String> getHeaderMap() {
        return Collections.emptyMap();
    }

    public byte[] getData() {
        return null;
    }
}
