/*
 * Looks up this class by its own name when the class loads, and exits the process with status 0 if
 * the lookup throws.
 */
package com.heytap.iflow.config;

class SettingConfig$1 {

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o n f i g . S e t t i n g C o n f i g $ 1 "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
