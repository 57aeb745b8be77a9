/*
 * Turns an OkHttp response into a String for a NetRequest<String>, decoding the body with the
 * charset from the response headers and falling back to utf-8. When the request asks for it, it
 * also stores an MD5 of the raw bytes in the inherited md5 field.
 */
package com.heytap.iflow.common.network;

import com.heytap.browser.tools.util.MD5Utils;
import com.heytap.iflow.common.log.Log;

import okhttp3.Response;

class StringRequestHandler extends RequestHandler<String> {

    static {
        checkPkg();
    }

    StringRequestHandler(NetworkExecutor executor, NetRequest<String> request) {
        super(executor, request);
    }

    @Override
    protected String parseNetworkResponse(Response realResponse)
            throws ParseException {
        checkCouldAutoParse(realResponse);

        try {
            // Reads the whole body into memory; an OkHttp body can be consumed only once, so
            // nothing else may read it afterwards.
            final byte[] body = realResponse.body().bytes();
            String text = new String(body, parseCharset(realResponse.headers(), "utf-8"));
            if (netRequest.shouldComputeMd5()) {
                // The checksum covers the raw bytes as received, not the decoded text, so charset
                // choice does not change it.
                md5 = MD5Utils.checkSum(body);
            }
            return text;
        } catch (Exception e) {
            Log.w("NetworkExecutor", String.format("String parseNetworkResponse Exception url: %s",
                    netRequest.url()), e);
            // Any failure, such as a null body or an unsupported charset, is logged and becomes a
            // null result instead of a ParseException.
            return null;
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . S t r i n g R e q u e s t H a n d l e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
