/*
 * Percent-encodes and decodes strings for URLs through java.net.URLEncoder and URLDecoder, and the
 * one-argument overloads default to UTF-8. Null or empty content, an empty charset name and an
 * unsupported charset all yield an empty string instead of an exception, and each call is logged.
 * Loading the class runs checkPkg, which may end the process.
 */
package com.ixtavio.cmn.an.crypt;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.log.LogTool;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * url编解码
 */
public final class UrlCoderTool {
    private static final String TAG = "UrlCoderTool";

    static {
        checkPkg();
    }

    /**
     * 编码，默认'utf-8'
     */
    public static String encode(String content) {
        return encode(content, "UTF-8");
    }

    /**
     * 编码
     *
     * @param enc     编码方式
     */
    public static String encode(String content, String enc) {
        String result = "";
        if (!StringTool.isNullOrEmpty(content)
                && !StringTool.isNullOrEmpty(enc)) {
            try {
                // Form encoding turns spaces into '+', so in UTF-8 "a b&c" becomes "a+b%26c".
                result = URLEncoder.encode(content, enc);
            } catch (Exception e) {
                LogTool.w(TAG, "encode", e);
            }
        }
        LogTool.d(TAG, "encode before=" + (content == null ? "null" : content) + ",after=" + (result != null ? result : "null"));
        return result;
    }

    /**
     * 解码'utf-8'
     */
    public static String decode(String content) {
        return decode(content, "UTF-8");
    }

    /**
     * 解码
     *
     * @param enc     编码方式
     */
    public static String decode(String content, String enc) {
        String decodeResult = "";
        if (!StringTool.isNullOrEmpty(content)
                && !StringTool.isNullOrEmpty(enc)) {
            try {
                // Turns '+' back into a space and %XX escapes into bytes in enc; a malformed
                // escape such as "%zz" throws, is caught, and leaves the result empty.
                decodeResult = URLDecoder.decode(content, enc);
            } catch (Exception e) {
                LogTool.w(TAG, "decode", e);
            }
        }
        LogTool.d(TAG, "decode before=" + (content == null ? "null" : content) + ",after=" + (decodeResult != null ? decodeResult : "null"));
        return decodeResult;
    }

    public static void checkPkg() {
        // Same check as in RsaTool: the literal without its spaces is loaded as a class, and a
        // failed load exits the process.
        String className = "c o m . o p o s . c m n . a n . c r y p t . U r l C o d e r T o o l ";
        className = className.replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
