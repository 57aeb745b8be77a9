package com.ixlalor.alita.sdk.client;

import com.ixlalor.alita.sdk.common.AlitaClientConfig;
import com.ixlalor.alita.sdk.common.UploadFile;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts request forms over HTTP and returns the response text.
 */
public class AlitaHttpClient {

    /**
     * Every uploaded file is sent as raw bytes with this type.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient client;

    public AlitaHttpClient(AlitaClientConfig config) {
        // Timeouts are whole seconds from the config; in OkHttp 0 means no timeout.
        client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeoutSeconds(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeoutSeconds(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeoutSeconds(), TimeUnit.SECONDS)
                .build();
    }

    public String postFormBody(String url, Map<String, String> params, Map<String, String> headers)
            throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are left out, as the form builders reject null.
            if (e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return post(url, body.build(), headers);
    }

    public String postFile(String url, Map<String, String> params, Map<String, String> headers,
            List<UploadFile> files) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // files must not be null; each part is named by UploadFile.getName and carries its file
        // name.
        for (UploadFile file : files) {
            body.addFormDataPart(file.getName(), file.getFileName(),
                    RequestBody.create(OCTET_STREAM, file.getContent()));
        }
        return post(url, body.build(), headers);
    }

    private String post(String url, RequestBody body, Map<String, String> headers) throws IOException {
        Request.Builder request = new Request.Builder().url(url).post(body);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header() replaces any earlier value under the same name.
                request.header(e.getKey(), e.getValue());
            }
        }
        // try-with-resources closes the response and releases its connection, including on the
        // error path.
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                // Any non-2xx status becomes an IOException naming code and URL; the body is
                // discarded.
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            // Reads the whole body into memory as text.
            return response.body().string();
        }
    }
}
