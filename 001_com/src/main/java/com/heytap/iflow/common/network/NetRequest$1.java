/*
 * Runs a class lookup by name when this class is first initialized, and ends the process if that
 * lookup throws.
 */
package com.heytap.iflow.common.network;

class NetRequest$1 {

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ 1 ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
