package com.heytap.statistics;

import com.heytap.statistics.util.GzipUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Local stand-in for the statistics server (tests only): hands out a secret key on a key-config
 * request, answers other configs as unchanged, and keeps every upload it can decrypt, as
 * "type json"; answers uploads with the code set in uploadCode.
 */
class StatServer {
    final List<String> uploads = new CopyOnWriteArrayList<>();
    volatile int uploadCode = 200;
    /** uploads after this many are refused with 500 */
    volatile int acceptedUploads = Integer.MAX_VALUE;
    private final String mKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private final HttpServer mServer;

    StatServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    void stop() {
        mServer.stop(0);
    }

    private byte[] decrypt(byte[] sealed) throws IOException {
        try {
            byte[] key = mKey.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return cipher.doFinal(sealed);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String type = path[path.length - 1];
        byte[] body = ex.getRequestBody().readAllBytes();
        String answer;
        if ("12".equals(type)) {
            answer = "{\"code\":200,\"data\":{\"checksum\":\"k\",\"secretKeyID\":1,\"secretKey\":\"" + mKey + "\"}}";
        } else if ("13".equals(type) || "14".equals(type)) {
            answer = "{\"code\":304}";
        } else {
            // length (LE), key id, AES(gzip(json))
            int length = ByteBuffer.wrap(body, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            byte[] sealed = Arrays.copyOfRange(body, 8, length);
            uploads.add(type + " " + GzipUtil.uncompress(decrypt(sealed)));
            answer = "{\"code\":" + (uploads.size() > acceptedUploads ? 500 : uploadCode) + "}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Accept-Encoding"))) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(out);
            }
            out = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
