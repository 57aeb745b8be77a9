/*
 * Splits time into eight ranges relative to now and today's midnight: future days, later today,
 * the last minute, the last hour, the last four hours, earlier today, yesterday and anything
 * older. Each range is rendered as a date, a label with a time, or a count filled into a label.
 * The TYPE_ constants double as indexes into the ranges array, so buildRanges, computeRanges and
 * formatRange all rely on that order.
 */
package com.heytap.iflow.main.iflow.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.heytap.iflow.common.util.MathHelp;
import com.heytap.iflow.main.R;

import java.util.GregorianCalendar;
import java.util.Locale;

public class NewsTimeTextSourceHv extends NewsTimeTextSource {
    static final int TYPE_FUTURE = 0;
    static final int TYPE_TODAY = 1;
    static final int TYPE_JUST_NOW = 2;
    static final int TYPE_MINUTES = 3;
    static final int TYPE_HOURS = 4;
    static final int TYPE_TODAY_EARLY = 5;
    static final int YESTERDAY = 6;
    static final int TYPE_EARLY = 7;
    private static final int COUNT = 8;

    static {
        checkPkg();
    }

    public NewsTimeTextSourceHv(Context context) {
        super(context);
    }

    /**
     * Neighbouring ranges share bounds, so the span from four hours ago up to now has no gaps.
     * Example: with now at 10:00, a time of 07:30 misses justNow and minutes and falls in hours,
     * [06:00, 09:00).
     */
    @Override
    protected void computeRanges(TimeRange[] ranges, long now, long dayStart, long dayEnd) {
        final TimeRange future = ranges[TYPE_FUTURE];
        future.start = dayEnd;
        future.end = Long.MAX_VALUE;

        final TimeRange today = ranges[TYPE_TODAY];
        // Later today starts at now itself, so a time equal to now matches here rather than
        // justNow, whose end is exclusive.
        today.start = now;
        today.end = dayEnd;

        final TimeRange justNow = ranges[TYPE_JUST_NOW];
        justNow.start = now - DateUtils.MINUTE_IN_MILLIS;
        justNow.end = now;

        final TimeRange minutes = ranges[TYPE_MINUTES];
        minutes.start = now - DateUtils.HOUR_IN_MILLIS;
        minutes.end = justNow.start;

        final TimeRange hours = ranges[TYPE_HOURS];
        hours.start = now - 4 * DateUtils.HOUR_IN_MILLIS;
        hours.end = minutes.start;

        final TimeRange todayEarly = ranges[TYPE_TODAY_EARLY];
        // When now is less than four hours past midnight, start exceeds end and this range is
        // empty. The hours and minutes ranges then reach into yesterday and, being checked first,
        // take precedence over the yesterday range.
        todayEarly.start = dayStart;
        todayEarly.end = hours.start;

        final TimeRange yesterday = ranges[YESTERDAY];
        yesterday.start = dayStart - DateUtils.DAY_IN_MILLIS;
        yesterday.end = dayStart;

        final TimeRange early = ranges[TYPE_EARLY];
        early.start = Long.MIN_VALUE;
        early.end = yesterday.start;
    }

    @Override
    protected TimeRange[] buildRanges(Context context) {
        final TimeRange[] ranges = new TimeRange[COUNT];
        for (int i = 0; i < COUNT; i++) {
            ranges[i] = createRange(i);
        }
        return ranges;
    }

    /**
     * A resource of 0 means none. The future and early ranges get a date pattern but no label,
     * while justNow, minutes and hours get a label but no pattern.
     */
    protected TimeRange createRange(final int type) {
        switch (type) {
            case TYPE_FUTURE:
                return createRange(type, 0, R.string.news_time_MMM_dd);
            case TYPE_TODAY:
                return createRange(type, R.string.news_time_today, R.string.news_time_HH_mm);
            case TYPE_JUST_NOW:
                return createRange(type, R.string.news_time_just_now, 0);
            case TYPE_MINUTES:
                return createRange(type, R.string.news_time_minutes, 0);
            case TYPE_HOURS:
                return createRange(type, R.string.news_time_hours, 0);
            case TYPE_TODAY_EARLY:
                return createRange(type, R.string.news_time_today, R.string.news_time_HH_mm);
            case YESTERDAY:
                return createRange(type, R.string.news_time_yesterday, R.string.news_time_HH_mm);
            case TYPE_EARLY:
                return createRange(type, 0, R.string.news_time_MMM_dd);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Counts use the now captured by refreshRanges and are truncated differences. The label acts
     * as a format pattern that takes one int. Example: with now at 10:00, a time of 08:50 is 70
     * minutes back, and 70 / 60 gives 1 hour.
     */
    @Override
    protected String formatRange(TimeRange range, GregorianCalendar calendar, long time) {
        final long now = this.now;
        switch (range.type) {
            case TYPE_FUTURE:
            case TYPE_EARLY:
                return range.formatDate(calendar);
            case TYPE_TODAY:
            case TYPE_TODAY_EARLY:
                return range.formatWithLabel(calendar);
            case TYPE_JUST_NOW:
                return range.getLabel();
            case TYPE_MINUTES: {
                // Minutes-range times are more than 1 and at most 60 minutes back. Truncation
                // gives 1 to 60, and a time exactly one hour back is shown as 59.
                final int minutes = MathHelp.range((int) ((now - time) / DateUtils.MINUTE_IN_MILLIS),
                        1, 59);
                return String.format(Locale.US, range.getLabel(), minutes);
            }
            case TYPE_HOURS: {
                // Hours-range times are more than 1 and at most 4 hours back. A time exactly four
                // hours back truncates to 4 and is shown as 3.
                final int hours = MathHelp.range((int) ((now - time) / DateUtils.HOUR_IN_MILLIS),
                        1, 3);
                return String.format(Locale.US, range.getLabel(), hours);
            }
            case YESTERDAY: {
                return range.formatLabeledTime(calendar);
            }
        }
        // Reached only for a type with no case, which none of the eight built ranges has.
        return "";
    }

    // Exits the process when this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . u t i l s . N e w s T i m e T e x t S o u r c e H v "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
