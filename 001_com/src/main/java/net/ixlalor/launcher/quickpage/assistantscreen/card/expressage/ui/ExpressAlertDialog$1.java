package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

/**
 * Holds only the load-time name check.
 */
class ExpressAlertDialog$1 {
    static {
        // Runs once on class initialization; a failed lookup exits the process.
        checkPkg();
    }

    // Exits the process if this class cannot be loaded under its original name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . E x p r e s s A l e r t D i a l o g $ 1 "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
