package io.branch.search;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Compression of request and response bodies: gzip for v2 bodies and the cold-start bundle,
 * zlib for v3z bodies.
 */
public final class GzipCodec {
    private GzipCodec() {
    }

    @NonNull
    public static byte[] compress(@NonNull byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer; reading out before the close would give a
        // truncated body.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return out.toByteArray();
    }

    @NonNull
    public static byte[] unzip(@NonNull byte[] bytes) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
    }

    @NonNull
    public static byte[] decompressV2(@NonNull byte[] bytes) throws IOException {
        // v2 bodies are plain gzip, the same as unzip.
        return unzip(bytes);
    }

    @NonNull
    public static byte[] decompressV3z(@NonNull byte[] bytes) throws IOException {
        // InflaterInputStream expects zlib framing; a gzip body here, or a zlib body in unzip,
        // fails with an IOException.
        return readAll(new InflaterInputStream(new ByteArrayInputStream(bytes)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The given stream is closed even when a read fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
