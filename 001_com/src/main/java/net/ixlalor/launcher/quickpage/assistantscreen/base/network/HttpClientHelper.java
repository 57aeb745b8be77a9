package net.ixlalor.launcher.quickpage.assistantscreen.base.network;

import android.net.TrafficStats;
import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

/**
 * wrap client to provide http request
 */
public class HttpClientHelper {
    private static final String TAG = "HttpClientHelper";
    private static final int BUF_SIZE = 2 * 1024;
    private static final int DEFAULT_HTTP_READ_TIMEOUT = 30000;
    private static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30000;
    private static final String GET = "GET";
    private static final String POST = "POST";

    private static final HttpClientHelper sHttpClient = new HttpClientHelper();

    public static HttpClientHelper getInstance(){
        return sHttpClient;
    }

    /**
     * post http request to server
     * @param headers http request headers
     * @param httpUrl request url
     * @param body request content
     * @return response content return byte[]
     */
    public byte[] post(Map<String, String> headers, String httpUrl, byte[] body) {
        return execute(headers, POST, httpUrl, body);
    }

    /**
     * get http request to server
     * @param headers http request headers
     * @param httpUrl request url
     * @return response content return byte[]
     */
    public byte[] get(Map<String, String> headers, String httpUrl) {
        return execute(headers, GET, httpUrl, null);
    }
    /**
     * request http to server
     * @param headers https request headers content
     * @param method http method is get | post
     * @param httpUrl request url
     * @param body request content
     * @return respond content, null when it is empty or the request failed
     */
    private byte[] execute(Map<String, String> headers, String method, String httpUrl, byte[] body) {
        // Snapshot of this uid's sent plus received bytes. It is subtracted after the request to
        // log the traffic that one call used.
        long uidTxBytes = TrafficStats.getUidTxBytes(Process.myUid());
        long uidRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        long useTraffic = uidTxBytes + uidRxBytes;
        byte[] responseContent = null;
        URL url = convertStringToURL(httpUrl);
        // A malformed URL returns null before any connection or traffic logging.
        if(url == null) {
            return null;
        }
        DebugLog.i(TAG, "execute, method = " + method + ", httpUrl = " + httpUrl);
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            String key;
            String value;
            // headers must not be null. A null map throws here, the catch swallows it, and the
            // call returns null.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                DebugLog.d(TAG, "execute, key = " + key + ", headers.value = " + value);
                urlConnection.setRequestProperty(key, value);
            }
            // Set after the caller's headers, so it always overrides any Content-Type the caller
            // passed.
            urlConnection.setRequestProperty("Content-Type", "application/x-protobuf");
            urlConnection.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
            urlConnection.setRequestMethod(method);
            // GET passes a null body, so no output stream is opened. Opening one would turn the
            // request into a write.
            if(body != null) {
                urlConnection.getOutputStream().write(body);
            }
            // Setters above must run before this point, because HttpURLConnection rejects
            // configuration once connected.
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            DebugLog.d(TAG, "execute http response code = " + responseCode);
            // Any non-200 status, including other 2xx codes, yields null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseContent = input2byte(urlConnection.getInputStream(), urlConnection.getContentLength());
                // an empty response is reported as null
                if (responseContent != null && responseContent.length == 0) {
                    responseContent = null;
                }
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed. Callers never see an exception.
            DebugLog.w(TAG, "execute connection httpUrl error. e = " + e);
        } finally {
            if (urlConnection != null) {
                // Runs even after exceptions, so the connection is released on every path.
                urlConnection.disconnect();
            }
        }
        uidTxBytes = TrafficStats.getUidTxBytes(Process.myUid());
        uidRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        DebugLog.i(TAG, "execute, use traffic = " + (uidTxBytes + uidRxBytes - useTraffic) + " Bytes");
        return responseContent;
    }

    /**
     * convert input stream
     * @param in response input stream
     * @param length length to parse
     * @return byte[]
     * @throws IOException io exception
     */
    private static byte[] input2byte(InputStream in, int length) throws IOException {
        // A length of 0 returns null. A length of -1 (unknown, e.g. chunked) reads the stream.
        if (length != 0) {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // The buffer is capped at BUF_SIZE. A length of 100 gives a 100-byte buffer; 5000
            // or an unknown length gives 2048.
            byte[] buffer = new byte[length > 0 && length < BUF_SIZE ? length : BUF_SIZE];
            int len;
            // Reads to end of stream, not just length bytes, so a body longer than the header
            // still comes back whole.
            while ((len = in.read(buffer, 0, buffer.length)) > 0) {
                bout.write(buffer, 0, len);
            }
            return bout.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * convert string as URL type
     * @param url http url
     * @return convert success return the convert URL else return null
     */
    private URL convertStringToURL(String url) {
        URL httpUrl = null;
        try {
            httpUrl = new URL(url) ;
        } catch (MalformedURLException e) {
            DebugLog.w(TAG, "convertStringToURL, error httpUrl = " + url + ", e = " + e.getMessage());
        }
        return httpUrl;
    }

    /**
     * check local class exists if not exists will be exit
     */
    public static void checkPkg() {
        try {
            // Same self-lookup guard as the other classes. On failure the process exits with
            // status 0.
            Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.network.HttpClientHelper".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
    static {
        HttpClientHelper.checkPkg();
    }
}
