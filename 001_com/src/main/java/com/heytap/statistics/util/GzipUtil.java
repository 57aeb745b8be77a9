/*
 * Converts between strings and gzip-compressed byte arrays using in-memory streams and a 1024-byte
 * copy buffer. compress and uncompress are inverses, and both use the platform default charset, so
 * a round trip holds only when both sides share that charset. An IOException is logged through
 * LogUtil and is not rethrown, so the caller gets whatever was written before the failure. Null or
 * empty input gives an empty result.
 */
package com.heytap.statistics.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    private static final int IO_BUF_SIZE = 1024;

    /**
     * Returns the gzip bytes of content; null or empty input yields a zero-length array with no
     * gzip header at all.
     */
    public static byte[] compress(String content) {
        if (content == null || content.length() == 0) {
            return "".getBytes();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes());
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            byte[] buffer = new byte[IO_BUF_SIZE];
            int count;
            // read returns -1 at the end of the input, which ends the loop; each pass copies at
            // most 1024 bytes.
            while ((count = in.read(buffer)) > 0) {
                gzip.write(buffer, 0, count);
                gzip.flush();
            }
        } catch (IOException e) {
            LogUtil.e(e);
        } finally {
            try {
                in.close();
                // Closing the gzip stream finishes deflation and writes the trailer, so
                // out.toByteArray is a complete gzip stream only after this runs.
                gzip.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }

    /**
     * Decompresses gzip bytes into a string; input that fails partway returns the text decoded up
     * to the failure.
     */
    public static String uncompress(byte[] content) {
        if (content == null || content.length == 0) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(content);
        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[IO_BUF_SIZE];
            int count;
            while ((count = gunzip.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                out.flush();
            }
        } catch (IOException e) {
            LogUtil.e(e);
        } finally {
            try {
                in.close();
                // stays null when the input is not in gzip format
                if (gunzip != null) {
                    gunzip.close();
                }
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toString();
    }


    // 进行包名校验
    static {
        checkPkg();
    }

    /**
     * Loads the class named by the literal with every space removed; if that lookup throws, the
     * process exits with status 0. The static block above calls it when the class is first loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u t i l . G z i p U t i l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
