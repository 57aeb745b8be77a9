/*
 * Encrypts API request bodies before they are sent. intercept draws a new 16-character IV for each
 * request. For requests with a body it swaps in a gzip-compressed, encrypted copy and adds the
 * encryption header, the IV and a bncencv2 Content-Encoding. The order is compress then encrypt,
 * the reverse of the decrypt-then-decompress order DecryptionInterceptor uses for v2 responses.
 */
package io.branch.search;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

/**
 * Interceptor that tries to encrypt the API requests.
 * The interceptor will take care of encrypting and compressing.
 */
public class EncryptionInterceptor implements Interceptor {

    public final BranchSearchInternal branch;

    public EncryptionInterceptor(BranchSearchInternal branch) {
        this.branch = branch;
    }

    @CheckResult
    public final RequestBody encodeBody(@Nullable final RequestBody body, @NonNull String vector) throws IOException {
        // A null body stays null.
        if (body == null) {
            return null;
        }
        @NonNull String password = branch.getRemoteConfiguration().getEncryptionPassword();

        Buffer buffer = new Buffer();
        // The whole body is copied into memory so it can be compressed and encrypted in one pass.
        body.writeTo(buffer);
        byte[] bytes = buffer.readByteArray();
        try {
            // Compression has to come first, since encrypted output would no longer shrink.
            bytes = GzipCodec.compress(bytes);
            final byte[] encoded = CryptoUtils.encrypt(bytes, vector, password);
            // The replacement keeps the original content type and reports an exact length, since
            // the encoded bytes are already in memory.
            return new RequestBody() {
                @Override public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return encoded.length;
                }

                @Override
                public void writeTo(@NonNull BufferedSink buffer) throws IOException {
                    buffer.write(encoded);
                    buffer.close();
                }
            };
        } catch (GeneralSecurityException e) {
            branch.logError("EncryptionInterceptor.maybeEncode", e);
            throw new CryptoUtils.CryptoException(e.getMessage());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A new random IV is drawn for each call and travels with the request in the X-Branch-IV
        // header.
        String initVector = CryptoUtils.randomString(16);
        String encryptionJson = branch.getRemoteConfiguration().getEncryptionHeader();
        @NonNull Request request = chain.request();
        // Requests without a body, such as plain GETs, pass through with no encryption headers
        // added.
        if (request.body() == null) {
            return chain.proceed(request);
        }
        Request encrypted = request.newBuilder()
                .method(request.method(), encodeBody(request.body(), initVector))
                .header("X-Branch-Encryption", encryptionJson)
                .header("X-Branch-IV", initVector)
                .addHeader("Content-Encoding", "bncencv2")
                .build();
        return chain.proceed(encrypted);
    }
}
