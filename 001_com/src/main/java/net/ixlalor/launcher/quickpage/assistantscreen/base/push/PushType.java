/*
 * Lists push kinds, each with a fixed int code (1 or 2) read through getCode. Loading the enum
 * runs checkPkg, which exits the process if its class lookup throws.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.push;

/**
 * pushType = 1, logistics_changed
 * pushType = 2, news_changed
 */
public enum PushType {
    LOGISTICS_CHANGED(1),
    NEWS_CHANGED(2);

    PushType(int code) {
        this.code = code;
    }

    private int code;

    public int getCode() {
        return code;
    }

    static {
        // Enum constants are created before this block runs, because they are declared first.
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . P u s h T y p e".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
