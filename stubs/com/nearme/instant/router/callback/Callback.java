// Stand-in for the quick-app (instant app) platform SDK's request callback (com.nearme.instant.router),
// which is not served by a public registry.
package com.nearme.instant.router.callback;

public abstract class Callback {

    /** The platform's answer to a request: code 1 = opened. */
    public static class Response {
        private final int code;
        private final String msg;

        public Response(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    public abstract void onResponse(Response response);
}
