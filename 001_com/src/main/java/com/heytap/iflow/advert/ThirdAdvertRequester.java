/*
 * Carries out the ad library's monitor requests on the app's own network stack. resolve checks its
 * arguments, converts the library's NetRequest into the app's byte-array NetRequest with create,
 * and runs it on NetworkExecutor. HostRequestCallBack then copies the status code, headers and
 * body into the library's NetResponse and reports success or failure to the library's callback.
 * AdvertHelper installs an instance of this class when it initializes the manager.
 */
package com.heytap.iflow.advert;

import android.content.Context;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.NetResponse;
import com.heytap.iflow.common.network.NetworkExecutor;
import com.heytap.iflow.common.util.UrlUtils;
import com.ixtavio.cmn.biz.monitor.net.IRequestResolver;
import com.ixtavio.cmn.biz.monitor.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;

/**
 * mix第三方监测链接的网络实现层
 */
public class ThirdAdvertRequester implements IRequestResolver {
    private static final String TAG = "ThirdAdvertRequester";

    @Override
    public void resolve(Context context, NetRequest request, Callback callback) {
        // Missing arguments or a non-HTTP URL make it return silently, so the library callback is
        // never called for such a request.
        if (context == null || request == null || callback == null) {
            return;
        }
        if (!UrlUtils.isHttpURL(request.getUrl())) {
            return;
        }
        com.heytap.iflow.common.network.NetRequest<byte[]> netRequest = create(request, new HostRequestCallBack(callback));
        NetworkExecutor.getInstance(context).executeForByte(netRequest);
    }

    /**
     * Returns null for a missing request or callback, or for a non-HTTP URL. Every request starts
     * as GET, and only the exact string "POST" switches it. Headers and body are copied only in
     * that POST branch, so any headers on a GET request are not sent.
     */
    public static com.heytap.iflow.common.network.NetRequest<byte[]> create(
            NetRequest request, com.heytap.iflow.common.network.NetRequest.IRequestCallback<byte[]> callback) {
        if (request == null || callback == null || !UrlUtils.isHttpURL(request.getUrl())) {
            return null;
        }
        com.heytap.iflow.common.network.NetRequest<byte[]> netRequest = new com.heytap.iflow.common.network.NetRequest<>(
                request.getUrl(), callback);
        // 默认GET，POST请求时改为POST
        netRequest.setMethod(com.heytap.iflow.common.network.NetRequest.Method.GET);
        if (request.getRequestMethod().equals("POST")) {
            netRequest.setMethod(com.heytap.iflow.common.network.NetRequest.Method.POST);
            // 添加request header
            Map<String, String> headerMap = request.getHeaderMap();
            if (headerMap != null && !headerMap.isEmpty()) {
                for (String key : request.getHeaderMap().keySet()) {
                    netRequest.addRequestHeader(key, headerMap.get(key));
                }
            }
            if (request.getData() != null) {
                // The body's media type is looked up under the lowercase key content-type; without
                // that key the body is built with a null type.
                String contentType = headerMap != null ? headerMap.get("content-type") : null;
                netRequest.buildRequestBody(contentType != null ? MediaType.parse(contentType) : null, request.getData());
            }
        }
        // MD5 computation and tracing are turned off, and callbacks are not posted to the UI
        // thread.
        netRequest.autoComputeMd5(false);
        netRequest.setCallbackOnUiThread(false);
        netRequest.setTraceLevel(com.heytap.iflow.common.network.NetRequest.TraceLevel.NONE);
        return netRequest;
    }

    /**
     * Bridges the app's network callback to the library's Callback, holding that callback for one
     * request.
     */
    private static class HostRequestCallBack implements com.heytap.iflow.common.network.NetRequest.IRequestCallback<byte[]> {
        private final Callback mResolverCallback;

        public HostRequestCallBack(Callback callback) {
            mResolverCallback = callback;
        }

        @Override
        public byte[] onHandleData(com.heytap.iflow.common.network.NetRequest request, byte[] data, String contentMd5) {
            return data;
        }

        @Override
        public void onRequestComplete(NetResponse response) {
            // Only a successful response is forwarded with code, headers and data; any other
            // outcome calls onFail with nothing attached.
            if (response.isSuccessful()) {
                Map<String, String> responseHeaderMap = new HashMap<>();
                int code = response.code();
                Headers headers = response.headers();
                // Each header name keeps the single value from OkHttp's Headers.get, which is the
                // last one for that name, so earlier values of a repeated header are lost.
                for (String name : headers.names()) {
                    responseHeaderMap.put(name, headers.get(name));
                }
                byte[] responseData = (byte[]) response.data();
                com.ixtavio.cmn.biz.monitor.net.NetResponse resolverResponse = new com.ixtavio.cmn.biz.monitor.net.NetResponse
                        .Builder(code)
                        .setHeaderMap(responseHeaderMap)
                        .setData(responseData)
                        .build();
                Log.d(TAG, "request result code:" + code);
                mResolverCallback.onResult(resolverResponse);
            } else {
                mResolverCallback.onFail();
            }
        }

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . a d v e r t . T h i r d A d v e r t R e q u e s t e r $ H o s t R e q u e s t C a l l B a c k ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . a d v e r t . T h i r d A d v e r t R e q u e s t e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
