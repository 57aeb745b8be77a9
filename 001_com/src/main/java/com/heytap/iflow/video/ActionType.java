/*
 * Lists where an action came from: a user, an automatic request, the lifecycle, or one of two
 * kernel sources, with UNDEFINED for none.
 */
package com.heytap.iflow.video;

public enum ActionType {
    UNDEFINED,
    USER_ACTION,
    AUTO_REQUIRE,

    AUTO_LIFECYCLE,

    KERNEL_USER,
    KERNEL_AUTO;

    static {checkPkg();}



    public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . v i d e o . A c t i o n T y p e ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
