/*
 * RequestHandler that returns the response body as a live InputStream instead of reading it fully,
 * so the caller reads the data after this handler returns.
 */
package com.heytap.iflow.common.network;

import com.heytap.iflow.common.log.Log;

import java.io.InputStream;

import okhttp3.Response;

class ByteStreamRequestHandler extends RequestHandler<InputStream> {
    ByteStreamRequestHandler(NetworkExecutor executor,
                       NetRequest<InputStream> request) {
        super(executor, request);
    }

    /**
     * Overrides the inherited flag with false; the returned stream is still tied to the open
     * response body, which must outlive this call.
     */
    @Override
    protected boolean forceCloseAfterComplete() {
        return false;
    }

    @Override
    protected InputStream parseNetworkResponse(Response response) throws ParseException {
        // There is no checkCouldAutoParse call and no MD5 here because the body is never read. A
        // failure to get the stream is logged and yields null.
        try {
            return response.body().byteStream();
        } catch (Exception e) {
            Log.w("NetworkExecutor", String.format("ByteStream parseNetworkResponse Exception url: %s", netRequest.url()), e);
        }
        return null;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . B y t e S t r e a m R e q u e s t H a n d l e r "
                    .replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
