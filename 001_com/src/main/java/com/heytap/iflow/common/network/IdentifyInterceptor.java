/*
 * OkHttp interceptor that turns an internal marker header into identity headers. A request carries
 * OP-IDENTITY-FLAG with NeedUA; and/or NeedKKUA; tokens, and intercept removes the marker, then
 * replaces User-Agent or adds X-KKBrowser-UA to match. It also adds iflow-app-name to every
 * request. As BrowserIdentity's identity callback, it fills in the client id and then passes the
 * map to NetworkExecutor.sIdentityCallback when one is set.
 */
package com.heytap.iflow.common.network;

import android.content.Context;

import com.heytap.browser.tools.util.ClientIdUtils;
import com.heytap.browser.tools.util.KKUAUtil;
import com.heytap.iflow.common.BrowserIdentity;
import com.heytap.iflow.common.GlobalConstants;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class IdentifyInterceptor implements Interceptor,
        BrowserIdentity.IIdentityCallback {
    static final String HEADER_OP_IDENTITY_FLAG = "OP-IDENTITY-FLAG";

    static final String NEED_KKUA = "NeedKKUA;";
    static final String NEED_UA = "NeedUA;";

    private final Context mAppContext;
    private final BrowserIdentity mIdentity;

    IdentifyInterceptor(Context context) {
        // Keeps the application context, so an Activity that is passed in is not held.
        mAppContext = context.getApplicationContext();
        mIdentity = BrowserIdentity.getInstance(context);
        mIdentity.setIdentityCallback(this);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String flag = request.header(HEADER_OP_IDENTITY_FLAG);
        Request.Builder builder = request.newBuilder();
        // The marker is removed on every request, even one without tokens, so it is never sent to
        // the server.
        builder.removeHeader(HEADER_OP_IDENTITY_FLAG);
        if (flag != null) {
            // Tokens are matched with contains, so both can appear in one header value in either
            // order.
            if (flag.contains(NEED_UA)) {
                // Removing the header first leaves exactly one User-Agent instead of appending a
                // second one.
                builder.removeHeader("User-Agent");
                builder.addHeader("User-Agent", BrowserIdentity.getOpBrowserUA(mAppContext));
            }

            if (flag.contains(NEED_KKUA)) {
                builder.addHeader("X-KKBrowser-UA", mIdentity.getKKBrowserUA());
            }
        }
        builder.addHeader("iflow-app-name", GlobalConstants.getAppName());
        Request build = builder.build();

        return chain.proceed(build);
    }

    @Override
    public void onFillIdentity(Map<KKUAUtil.Key, String> identities) {
        // The client id is put in first, so the external callback can still override it or add
        // more entries.
        identities.put(KKUAUtil.Key.IMEI, ClientIdUtils.tryHardGetClientId(mAppContext));
        BrowserIdentity.IIdentityCallback callback = NetworkExecutor.sIdentityCallback;
        if (callback != null) {
            callback.onFillIdentity(identities);
        }
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . I d e n t i f y I n t e r c e p t o r "
                    .replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
