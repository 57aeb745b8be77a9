package com.heytap.iflow.common.codec;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Quoted-printable decoding of RFC 2047 "Q" encoded words ("=XX" escapes, "_" for space).
 */
public class QuotedPrintableCodec {

    /**
     * Characters outside ASCII become '?' before decoding. An unknown charset name throws
     * UnsupportedEncodingException.
     */
    public static String decode(String text, String charset) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes(Charsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            if (b == '=') {
                // "=" must have two more characters after it, so "=4" at the end throws.
                if (i + 2 >= bytes.length) {
                    throw new IllegalArgumentException("Invalid quoted-printable encoding");
                }
                // Both digits are consumed, so the loop resumes after the escape. "=41" gives (4
                // << 4) + 1 = 65.
                int hi = Character.digit((char) bytes[++i], 16);
                int lo = Character.digit((char) bytes[++i], 16);
                if (hi < 0 || lo < 0) {
                    throw new IllegalArgumentException("Invalid quoted-printable encoding");
                }
                out.write((hi << 4) + lo);
            } else if (b == '_') {
                // In the "Q" form "_" always means a space, so a real underscore must arrive as
                // "=5F".
                out.write(' ');
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), charset);
    }
}
