package com.fenrenia.oaps;

import android.net.Uri;

import java.util.Map;

/**
 * Builds the OAPS url of a request, scheme://host/path?key=value..., the form OapsParser decodes.
 */
public class UriBuilder {
    public static String build(Map<String, Object> params) {
        OapsWrapper wrapper = OapsWrapper.wrapper(params);
        Uri.Builder builder = new Uri.Builder().scheme(wrapper.getScheme()).authority(wrapper.getHost())
                .path(wrapper.getPath());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            // Scheme, host and path go in the url's own parts, not as parameters. Null values are
            // left out, so they do not come back after a decode.
            if (entry.getValue() == null || OapsWrapper.KEY_SCHEME.equals(key) || OapsWrapper.KEY_HOST.equals(key)
                    || OapsWrapper.KEY_PATH.equals(key)) {
                continue;
            }
            // Values are written as encoded text, e.g. id 12 becomes id=12.
            builder.appendQueryParameter(key, String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
