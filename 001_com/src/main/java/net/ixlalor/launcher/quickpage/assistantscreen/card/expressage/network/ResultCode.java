/*
 * Integer result codes for the expressage network code: two in the 1000 range and eight from 7000
 * to 7007, with OK at 7000.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network;

public class ResultCode {
    public static final int NO_NETWORK = 1000;
    public static final int HTTP_ERROR = 1001;

    public static final int OK = 7000;
    public static final int BAD_REQ = 7001;
    public static final int NOT_FOUND = 7002;
    public static final int SERVER_ERROR = 7003;
    public static final int DEPEND_SERVER_ERROR = 7004;
    public static final int CODE_ERROR = 7005;
    public static final int CODE_LIMIT_ERROR = 7006;
    public static final int SERVICE_OFFLINE = 7007;

    static {
        // Runs when ResultCode is first initialized; reading these constants from other classes
        // does not trigger it, since compile-time int constants are inlined.
        checkPkg();
    }

    /**
     * Exits the process if this class cannot be resolved by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . n e t w o r k . R e s u l t C o d e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
