/*
 * Uses six ranges and has no hours or yesterday slot. A time earlier today but more than an hour
 * back shows the today label with a time, and any time before today's midnight shows a day count.
 * Its constants are the array indexes, so buildRanges, computeRanges and formatRange rely on the
 * same order. getInstance does not create this variant.
 */
package com.heytap.iflow.main.iflow.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.heytap.iflow.common.util.MathHelp;
import com.heytap.iflow.main.R;

import java.util.GregorianCalendar;
import java.util.Locale;

public class NewsTimeTextSourceOv extends NewsTimeTextSource {
    static final int TYPE_FUTURE = 0;
    static final int TYPE_TODAY = 1;
    static final int TYPE_JUST_NOW = 2;
    static final int TYPE_MINUTES = 3;
    static final int TYPE_TODAY_EARLY = 4;
    static final int TYPE_EARLY = 5;
    static final int COUNT = 6;

    static {
        checkPkg();
    }

    public NewsTimeTextSourceOv(Context context) {
        super(context);
    }

    @Override
    protected void computeRanges(TimeRange[] ranges, long now, long dayStart, long dayEnd) {
        final TimeRange future = ranges[TYPE_FUTURE];
        future.start = dayEnd;
        future.end = Long.MAX_VALUE;

        final TimeRange today = ranges[TYPE_TODAY];
        today.start = now;
        today.end = dayEnd;

        final TimeRange justNow = ranges[TYPE_JUST_NOW];
        justNow.start = now - DateUtils.MINUTE_IN_MILLIS;
        justNow.end = now;

        final TimeRange minutes = ranges[TYPE_MINUTES];
        minutes.start = now - DateUtils.HOUR_IN_MILLIS;
        minutes.end = justNow.start;

        // Runs from midnight to one hour before now. In the first hour after midnight start
        // exceeds end, so this range is empty and the minutes range, checked earlier, covers the
        // end of yesterday.
        final TimeRange todayEarly = ranges[TYPE_TODAY_EARLY];
        todayEarly.start = dayStart;
        todayEarly.end = minutes.start;

        final TimeRange early = ranges[TYPE_EARLY];
        early.start = Long.MIN_VALUE;
        // Everything before today's midnight, including all of yesterday.
        early.end = dayStart;
    }

    @Override
    protected TimeRange[] buildRanges(Context context) {
        final TimeRange[] ranges = new TimeRange[COUNT];
        for (int i = 0; i < COUNT; i++) {
            ranges[i] = createRange(i);
        }
        return ranges;
    }

    protected TimeRange createRange(int type) {
        switch (type) {
            case TYPE_FUTURE:
                return createRange(type, 0, R.string.news_time_MMM_dd);
            case TYPE_TODAY:
                return createRange(type, R.string.news_time_today, R.string.news_time_HH_mm);
            case TYPE_JUST_NOW:
                return createRange(type, R.string.news_time_just_now, 0);
            case TYPE_MINUTES:
                return createRange(type, R.string.news_time_minutes, 0);
            case TYPE_TODAY_EARLY:
                return createRange(type, R.string.news_time_today, R.string.news_time_HH_mm);
            case TYPE_EARLY:
                // The early range has a label but no date pattern, and its label serves as the
                // format for the day count.
                return createRange(type, R.string.news_time_days, 0);
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    protected String formatRange(TimeRange range, GregorianCalendar calendar, long time) {
        final long now = this.now;
        switch (range.type) {
            case TYPE_FUTURE:
                return range.formatDate(calendar);
            case TYPE_TODAY:
                return range.formatWithLabel(calendar);
            case TYPE_JUST_NOW:
                return range.getLabel();
            case TYPE_MINUTES: {
                final int minutes = MathHelp.range((int) ((now - time) / DateUtils.MINUTE_IN_MILLIS),
                        1, 59);
                return String.format(Locale.US, range.getLabel(), minutes);
            }
            case TYPE_TODAY_EARLY:
                return range.formatWithLabel(calendar);
            // Days are truncated 24-hour spans back from now, clamped to 1 to 30. Example: with
            // now at 09:00, a time of 20:00 the day before is 13 hours back, which gives 0 and is
            // shown as 1. Anything 31 or more days old shows 30.
            case TYPE_EARLY: {
                final int days = MathHelp.range((int) ((now - time) / DateUtils.DAY_IN_MILLIS),
                        1, 30);
                return String.format(Locale.US, range.getLabel(), days);
            }
        }
        // Reached only for a type with no case above.
        return "";
    }

    // Exits the process when this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . u t i l s . N e w s T i m e T e x t S o u r c e O v "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
