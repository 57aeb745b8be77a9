package com.heytap.iflow.main.iflow.style;

/**
 * Runs buildStyles when executed, so style registration can happen on whatever thread this
 * runnable is posted to.
 */
class StyleHelper$1 implements Runnable {
    StyleHelper helper;

    static {
        checkPkg();
    }

    @Override
    public void run() {
        helper.buildStyles();
    }

    // Exits the process when this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . S t y l e H e l p e r $ 1 "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
