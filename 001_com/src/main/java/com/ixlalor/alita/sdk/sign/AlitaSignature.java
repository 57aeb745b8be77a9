package com.ixlalor.alita.sdk.sign;

import com.ixlalor.alita.sdk.common.SdkConstants;
import com.ixlalor.alita.sdk.exception.SdkException;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * RSA2 (SHA256withRSA) signing of the request fields.
 */
public class AlitaSignature {

    private AlitaSignature() {
    }

    /**
     * The fields sorted by name as "k1=v1&k2=v2", leaving out the sign itself and empty values.
     */
    public static String getSignContent(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        // TreeMap sorts keys case-sensitively, upper case before lower; a null key throws
        // NullPointerException.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // E.g. {b=2, a=1, sign=x, c=""} gives "a=1&b=2".
            if (SdkConstants.SIGN_NAME.equals(e.getKey()) || !StringUtils.isNotBlank(e.getValue())) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(e.getKey()).append('=').append(e.getValue());
        }
        return content.toString();
    }

    /**
     * Signs the content with a base64 PKCS#8 RSA private key and returns the base64 signature.
     */
    public static String rsa256Sign(String content, String privateKey, String charset) {
        try {
            // Expects plain base64 PKCS#8; PEM header lines or line breaks make decoding fail,
            // which surfaces as SdkException.
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(key);
            // The content's bytes in the given charset are signed, so signer and verifier must
            // agree on the charset.
            signature.update(content.getBytes(charset));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new SdkException("RSA2 sign failed, content: " + content, e);
        }
    }
}
