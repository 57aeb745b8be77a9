package io.branch.search;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Branch search API on 127.0.0.1: remote search answers one app per word of the
 * normalized query it is sent ("com.example.<word>", three links each, the first of type "App");
 * pings are recorded. Other paths answer 404. Request bodies sent "bncencv2" are decrypted first.
 */
public final class BranchApiServer implements AutoCloseable {
    /** The AES key the remote configuration hands the SDK ("enc_key", under "enc_key_id" ENC_KEY_ID). */
    static final String ENC_KEY = "0123456789abcdef";
    static final String ENC_KEY_ID = "test-key-1";
    private final HttpServer server;
    public final List<JSONObject> searches = new CopyOnWriteArrayList<>();
    final List<String> pings = new CopyOnWriteArrayList<>();
    /** Pings still to be cut off unanswered, as a dropped connection would. */
    volatile int dropPings;

    public BranchApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/v1/search") && "POST".equals(ex.getRequestMethod())) {
                JSONObject request = new JSONObject(new String(body(ex), StandardCharsets.UTF_8));
                searches.add(request);
                reply(ex, 200, search(request).toString());
            } else if (path.equals("/v1/ping") && dropPings > 0) {
                dropPings--;
                ex.close();
            } else if (path.equals("/v1/ping")) {
                pings.add(ex.getRequestURI().getRawQuery());
                reply(ex, 200, "{}");
            } else {
                reply(ex, 404, "{\"error\":{\"message\":\"no such endpoint\"}}");
            }
        } catch (JSONException e) {
            reply(ex, 400, "{\"error\":{\"message\":\"bad json\"}}");
        }
    }

    // A "bncencv2" body is AES-encrypted (IV in X-Branch-IV) gzip, as the SDK's EncryptionInterceptor sends it, with
    // the key X-Branch-Encryption names: ENC_KEY_ID's, else the SDK's own before a remote configuration gave one.
    private static byte[] body(HttpExchange ex) throws IOException {
        byte[] bytes = readAll(ex.getRequestBody());
        if (!"bncencv2".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) return bytes;
        String key = ex.getRequestHeaders().getFirst("X-Branch-Encryption").contains(ENC_KEY_ID) ? ENC_KEY
                : new KBranchRemoteConfiguration().getEncryptionPassword();
        try {
            return GzipCodec.unzip(CryptoUtils.decrypt(bytes, ex.getRequestHeaders().getFirst("X-Branch-IV"), key));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject search(JSONObject request) throws JSONException {
        String query = request.getString("user_query_norm");
        JSONArray apps = new JSONArray();
        int rank = 0;
        for (String word : query.split("\\s+")) {
            if (word.isEmpty()) continue;
            JSONArray links = new JSONArray();
            for (int i = 0; i < 3; i++) {
                links.put(new JSONObject()
                        .put("entity_id", word + "-" + i)
                        .put("name", word + " " + i)
                        .put("type", i == 0 ? "App" : "content")
                        .put("linking", new JSONArray().put(new JSONObject()
                                .put("@type", "web_link").put("uri", "https://example.com/" + word + "/" + i))));
            }
            apps.put(new JSONObject()
                    .put("app_store_id", "com.example." + word)
                    .put("name", word)
                    .put("score", 1.0 / ++rank)
                    .put("deep_links", links));
        }
        return new JSONObject().put("request_id", "r-" + query.hashCode()).put("results", apps);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
