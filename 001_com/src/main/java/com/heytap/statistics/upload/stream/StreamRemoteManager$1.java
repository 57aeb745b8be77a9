/*
 * Holds nothing except its own lookup-or-exit check, which runs when the class is initialised.
 */
package com.heytap.statistics.upload.stream;

class StreamRemoteManager$1 {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . s t r e a m . S t r e a m R e m o t e M a n a g e r $ 1 "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
