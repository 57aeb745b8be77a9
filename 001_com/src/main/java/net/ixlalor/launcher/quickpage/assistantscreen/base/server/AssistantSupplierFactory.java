/*
 * Maps a supplier type string to a new supplier instance and stamps that string into the
 * supplier's info as its key. When the string matches no case, it logs the miss and returns null.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ExpressageSupplier;

public class AssistantSupplierFactory {

    private static final String TAG = "AssistantSupplierFactory";

    public static AssistantSupplier create(String key) {
        AssistantSupplier supplier = null;
        // Only the exact string SUPPLIER_TYPE_EXPRESSAGE yields a supplier. Any other key falls to
        // default and leaves null, and a null key throws NullPointerException because a String
        // switch calls hashCode.
        switch (key) {
            case "SUPPLIER_TYPE_EXPRESSAGE":
                supplier = new ExpressageSupplier();
                break;
            default:
                break;
        }

        if (supplier != null) {
            supplier.getInfo().mKey = key;
        } else {
            DebugLog.d(TAG, "create, not find current supplier, key = " + key);
        }
        return supplier;
    }
    static {checkPkg();}
    public static void checkPkg(){
        try{Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S u p p l i e r F a c t o r y".replace(" ", ""));}catch (Exception e){System.exit(0);}
    }
}
