package com.heytap.browser.tools.util;

/**
 * On class initialisation, looks up a nested class of DeviceUtil by name and exits the process if
 * the lookup throws.
 */
class DeviceUtilPkgCheck {
    static {
        DeviceUtilPkgCheck.checkPkg();
    }

    public static void checkPkg() {
        try {
            String className = "c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . D e v i c e U t i l $ 1";
            className = className.replace(" ", "");
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
