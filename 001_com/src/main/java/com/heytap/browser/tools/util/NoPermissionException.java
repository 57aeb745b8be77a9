/*
 * Checked exception for a missing permission. The String constructor prefixes the message with
 * "Missing permission: ", the Throwable constructor wraps a cause, and the no-argument constructor
 * leaves the message null. Loading the class first runs checkPkg.
 */
package com.heytap.browser.tools.util;

import java.util.Locale;

public class NoPermissionException extends Exception {
    static {
        checkPkg();
    }
    public NoPermissionException(String msg) {
        super(String.format(Locale.US, "Missing permission: %s", msg));
    }
    
    public NoPermissionException() {
    }
    
    public NoPermissionException(Throwable t) {
        super(t);
    }
    
    // Exits the process when this class is not found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . N o P e r m i s s i o n E x c e p t i o n".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
