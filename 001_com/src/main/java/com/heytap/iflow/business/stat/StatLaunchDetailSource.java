/*
 * Integer codes 1 to 4 for where a detail page was launched from. The begin$ field makes interface
 * initialization run checkPkg.
 */
package com.heytap.iflow.business.stat;

public interface StatLaunchDetailSource {

    int LAUNCH_SOURCE_REC = 1;
    int LAUNCH_SOURCE_MEDIA = 2;
    int LAUNCH_SOURCE_FEED_LIST = 3;
    int LAUNCH_SOURCE_BOOKMARK = 4;
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t L a u n c h D e t a i l S o u r c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
