/*
 * Has only a static initializer that runs checkPkg, which exits the process if loading the named
 * class throws.
 */
package com.heytap.iflow.common.ui;

class ToastEx$1 {

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . T o a s t E x $ 1 ".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
    }
}
