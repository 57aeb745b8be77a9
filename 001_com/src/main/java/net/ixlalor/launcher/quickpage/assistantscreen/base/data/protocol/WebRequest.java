/*
 * Describes an outgoing web request by its URL, header map and body bytes. Loading the interface
 * runs the same class-name lookup that ends the process on failure.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data.protocol;

import java.util.Map;

public interface WebRequest {
    // Runs the package check when the interface is initialized
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . W e b R e q u e s t".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    String getUrl();

    Map<String, String> getHeader();

    byte[] getBody();
}
