/*
 * Decodes API responses that the server encrypted and compressed. intercept adds the supported
 * encodings and the encryption header to the outgoing request. It then passes the response body to
 * decodeBody, which decrypts with the IV from the response and decompresses according to
 * Content-Encoding. The decoded bytes replace the original body, labeled as JSON.
 */
package io.branch.search;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Interceptor that tries to decrypt the API response.
 * The interceptor will take care of decrypting and decompressing.
 */
public class DecryptionInterceptor implements Interceptor {

    public final BranchSearchInternal branch;

    public DecryptionInterceptor(BranchSearchInternal branch) {
        this.branch = branch;
    }

    @CheckResult
    @NonNull
    public final byte[] decodeBody(@NonNull ResponseBody body,
                                   @Nullable String encoding,
                                   @Nullable String initVector,
                                   @NonNull String password) throws IOException {
        // Only these three encodings count as encrypted, and any other value or none leaves the
        // bytes as received; v2 and v3z are also decompressed after decryption, while v3 is only
        // decrypted.
        boolean isV2 = "bncencv2".equals(encoding);
        boolean isV3 = "bncencv3".equals(encoding);
        boolean isV3z = "bncencv3z".equals(encoding);
        boolean isEncrypted = isV3 || isV2 || isV3z;
        try {
            byte[] bytes = body.bytes();
            // Decryption needs the IV header; when it is missing the bytes skip decryption but
            // still go through the decompression step for their encoding.
            if (isEncrypted && initVector != null) {
                bytes = CryptoUtils.decrypt(bytes, initVector, password);
            }
            if (isV2) {
                bytes = GzipCodec.decompressV2(bytes);
            } else if (isV3z) {
                bytes = GzipCodec.decompressV3z(bytes);
            }
            return bytes;
        } catch (GeneralSecurityException | IOException e) {
            // Security and I/O failures, including the body read itself, are rethrown as one
            // CryptoException carrying the original message.
            throw new CryptoUtils.CryptoException(e.getMessage());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        @NonNull Request request = chain.request();
        @NonNull String password = branch.getRemoteConfiguration().getEncryptionPassword();
        Request.Builder builder = request.newBuilder();
        String encryptionJson = branch.getRemoteConfiguration().getEncryptionHeader();
        builder.header("X-Branch-Encryption", encryptionJson);
        builder.header("Accept-Encoding", "bncencv2,bncencv3,bncencv3z");

        Response response = chain.proceed(builder.build());
        ResponseBody body = response.body();
        String vector = response.header("X-Branch-IV");
        String encoding = response.header("Content-Encoding");

        if (body != null) {
            // Reading the body consumes it, so the response is rebuilt around the decoded bytes
            // instead of being returned as is.
            byte[] decrypted = decodeBody(body, encoding, vector, password);
            // The media type is always JSON, whatever content type the server sent.
            ResponseBody decryptedBody = ResponseBody.create(HttpConstants.jsonMediaType, decrypted);
            return response.newBuilder().body(decryptedBody).build();
        } else {
            return response;
        }
    }
}
