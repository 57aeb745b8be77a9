/*
 * Holds stat constants, here an Origin code of 4 for related video; the outer and nested class
 * each run their own class lookup when first loaded.
 */
package com.heytap.iflow.video.stat;

public class StatContant {

    public static class Origin {
        public static final int RELATED_VIDEO = 4;
        static {
            checkPkg();
        }

        /**
         * Same exit-on-failure lookup, but for the nested Origin class, named by its binary name
         * with the dollar sign.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s t a t . S t a t C o n t a n t $ O r i g i n ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s t a t . S t a t C o n t a n t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
