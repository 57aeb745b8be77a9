/*
 * Formats and parses "yyyy-MM-dd" day strings and epoch-millisecond times, and builds locale-aware
 * numeric date labels through Android's DateUtils. Day strings go through SimpleDateFormat with
 * Locale.US and the default time zone, while display labels come from DateUtils using the given
 * Context. convertStringToDate is the shared parser that parseMonthDay relies on. Parse failures
 * are logged and turned into empty, null, false or DEFAULT_SHOW_DATE results rather than thrown.
 */
package net.ixlalor.launcher.quickpage.pedometer.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String TAG = "DateUtil";

    /**
     * Placeholder that parseMonthDay returns when its input does not parse as a date.
     */
    public static final String DEFAULT_SHOW_DATE = "0000-00-00";

    /**
     * 根据当天的毫秒数 生成对应的 字符串时间 如2018-08-08
     */
    public static String generateFormatDate(long time) {
        try {
            Date date = new Date(time);
            // Locale.US keeps the digits ASCII; the day boundary follows the default time zone, so
            // the same millis can give a different day string under another zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return sdf.format(date);
        } catch (Exception e) {
            Log.e(TAG, "generateFormatDate error = " + e.getMessage());
        }
        return "";
    }

    /**
     * 解析日期 yyyy-MM-dd 格式的字符串 返回新的数组 数组由 年[0] 月[1] 日[2]组成
     */
    public static String[] parseFormatDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date d = sdf.parse(date);

            // The parsed date is split by formatting it three times with the default locale, so
            // month eight comes back as "08"; a malformed input yields null rather than an array.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy", Locale.getDefault());
            SimpleDateFormat sdf3 = new SimpleDateFormat("MM", Locale.getDefault());
            SimpleDateFormat sdf4 = new SimpleDateFormat("dd", Locale.getDefault());
            String year = sdf2.format(d);
            String month = sdf3.format(d);
            String day = sdf4.format(d);
            return new String[]{year, month, day};
        } catch (ParseException e) {
            Log.e(TAG, "parseFormatDate error = " + e.getMessage());
        }
        return null;
    }

    public static String parseMonthDay(Context context, String date) {
        Date d = convertStringToDate(date);
        if (d == null) {
            return DEFAULT_SHOW_DATE;
        }
        // Numeric month and day without the year, ordered by the device's locale settings.
        return DateUtils.formatDateTime(context, d.getTime(), DateUtils.FORMAT_NUMERIC_DATE |
                DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_NO_YEAR);
    }

    /**
     * 判断当天时间是否属于开始时间和结束时间之中
     *
     * @param time     以当天时间的毫秒
     * @param begtrime 开始时间
     * @param endtime  结束时间
     */
    public static boolean belongPeriodOfDate(long time, String begtrime, String endtime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Both bounds are midnight in the default time zone; with the default lenient parsing,
            // out-of-range fields roll over instead of failing.
            long begin = sdf.parse(begtrime + " 00:00:00").getTime();
            long end = sdf.parse(endtime + " 00:00:00").getTime();
            // The end is widened by 86,400,000 ms (one day), so any time up to and including the
            // midnight after the end day counts; both ends are inclusive.
            if (time >= begin && time <= (end + 24 * 60 * 60 * 1000)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            Log.e(TAG, "belongPeriodOfDate error = " + e.getMessage());
        }
        return false;
    }

    /**
     * 根据当天的毫秒数 生成对应的 多语言数字格式日期字符串（含年份）
     */
    public static String generateFormatDate(Context context, long time) {
        String dateStr = DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_NUMERIC_DATE |
                        DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_YEAR);
        return dateStr;
    }

    /**
     * 根据当天的毫秒数 生成对应的 多语言数字格式年月字符串
     */
    public static String generateFormatMonthDate(Context context, long time) {
        // FORMAT_NO_MONTH_DAY drops the day, leaving a numeric year and month.
        String dateStr = DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_NUMERIC_DATE |
                        DateUtils.FORMAT_NO_MONTH_DAY |
                        DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_YEAR);
        return dateStr;
    }

    /**
     * Returns null when the string does not parse as yyyy-MM-dd, which callers such as
     * parseMonthDay test for.
     */
    public static Date convertStringToDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
