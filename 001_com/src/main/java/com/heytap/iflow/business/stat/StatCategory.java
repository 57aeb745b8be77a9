/*
 * Holds three event category ids for stat events (host, tool and iflow) and runs checkPkg when the
 * class is initialized.
 */
package com.heytap.iflow.business.stat;

public final class StatCategory {

    public static final String STAT_CATEGORY_HOST = "10001";
    public static final String STAT_CATEGORY_TOOL = "30001";
    public static final String STAT_CATEGORY_IFLOW = "20001";

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t C a t e g o r y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
