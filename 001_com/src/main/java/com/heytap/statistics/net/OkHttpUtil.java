/*
 * Wraps one shared OkHttpClient to send three kinds of request: GETs with query parameters, POST
 * bodies that may be gzip-compressed and AES-encrypted behind a small binary header, and multipart
 * file uploads. All of them run synchronously on the caller's thread. Each public method builds a
 * Request and passes it to execute, which reads the whole reply body as a string, inflating it
 * first when gzip was requested. I/O failures come back as null, and doGet also maps any exception
 * or unparsable url to an empty string.
 */
package com.heytap.statistics.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.statistics.crypto.AESUtil;

import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.GzipUtil;
import com.heytap.statistics.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static OkHttpClient mOkHttpClient;

    static {
        // The pool keeps up to 5 idle connections and evicts each after 5 idle seconds, so
        // back-to-back requests can reuse a socket briefly without holding connections open.
        mOkHttpClient = new OkHttpClient.Builder().connectionPool(new ConnectionPool(5, 5L, TimeUnit.SECONDS)).build();
        checkPkg();
    }

    /**
     * Returns "" if HttpUrl.parse rejects the url. Params become encoded query parameters in map
     * iteration order. The caller's headers are applied before Content-Type is added. The reply is
     * always read as plain text, never gunzipped.
     */
    public static String doGet(String url, Map<String, String> params, Map<String, String> headers) {
        LogUtil.d(TAG, "doGet() begin, url=" + url);
        LogUtil.d(TAG, "doGet() params=" + params);
        LogUtil.d(TAG, "doGet() header=" + headers);
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                return "";
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            Request.Builder builder = new Request.Builder();
            if (headers != null) {
                builder.headers(Headers.of(headers));
            }
            builder.addHeader("Content-Type", "application/json");
            return execute(builder.url(urlBuilder.build()).get().build(), false);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception: " + e);
            return "";
        }
    }

    /**
     * Compresses before encrypting, so the receiver must decrypt first and then gunzip. With
     * encrypt on and no secret key, the method returns null without sending anything.
     */
    public static String doPost(Context context, String url, String content, boolean encrypt, boolean compress, boolean acceptGzip) {
        LogUtil.d(TAG, "doPost() begin");
        LogUtil.d(TAG, "doPost() url=" + url + ", encrypt=" + encrypt + ", content=" + content);
        Request.Builder builder = new Request.Builder();
        // Without compression, getBytes uses the platform default charset.
        byte[] bytes = compress ? GzipUtil.compress(content) : content.getBytes();
        if (compress) {
            builder.addHeader("Content-Encoding", "gzip");
        }
        if (acceptGzip) {
            builder.addHeader("Accept-Encoding", "gzip");
        }
        if (encrypt) {
            String secretKey = StrategyManager.getInstance(context).getSecretKey();
            if (TextUtils.isEmpty(secretKey)) {
                LogUtil.d(TAG, "key is empty, return null");
                return null;
            }
            // Body layout: length (encrypted size + 8), key id, encrypted payload
            byte[] encrypted = new AESUtil(secretKey).encrypt(bytes);
            // The length field equals the total body size, since the two 4-byte ints add 8: a
            // 32-byte ciphertext gives 40, written little-endian as 28 00 00 00, then the 4-byte
            // key id, then the 32 ciphertext bytes, 40 bytes in all.
            byte[] lengthBytes = int2byte(encrypted.length + 8);
            byte[] keyIdBytes = int2byte(StrategyManager.getInstance(context).getSecretKeyID());
            bytes = new byte[lengthBytes.length + keyIdBytes.length + encrypted.length];
            LogUtil.e(TAG, "arraycopy begin");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                System.arraycopy(lengthBytes, 0, bytes, 0, lengthBytes.length);
                System.arraycopy(keyIdBytes, 0, bytes, lengthBytes.length, keyIdBytes.length);
                System.arraycopy(encrypted, 0, bytes, lengthBytes.length + keyIdBytes.length, encrypted.length);
            } else {
                System.arraycopy(lengthBytes, 0, bytes, 0, lengthBytes.length);
                System.arraycopy(keyIdBytes, 0, bytes, lengthBytes.length, keyIdBytes.length);
                System.arraycopy(encrypted, 0, bytes, lengthBytes.length + keyIdBytes.length, encrypted.length);
            }
            LogUtil.e(TAG, "body:" + new String(bytes));
        }
        // The body is created with a null media type, so this explicit header carries the content
        // type.
        builder.addHeader("Content-Type", "text/json; charset=UTF-8");
        // acceptGzip also serves as the gunzip flag for execute, so requesting gzip means the
        // reply body is always passed through GzipUtil.uncompress.
        return execute(builder.url(url).post(RequestBody.create((MediaType) null, bytes)).build(), acceptGzip);
    }

    /**
     * Sends the file as a single multipart form part named formName, using the file's own name and
     * an octet-stream type. An empty url, a null file or a missing file returns null without
     * making a request. The reply is read as plain text.
     */
    public static String doPostFile(Map<String, String> headers, String url, File file, String formName) {
        LogUtil.d(TAG, "doPostFile() begin, url=" + url);
        LogUtil.d(TAG, "doPostFile() file=" + file);
        if (!TextUtils.isEmpty(url) && file != null && file.exists()) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(formName, file.getName(), fileBody).build();
            Request request = headers == null ? new Request.Builder().url(url).post(multipartBody).build() : new Request.Builder().headers(Headers.of(headers)).url(url).post(multipartBody).build();
            return execute(request, false);
        }
        LogUtil.d(TAG, "doPostFile()-- params error, return");
        return null;
    }

    /**
     * Runs the call on the current thread. With gunzip set, the raw bytes go through
     * GzipUtil.uncompress; otherwise OkHttp decodes the body as text. The HTTP status is not
     * inspected, so any reply body is returned as is. Only IOException is caught, and it yields
     * null.
     */
    private static String execute(Request request, boolean gunzip) {
        String result;
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            if (gunzip) {
                result = GzipUtil.uncompress(response.body().bytes());
            } else {
                result = response.body().string();
            }
            LogUtil.d(TAG, "execute() end result: " + result);
        } catch (IOException e) {
            LogUtil.e(TAG, "doPostFile()--IOException: " + e);
            result = null;
        }
        return result;
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . n e t . O k H t t p U t i l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    // Little-endian 4-byte encoding
    public static byte[] int2byte(int value) {
        // For example 300 (0x012C) becomes 2C 01 00 00; the top byte uses >>>, and the byte cast
        // keeps only the low 8 bits of each shift, so -1 gives FF FF FF FF.
        return new byte[] {(byte) (value & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255), (byte) (value >>> 24)};
    }
}
