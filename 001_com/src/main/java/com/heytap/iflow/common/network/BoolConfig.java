/*
 * Three-state boolean setting whose value field holds -1 for NONE, 1 for TRUE and 0 for FALSE, so
 * an unset option can be told apart from an explicit false.
 */
package com.heytap.iflow.common.network;

@SuppressWarnings("PMD.LongVariable")
public enum BoolConfig {
    NONE(-1),
    TRUE(1),
    FALSE(0);

    final int value;

    BoolConfig(int value) {
        this.value = value;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . B o o l C o n f i g ".replace(" ",
                    ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
