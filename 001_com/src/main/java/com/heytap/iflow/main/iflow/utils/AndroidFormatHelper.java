package com.heytap.iflow.main.iflow.utils;

/**
 * A static-only holder. The private constructor prevents instances.
 */
public class AndroidFormatHelper {
    static {
        checkPkg();
    }

    private AndroidFormatHelper(){}

    // Exits the process when this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . u t i l s . A n d r o i d F o r m a t H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
