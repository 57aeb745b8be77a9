package net.ixlalor.launcher.quickpage.assistantscreen.base.network;

import net.ixlalor.launcher.quickpage.assistantscreen.base.data.protocol.WebRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

/**
 * network task sending requests to server
 */
public class NetworkTask {
    private static final String TAG = "NetworkTask";

    /**
     * posts the network request to the server and returns the response content
     * @param httpRequest wrap  header、url and body content
     * @return server response content
     */
    public static byte[] getInfoFromServer(WebRequest httpRequest) {
        byte[] responseContent = null;
        if (null == httpRequest) {
            return responseContent;
        }
        HttpClientHelper httpClient = HttpClientHelper.getInstance();
        // Always sent with POST and Content-Type application/x-protobuf, whatever headers the
        // request holds.
        responseContent = httpClient.post(httpRequest.getHeader(), httpRequest.getUrl(), httpRequest.getBody());
        if (null == responseContent) {
            // Null here also covers a 200 response with an empty body.
            DebugLog.w(TAG, "getInfoFromServer, may failed . responseContent = null");
        }
        return responseContent;
    }
    /**
     * sends the network request to the server with GET and returns the response content
     * @param httpRequest wrap  header、url and body content
     * @return server response content
     */
    public static byte[] executeGetInfoFromServer(WebRequest httpRequest) {
        byte[] responseContent = null;
        if (null == httpRequest) {
            return responseContent;
        }
        HttpClientHelper httpClient = HttpClientHelper.getInstance();
        // Any body in the request is ignored on GET.
        responseContent = httpClient.get(httpRequest.getHeader(), httpRequest.getUrl());
        if (null == responseContent) {
            DebugLog.w(TAG, "executeGetInfoFromServer, may failed . responseContent = null");
        }
        return responseContent;
    }

    /**
     * check local class exists if not exists will be exit
     */
    public static void checkPkg() {
        try {
            // Exits the process with status 0 if this class cannot be found by name.
            Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.network.NetworkTask".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
    static {
        NetworkTask.checkPkg();
    }
}
