/*
 * Holds only a load-time check that looks up a class by a built name and exits the process if the
 * lookup throws.
 */
package com.heytap.statistics.helper;

class EnvManager$1 {
    static {
        checkPkg();
    }
    public static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . h e l p e r . E n v M a n a g e r $ 1 ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
