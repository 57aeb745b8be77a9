/*
 * Request handler whose parse step passes the raw OkHttp Response itself to the request's
 * callback. It keeps the base forceCloseAfterComplete, which returns true, so the body is closed
 * once onHandleData returns and must be read within that call.
 */
package com.heytap.iflow.common.network;

import okhttp3.Response;

public class ResponseRequestHandler extends RequestHandler<Response> {
    static {
        checkPkg();
    }

    public ResponseRequestHandler(NetworkExecutor executor, NetRequest<Response> request) {
        super(executor, request);
    }

    @Override
    protected Response parseNetworkResponse(Response response) throws ParseException {
        return response;
    }

    /**
     * Exits the process if this class cannot be found under its original name.
     */
    @SuppressWarnings("all")
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . R e s p o n s e R e q u e s t H a n d l e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
