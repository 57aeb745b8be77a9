/*
 * Computes a fingerprint string from an installed package's signing certificates.
 * getSignFromPackage fetches the signatures through PackageManager, and getSignFromRawInfo parses
 * each as X.509, hex-encodes its encoded bytes in uppercase, MD5-hashes that text and keeps
 * distinct lowercase digests. The digests are sorted, joined and cut to 32 characters; lookup and
 * certificate errors return an empty string. The class initializer runs checkPkg first.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeytapIdAppUtil {
    static {
        checkPkg();
    }

    public static String getSignFromPackage(Context context, String packageName) {
        Signature[] rawSignature = getRawSignature(context, packageName);
        return getSignFromRawInfo(context, rawSignature);
    }

    public static String getSignFromRawInfo(Context context, Signature[] rawSignature) {
        // context is not used here; a null array returns "" at once, and an empty one reaches the
        // isEmpty check with the same result.
        if (rawSignature == null) return "";
        List<String> certDigests = new ArrayList<>();
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            for (Signature sig : rawSignature) {
                ByteArrayInputStream certStream = new ByteArrayInputStream(sig.toByteArray());
                try {
                    X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(certStream);
                    // The MD5 is taken over the uppercase hex text of the certificate, not its raw
                    // bytes, so it differs from a plain MD5 of the encoded certificate.
                    String certHexString = byteToHexString(x509Cert.getEncoded());
                    String digestMD5 = md5Digest(certHexString);
                    if (!certDigests.contains(digestMD5)) {
                        certDigests.add(digestMD5);
                    }
                } finally {
                    certStream.close();
                }
            }
        } catch (CertificateException e) {
            return "";
        } catch (IOException e) {
            return "";
        }
        if (certDigests.isEmpty()) return "";
        Collections.sort(certDigests);
        String certDigestString = join(certDigests.toArray(new String[0]), ",");
        if (TextUtils.isEmpty(certDigestString)) return "";
        // Each digest is 32 hex characters, so this keeps exactly the smallest sorted digest, e.g.
        // "0a…,f3…" becomes "0a…".
        if (certDigestString.length() > 32) {
            certDigestString = certDigestString.substring(0, 32);
        }
        return certDigestString;
    }

    private static Signature[] getRawSignature(Context context, String packageName) {
        if (packageName == null || context == null || packageName.length() == 0) return null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Without GET_SIGNATURES, the signatures field is null.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (packageInfo == null) return null;
        return packageInfo.signatures;
    }

    private static String join(String[] strings, String delimiter) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            builder.append(strings[i]);
            builder.append(delimiter);
        }
        // Drops the trailing delimiter by cutting one character, which fits only single-character
        // delimiters such as ","; an empty array would make the end index -1, which the caller's
        // isEmpty check rules out.
        return builder.toString().substring(0, builder.toString().length() - 1);
    }

    private static String byteToHexString(byte[] bytes) {
        StringBuffer ub = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps negative bytes to 0..255, and single-digit values get a
            // leading 0, e.g. byte 0x0A gives "0A".
            String hexstring = Integer.toHexString(bytes[i] & 255);
            if (hexstring.length() < 2) {
                ub.append(0);
            }
            ub.append(hexstring.toUpperCase());
        }
        return ub.toString();
    }

    private static String md5Digest(String input) throws IOException {
        MessageDigest md = getDigest("MD5");
        md.update(input.getBytes());
        return getHexString(md.digest());
    }

    private static String getHexString(byte[] data) {
        // %032x left-pads the unsigned value, so a 16-byte MD5 renders as 32 lowercase hex digits
        // even when it has leading zero bytes.
        return String.format("%032x", new BigInteger(1, data));
    }

    private static MessageDigest getDigest(String name) {
        try {
            return MessageDigest.getInstance(name);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Removes the spaces from the literal to form a class name and loads it with Class.forName; if
     * loading throws, the whole process exits with status 0.
     */
    public static void checkPkg() {
        String s = "c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . H e y t a p I d A p p U t i l ";
        s = s.replace(" ", "");
        try {
            Class.forName(s);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
