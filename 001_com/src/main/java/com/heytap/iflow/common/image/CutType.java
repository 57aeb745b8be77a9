/*
 * Chooses where resize places its crop window on the trimmed axis: START keeps the leading edge,
 * CENTER the middle, END the trailing edge.
 */
package com.heytap.iflow.common.image;

public enum  CutType {

    START,
    CENTER,
    END;

    static {
        checkPkg();
    }
    public static void checkPkg(){
    try {
                String className = "c o m . h e y t a p . i f l o w . c o m m o n . i m a g e . C u t T y p e ";
                Class.forName(className.replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }
    }
}
