/*
 * String names for the kinds of change to a set of assistant cards: initial load, add, delete and
 * update. A static initializer runs checkPkg, which exits the process when its class lookup fails.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data;

public class AssistantAction {

    static {
        checkPkg();
    }

    /**
     * AssistantCardResult.setAction stores a value like these, but it accepts any string, so
     * nothing enforces this set.
     */
    public static final String ACTION_INIT = "init";
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_UPDATE = "update";

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . A s s i s t a n t A c t i o n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
