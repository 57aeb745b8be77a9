/*
 * Checks whether the network actually answers, beyond the inherited isNetworkAvailable test, by
 * sending a HEAD request to GENERATE_204_URL and requiring status 204. One method reports through
 * a listener and the other blocks and returns the result; both map the outcome onto the STATUS_
 * constants.
 */
package com.heytap.iflow.common.network;

import android.content.Context;

import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.ThreadPool;

@SuppressWarnings("unused")
public class NetworkUtils extends com.heytap.browser.tools.util.NetworkUtils {
    public static final String GENERATE_204_URL = EncodedString.GENERATE_204;

    public static final int UNKNOWN = 0;
    public static final int CHINA_UNICOM = 2;
    public static final int CHINA_MOBILE = 5;
    public static final int CHINA_TELECOM = 6;
    public static final int SIM_ERROR = -1;

    public static final int STATUS_AVAILABLE = 0;
    public static final int STATUS_DISCONNECT = 1;
    public static final int STATUS_UNAVAILABLE = 2;

    /**
     * A null listener makes this return without any request; if isNetworkAvailable fails, the
     * listener is called at once on the calling thread with STATUS_DISCONNECT.
     */
    public static void checkNetworkAvailableComplex(Context context, final INetworkCheckListener listener) {
        if(listener == null) {
            return;
        }

        if(!isNetworkAvailable(context)) {
            listener.onNetworkCheckResult(STATUS_DISCONNECT);
            return;
        }

        NetRequest<String> request = new NetRequest<>(
                GENERATE_204_URL,
                new NetRequest.IRequestCallback<String>() {
                    @Override
                    public Object onHandleData(NetRequest request, String data, String md5) {
                        return data;
                    }

                    @Override
                    public void onRequestComplete(NetResponse response) {
                        // Only an exact 204 counts, so a null response, a 200 or a 302 all give
                        // STATUS_UNAVAILABLE.
                        boolean available = response != null && response.code() == 204;
                        int status = available ? STATUS_AVAILABLE : STATUS_UNAVAILABLE;
                        if(listener != null) {
                            listener.onNetworkCheckResult(status);
                        }
                    }
                }
        );
        request.setMethod(NetRequest.Method.HEAD);
        request.setTraceLevel(NetRequest.TraceLevel.FULL);
        // With redirects off, the probe sees the status of the first response rather than of the
        // end of a redirect chain.
        request.followRedirects(false);
        NetworkExecutor.getInstance(context).executeForString(request);
    }

    /**
     * Throws IllegalStateException on the main thread because it takes the response as the return
     * value of executeForString and waits for it; that is also why its onRequestComplete does
     * nothing.
     */
    public static int checkNetworkAvailableComplex(Context context) {
        if (ThreadPool.isMainThread()) {
            throw new IllegalStateException("can not call this in main thread");
        }

        if(!isNetworkAvailable(context)) {
            return STATUS_DISCONNECT;
        }

        NetRequest<String> request = new NetRequest<>(
                GENERATE_204_URL,
                new NetRequest.IRequestCallback<String>() {
                    @Override
                    public Object onHandleData(NetRequest request, String data, String md5) {
                        return data;
                    }

                    @Override
                    public void onRequestComplete(NetResponse response) {}
                }
        );
        request.setMethod(NetRequest.Method.HEAD);
        request.setTraceLevel(NetRequest.TraceLevel.FULL);
        request.followRedirects(false);
        NetResponse response = NetworkExecutor.getInstance(context).executeForString(request, false);
        boolean available = response != null && response.code() == 204;
        return available ? STATUS_AVAILABLE : STATUS_UNAVAILABLE;
    }
}
