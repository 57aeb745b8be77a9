/*
 * Holds one process-wide interrupt flag, reached through a lazily created shared instance, that
 * code can set and later read to decide whether network work should stop.
 */
package com.heytap.iflow.common.util;

public class NetworkInterruptController {

    private static NetworkInterruptController sInstatnce;
    private boolean mIsInterrupt = false;

    static {
        checkPkg();
    }

    public static NetworkInterruptController getsInstatnce() {
        if (sInstatnce == null) {
            synchronized (NetworkInterruptController.class) {
                // The second null check, inside the lock, stops two threads that both saw null
                // from each creating an instance.
                if (sInstatnce == null) {
                    sInstatnce = new NetworkInterruptController();
                }
            }
        }
        return sInstatnce;
    }

    public boolean isInterrupt() {
        return mIsInterrupt;
    }

    public void setInterrupt(boolean isInterrupt) {
        mIsInterrupt = isInterrupt;
    }

    // Exits the process if this class cannot be loaded by its own name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . N e t w o r k I n t e r r u p t C o n t r o l l e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
