/*
 * Holds the key that identifies a supplier; the factory writes it on creation and the base
 * supplier reads it for update requests and toString.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

public class AssistantSupplierInfo {
    public String mKey;
    static {checkPkg();}
    public static void checkPkg(){
        try{Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S u p p l i e r I n f o".replace(" ", ""));}catch (Exception e){System.exit(0);}
    }
}
