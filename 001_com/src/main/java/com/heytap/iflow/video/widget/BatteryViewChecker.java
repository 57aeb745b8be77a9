/*
 * Loads, at class initialisation, the class named by the space-stripped string and exits the
 * process if that fails.
 */
package com.heytap.iflow.video.widget;

class BatteryViewChecker{

static {
    checkPkg();
}

public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . v i d e o . w i d g e t . B a t t e r y V i e w $ 1".replace(" ", ""));
    } catch (Exception e) {
        System.exit(0);
    }
}
}
