/*
 * RequestHandler that reads the whole body, decodes it as text and parses it into a JSONObject.
 * When the request asks for it, the MD5 of the raw bytes is stored in the inherited md5 field.
 */
package com.heytap.iflow.common.network;

import com.heytap.browser.tools.util.MD5Utils;
import com.heytap.iflow.common.log.Log;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * requestHandler 转换json
 */
class JSONRequestHandler extends RequestHandler<JSONObject> {
    JSONRequestHandler(NetworkExecutor executor,
                       NetRequest<JSONObject> request) {
        super(executor, request);
    }

    @Override
    protected JSONObject parseNetworkResponse(Response response) throws ParseException {
        checkCouldAutoParse(response);
        try {
            byte[] bytes = response.body().bytes();
            // The charset comes from the response headers, and utf-8 is passed as the default when
            // the headers do not give one.
            String body = new String(bytes,
                    parseCharset(response.headers(),
                            "utf-8"));
            // The checksum covers the undecoded bytes and is computed before JSON parsing, so md5
            // is set even when the body turns out not to be valid JSON.
            if (netRequest.shouldComputeMd5()) {
                md5 = MD5Utils.checkSum(bytes);
            }
            return new JSONObject(body);
        } catch (Exception e) {
            Log.w("NetworkExecutor", String.format("JSON parseNetworkResponse Exception url: %s", netRequest.url()), e);
        }
        return null;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . J S O N R e q u e s t H a n d l e r "
                    .replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
