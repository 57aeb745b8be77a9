/*
 * Holds only a static initializer that, on class load, resolves a class by name and ends the
 * process if that lookup fails.
 */
package com.heytap.iflow.network;

class LocationManager$1 {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . L o c a t i o n M a n a g e r $ 1 ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
