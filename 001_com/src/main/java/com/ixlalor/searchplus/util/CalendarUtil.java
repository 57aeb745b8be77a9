/*
 * Formats and parses date and time strings with SimpleDateFormat, creating a new formatter on
 * every call, and turns a date plus a time into an epoch-millisecond reminder point. The parsing
 * helpers report failure by returning 0 or null rather than throwing. format(String, ...) chains
 * parse into a second formatter. getTimeInMills reads its input as GMT, while the other methods
 * use the formatter's default time zone.
 */
package com.ixlalor.searchplus.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Utility to do calendar related
 */
public class CalendarUtil {

    /**
     * Single quotes in these patterns mark literal text, so '%s' and '/' are printed as written
     * rather than read as pattern letters.
     */
    public static final String STANDARD_DATE = "yyyy-MM-dd";
    public static final String STANDARD_FULL_DATE = "yyyy-MM-dd HH:mm";
    public static final String MMM_DD = "MMM dd";
    public static final String DAY_HH_MM = "'%s' HH:mm";
    public static final String MMM_DD_COMMA_YYYY = "MMM dd, yyyy";
    public static final String EEE_COMMA_DD_SLASH_MM_HH_MINUTE = "EEE, dd'/'MM HH:mm";
    public static final String HH_MM = "HH:mm";
    public static final String DD_SLASH_MM_SLASH_YYYY = "dd/MM/yyyy";
    public static final String DOT_YYYY_MM_DD = "yyyy.MM.dd";

    private static final String LOG_TAG = CalendarUtil.class.getSimpleName();

    /**
     * Uses the device's default locale and time zone, so month and day names follow the device
     * language.
     */
    public static String format(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(time);
    }

    /**
     * Get expected reminder time
     */
    public static long getReminderTimeInMills(String date, String time) {
        // A 0 from an empty or failed parse passes straight through, giving minus five minutes in
        // milliseconds, that is -300000.
        long timeInMillis = CalendarUtil.getTimeInMills(date, time);

        // Only show 5 minute before
        return timeInMillis - TimeUnit.MINUTES.toMillis(5);
    }

    public static long getTimeInMills(String date, String time) {
        // Locale.ENGLISH keeps parsing independent of the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        try {
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
                // The input is read as GMT whatever the device zone, so "09:30 GMT" and "09:30"
                // give the same instant.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                // Only the exact suffix " GMT" with its leading space is removed, and date and
                // time are joined by one space to match the pattern.
                String dateStrWithTime = date + " " + time.replace(" GMT", "");
                return dateFormat.parse(dateStrWithTime).getTime();
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return 0l;
    }

    /**
     * Format date string in inputPattern to date string in outputPattern
     */
    public static String format(String dateStr, String inputPattern, String outputPattern, Locale locale) {
        // null here covers both empty input and a failed parse, and both yield "".
        Date date = parse(dateStr, inputPattern, locale);
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(outputPattern, locale);
            return sdf.format(date);
        }
        return "";
    }

    /**
     * Parse input formatted date in specific locale and return time in millisecond
     */
    public static long parseInMillis(String dateStr, String pattern, Locale locale) {
        if (!TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat desFormat = new SimpleDateFormat(pattern, locale);
            try {
                return desFormat.parse(dateStr).getTime();
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Parse input formatted date in specific locale and return date
     */
    public static Date parse(String dateStr, String pattern, Locale locale) {
        // No time zone is set, so the instant uses the formatter's default zone, unlike
        // getTimeInMills.
        if (!TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat desFormat = new SimpleDateFormat(pattern, locale);
            try {
                return desFormat.parse(dateStr);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
