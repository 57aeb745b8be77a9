package com.heytap.statistics.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeInfoUtil {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getFormatDate() {
        // A new formatter per call, as SimpleDateFormat is not thread-safe; Locale.US keeps ASCII
        // digits, and the default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getFormatTime() {
        return getFormatTime(getCurrentTime());
    }

    public static String getFormatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
