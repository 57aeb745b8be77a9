/*
 * Holds four string constants decoded from Base64 literals through Base64Tool. Static initializers
 * run in textual order, so the fields are assigned before checkPkg can exit the process.
 */
package com.ixtavio.cmn.an.crypt;

public class Base64Constants {

    public static final String p = Base64Tool.decodeToString("b25lcGx1cw==");

    public static final String r = Base64Tool.decodeToString("cmVhbG1l");

    public static final String o = Base64Tool.decodeToString("b3Bwbw==");

    public static final String cos = Base64Tool.decodeToString("Y29sb3Jvcw==");

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            String className = "c o m . o p o s . c m n . a n . c r y p t . B a s e 6 4 C o n s t a n t s ".replace(" ","");
            Class.forName(className);
        } catch (Exception localException) {
            System.exit(0);
        }
    }
}
