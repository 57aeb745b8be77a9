/*
 * Exposes the browser tools NamedRunnable under this package, passing the name and varargs
 * straight to its constructor, and adds the same class-load name check as the other classes here.
 */
package com.heytap.iflow.common;

public abstract class NamedRunnable extends com.heytap.browser.tools.NamedRunnable {
    public NamedRunnable(String name, Object ... args) {
        super(name, args);
    }

    // 类无法再按原名找到时直接退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . N a m e d R u n n a b l e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }

    }

    static {
        checkPkg();
    }
}
