/*
 * RequestHandler that turns an OkHttp response into the raw body bytes. When the request asks for
 * it, the MD5 checksum of those bytes is stored in the inherited md5 field.
 */
package com.heytap.iflow.common.network;

import com.heytap.browser.tools.util.MD5Utils;
import com.heytap.iflow.common.log.Log;

import okhttp3.Response;

class ByteRequestHandler extends RequestHandler<byte[]> {
    ByteRequestHandler(NetworkExecutor executor,
                       NetRequest<byte[]> request) {
        super(executor, request);
    }

    @Override
    protected byte[] parseNetworkResponse(Response response) throws ParseException {
        // Called outside the try, so anything it throws reaches the caller instead of being logged
        // here.
        checkCouldAutoParse(response);
        try {
            byte[] bytes = response.body().bytes();
            if (netRequest.shouldComputeMd5()) {
                md5 = MD5Utils.checkSum(bytes);
            }
            return bytes;
        } catch (Exception e) {
            Log.w("NetworkExecutor", String.format("Byte parseNetworkResponse Exception url: %s", netRequest.url()), e);
        }
        return null;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . B y t e R e q u e s t H a n d l e r "
                    .replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
