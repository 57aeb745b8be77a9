// Stand-in for the ad SDK's monitor response (com.ixtavio.cmn.biz.monitor.net).
package com.ixtavio.cmn.biz.monitor.net;

import java.util.Map;

public class NetResponse {
    public final int code;
    public final Map<String, String> headerMap;
    public final byte[] data;

    private NetResponse(Builder b) {
        code = b.code;
        headerMap = b.headerMap;
        data = b.data;
    }

    public static class Builder {
        private final int code;
        private Map<String, String> headerMap;
        private byte[] data;

        public Builder(int code) {
            this.code = code;
        }

        public Builder setHeaderMap(Map<String, String> map) {
            headerMap = map;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public NetResponse build() {
            return new NetResponse(this);
        }
    }
}
