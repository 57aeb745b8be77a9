/*
 * Holds only a static check that runs at class load and ends the process when this class cannot be
 * found by its own name.
 */
package com.heytap.iflow.common;

class FeatureConfig$1 {
    // 类无法再按原名找到时直接退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . F e a t u r e C o n f i g $ 1 "
                    .replace(" ", ""));
        } catch (Exception exception) {
            System.exit(0);
        }

    }

    static {
        checkPkg();
    }
}
