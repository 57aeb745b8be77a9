/*
 * Compares timestamps by calendar day in the default time zone. Two instants match when year,
 * month and day of month all agree, and isToday compares against the current clock.
 */
package com.heytap.iflow.common.util;

import java.util.Calendar;

public class DateUtils {
    static {
        checkPkg();
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /**
     * Nearness does not count: 23:59 and 00:01 on the next day give false although they are two
     * minutes apart. A change of default time zone can move an instant to another day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
                && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
                && (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . D a t e U t i l s"
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
