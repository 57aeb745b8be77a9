/*
 * Declares a generic callback that turns a parameter into a result; initializing the interface
 * first runs a class lookup that exits the process on failure.
 */
package com.heytap.iflow.common.callback;

public interface Callback<Param, Result> {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . c a l l b a c k . C a l l b a c k "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    Result onResult(Param param);
}
