package com.fenrenia.oaps;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads an OAPS url (scheme://host/path?key=value...) into request parameters.
 */
public class OapsParser {
    public static Map<String, Object> decode(String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        // A null or empty url gives an empty map, with no scheme, host or path keys.
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        OapsWrapper.wrapper(params).setScheme(uri.getScheme()).setHost(uri.getHost()).setPath(uri.getPath());
        for (String key : uri.getQueryParameterNames()) {
            // Only the first value of a repeated key is kept. Values come back as decoded strings,
            // so getInt and the like must parse them.
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }
}
