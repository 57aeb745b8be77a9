package com.heytap.iflow.main;

public final class BuildConfig {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . B u i l d C o n f i g ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
