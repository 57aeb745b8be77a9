/*
 * Holds string constants that are decoded from Base64 literals when the class is initialized.
 * Other classes read them as plain fields; for example, BrowserIdentity uses the brand names to
 * build the user-agent browser name.
 */
package com.heytap.iflow.common;

import com.heytap.iflow.common.util.Base64Util;

/**
 * 保密性不高的，但是要隐藏的字符串
 * 使用base64编码即可
 */
public class EncodedString {

    public static final String OP_NAME = Base64Util.base64Decode("T3Bwbw==");
    public static final String OP_L_NAME = Base64Util.base64Decode("b3Bwbw==");
    public static final String O_PLUS_NAME = Base64Util.base64Decode("T25lUGx1cw==");
    public static final String NM_NAME = Base64Util.base64Decode("TmVhcm1l");
    public static final String CO_OS_NAME = Base64Util.base64Decode("Q29sb3JPUw==");
    public static final String O_PLUS_CLASS_NIGHT = Base64Util.base64Decode("dHBsLW9uZXBsdXMtbmlnaHQ=");

    public static final String GENERATE_204 = Base64Util.base64Decode(
            "aHR0cDovL2Nvbm4yLm9wcG9tb2JpbGUuY29tL2dlbmVyYXRlXzIwNA==");

    public static final String OP_MOBILE_HOST = Base64Util.base64Decode("b3Bwb21vYmlsZS5jb20=");

    static {
        // Static initializers run in textual order, so all constants above are decoded before this
        // check runs.
        checkPkg();
    }

    /**
     * Looks up this class by the literal once its spaces are removed, and exits with status 0 if
     * the lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . E n c o d e d S t r i n g ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
