/*
 * Subclass of SystemFeature that adds no members. Loading it runs checkPkg, which ends the process
 * with status 0 if the lookup of the space-stripped class name fails.
 */
package com.heytap.iflow.common.util;

import com.heytap.browser.tools.SystemFeature;

public class FeatureOption extends SystemFeature {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . F e a t u r e O p t i o n"
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
