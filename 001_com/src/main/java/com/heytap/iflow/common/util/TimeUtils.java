/*
 * Formats, parses and compares epoch-millisecond timestamps for on-screen text, file names and day
 * or hour checks. Five shared formatters start out null and are built on the first call to their
 * accessor, then reused by every later format or parse through it. Calendar checks read fields in
 * the default time zone, and the Julian-day helpers pass that zone's offset to Android's Time so
 * day numbers follow local midnight.
 */
package com.heytap.iflow.common.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Each formatter is created by its accessor below; code should reach it only through that
     * accessor, never by reading the field directly.
     */
    private static SimpleDateFormat FULL_FORMAT_CN;
    private static SimpleDateFormat FULL_FORMAT;
    private static SimpleDateFormat MEDIUM_FORMAT;
    private static SimpleDateFormat MEDIUM_TIME_FORMAT;
    private static SimpleDateFormat FULL_FORMAT_FOR_FILE_NAME;

    /**
     * Used by isInHour and isYestoday as window sizes in milliseconds.
     */
    public static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    public static final int MILLIS_PER_HOUR = 60 * 60 * 1000;
    public static final int MILLIS_PER_MINUTE = 60 * 1000;

    private static SimpleDateFormat fullFormatCn() {
        if (FULL_FORMAT_CN == null) {
            FULL_FORMAT_CN = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        }
        return FULL_FORMAT_CN;
    }

    private static SimpleDateFormat fullFormat() {
        if (FULL_FORMAT == null) {
            FULL_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault());
        }
        return FULL_FORMAT;
    }

    private static SimpleDateFormat mediumFormat() {
        if (MEDIUM_FORMAT== null) {
            MEDIUM_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        }
        return MEDIUM_FORMAT;
    }

    private static  SimpleDateFormat mediumTimeFormat() {
        if (MEDIUM_TIME_FORMAT== null) {
            MEDIUM_TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        return MEDIUM_TIME_FORMAT;
    }

    /**
     * Digits plus one underscore, such as 20240101_093005123; parseFromFileName reads the same
     * pattern back.
     */
    private static SimpleDateFormat fullFormatForFileName() {
        if (FULL_FORMAT_FOR_FILE_NAME == null) {
            FULL_FORMAT_FOR_FILE_NAME = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale
                    .CHINESE);
        }
        return FULL_FORMAT_FOR_FILE_NAME;
    }

    // 格式化中国时间
    public static String formatDateFullCn(long millis) {
        return fullFormatCn().format(new Date(millis));
    }

    // 格式化完整的时间，完整指精确到毫秒
    public static String formatDateFull(long millis) {
        return fullFormat().format(new Date(millis));
    }

    /**
     * Reads text written by formatDateFull; on a ParseException the trace is printed and 0 is
     * returned.
     */
    public static long parseDateFull(String s) {
        try {
            return fullFormat().parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static boolean isInHour(long millis) {
        long now = System.currentTimeMillis();
        // The absolute value makes the window one hour either side of now: 59 minutes ahead is
        // true, exactly 3,600,000 ms away is false.
        if (Math.abs(now - millis) < MILLIS_PER_HOUR) {
            return true;
        }
        return false;
    }

    // 格式化时间
    public static String formatTimeMedium(long millis) {
        return mediumTimeFormat().format(new Date(millis));
    }

    // 格式化中等的时间字符串
    public static String formatDateMedium(long millis) {
        return mediumFormat().format(new Date(millis));
    }

    public static String formatDuration(long millisecond) {
        // Leftover milliseconds are dropped. Up to and including one hour, minutes are not padded:
        // 125,000 ms gives "2:05" and exactly 3600 s gives "60:00"; 3,725,000 ms gives "1:02:05".
        long second = millisecond / 1000;
        if (second <= 60 * 60) {
            return String.format(Locale.getDefault(), "%d:%02d", second / 60, second % 60);
        } else {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", second / (60 * 60), (second %
                    (60 * 60)) / 60, second % 60);
        }
    }

    public static String formatDurationFull(long millisecond) {
        long second = millisecond / 1000;
        if (second <= 60 * 60) {
            // Same as formatDuration except minutes are padded to two digits below the hour, so
            // 65,000 ms gives "01:05".
            return String.format(Locale.getDefault(), "%02d:%02d", second / 60, second % 60);
        } else {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", second / (60 * 60), (second %
                    (60 * 60)) / 60, second % 60);
        }
    }

    /**
     * 验证时间Valid
     *
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @return true or false
     */
    public static boolean timeValid(long startTime, long endTime) {
        long currentTime = System.currentTimeMillis();
        // Both bounds are exclusive, so now equal to startTime or endTime gives false.
        if (currentTime > startTime && currentTime < endTime) {
            return true;
        }

        return false;
    }

    /**
     * 是否同一天
     *
     * @param lastUpdateTime
     * @param curTime
     * @return
     */
    public static boolean isSameDay(long lastUpdateTime, long curTime) {
        // One Calendar is reused, so the first date's fields must be read before the second
        // setTimeInMillis overwrites it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastUpdateTime);
        int lastYear = calendar.get(Calendar.YEAR);
        int lastMonth = calendar.get(Calendar.MONTH);
        int lastDay = calendar.get(Calendar.DATE);
        calendar.setTimeInMillis(curTime);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DATE);
        if ((lastYear == curYear) && (lastMonth == curMonth) && lastDay == curDay) {
            return true;
        }

        return false;
    }

    public static boolean isToday(long lastUpdateTime) {
        return isSameDay(lastUpdateTime, System.currentTimeMillis());
    }

    public static boolean isYestoday(long lastUpdateTime) {
        long now = System.currentTimeMillis();
        if (!isSameDay(lastUpdateTime, now)) {
            long diff = now - lastUpdateTime;
            // The window reaches back one day plus the time since local midnight, taken in the
            // default time zone.
            long localNow = now + TimeZone.getDefault().getOffset(now);
            // diff must be positive, so future times never count. With now at 08:00 local, the
            // limit is 24 h plus 8 h, so anything later than yesterday's 00:00 but not today
            // matches.
            if (diff > 0 && diff < (MILLIS_PER_DAY + (localNow % MILLIS_PER_DAY))) {
                return true;
            }
        }
        return false;
    }

    public static String formatForFileName(long millis) {
        return fullFormatForFileName().format(new Date(millis));
    }

    public static long parseFromFileName(String s) {
        try {
            // Any Throwable, including null input, yields 0 without logging.
            return fullFormatForFileName().parse(s).getTime();
        } catch (Throwable throwable) {
        }
        return 0L;
    }

    public static boolean betweenHour(long lastUpdateTime, int begin, int end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastUpdateTime);
        int curTime = calendar.get(Calendar.HOUR_OF_DAY);
        // Both bounds are inclusive on the 0 to 23 hour: begin 8 and end 10 accepts 10:59.
        if (curTime >= begin && curTime <= end) {
            return true;
        }
        return false;
    }

    public static int getJulianDay(long timeMillis) {
        // getOffset returns milliseconds, and dividing by 1000 gives the seconds Time.getJulianDay
        // takes; UTC+8 gives 28,800,000 ms, so 28,800.
        return Time.getJulianDay(timeMillis, TimeZone.getDefault().getOffset(timeMillis) / 1000);
    }

    /**
     * 获取当前时间所在周的的周一的儒略日。
     */
    public static int getWeekMondayJulianDay(long timeMillis) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(timeMillis);
        // Setting Monday as week start first makes a Sunday move back six days to its own week's
        // Monday rather than ahead; the time of day is kept.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return getJulianDay(calendar.getTimeInMillis());
    }
}
