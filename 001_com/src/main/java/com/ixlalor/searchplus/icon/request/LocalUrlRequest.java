package com.ixlalor.searchplus.icon.request;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LocalUrlRequest implements IconRequest {

    private String scheme;
    private String host;
    private Map<String, Object> queryParameters;
    private String url;
    /**
     * volatile so that a bitmap set on one thread is seen by reads on another.
     */
    private volatile Bitmap loadedBitmap;

    public static final class QueryParamKeys {
        public static final String HAS_HOME_ACTIVITY = "hasHomeActivity";
        public static final String CAN_RECYCLE = "canRecycle";
    }

    public static final String PACKAGE = "package";

    /**
     * Instances come only from Builder, so url is set on any request that build returns.
     */
    private LocalUrlRequest() {
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public Object getParameterValue(String key) {
        return queryParameters.get(key);
    }

    public Bitmap getLoadedBitmap() {
        // A recycled bitmap can no longer be drawn, so it is reported as absent rather than
        // returned.
        return loadedBitmap != null && !loadedBitmap.isRecycled() ? loadedBitmap : null;
    }

    public void setLoadedBitmap(Bitmap loadedBitmap) {
        this.loadedBitmap = loadedBitmap;
    }


    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Requests with equal URL text are equal regardless of their cached bitmaps; other types
        // fall back to identity.
        if(o instanceof LocalUrlRequest){
            return url.equals(((LocalUrlRequest)o).url);
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        return url;
    }

    public static class Builder {
        private LocalUrlRequest localUrlRequest;

        public Builder() {
            localUrlRequest = new LocalUrlRequest();
            localUrlRequest.queryParameters = new HashMap<>();
        }

        public Builder setScheme(String scheme) {
            localUrlRequest.scheme = scheme;
            return this;
        }

        public Builder setHost(String host) {
            localUrlRequest.host = host;
            return this;
        }

        public Builder setQueryParam(String key, Object value) {
            localUrlRequest.queryParameters.put(key, value);
            return this;
        }

        public Object getParameterValue(String key) {
            return localUrlRequest.queryParameters.get(key);
        }

        public void clearLoadedBitmap() {
            localUrlRequest.loadedBitmap = null;
        }

        /**
         * Returns the builder's own instance, not a copy. Setters called afterwards still change
         * its fields, but url changes only on another build.
         */
        public LocalUrlRequest build() {
            StringBuilder url = new StringBuilder();

            if (!TextUtils.isEmpty(localUrlRequest.scheme)) {
                url.append(localUrlRequest.scheme);
            } else {
                // A null or empty scheme or host aborts the build with a RuntimeException.
                throw new RuntimeException("Invaild scheme");
            }

            url.append("://");

            if (!TextUtils.isEmpty(localUrlRequest.host)) {
                url.append(localUrlRequest.host);
            } else {
                throw new RuntimeException("Invaild host");
            }

            if (localUrlRequest.queryParameters.size() > 0) {
                url.append("?");
                for (String key : localUrlRequest.queryParameters.keySet()) {
                    url.append(key).append("=").append(localUrlRequest.queryParameters.get(key)).append("&");
                }
            }

            localUrlRequest.url = url.toString();

            return localUrlRequest;
        }
    }
}
