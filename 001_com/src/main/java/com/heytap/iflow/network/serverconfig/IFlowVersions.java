/*
 * Names the API version strings and fixes CURRENT to VERSION_1. VERSION_2 is defined but not
 * selected here.
 */
package com.heytap.iflow.network.serverconfig;

public class IFlowVersions {

    public static final String VERSION_1 = "1";
    public static final String VERSION_2 = "2";


    public static final String CURRENT = VERSION_1;

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . s e r v e r c o n f i g . I F l o w V e r s i o n s ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
