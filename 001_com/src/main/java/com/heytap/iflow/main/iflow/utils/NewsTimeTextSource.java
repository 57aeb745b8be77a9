/*
 * Turns a timestamp into feed time text, either a label, a formatted date or both, by matching it
 * against an ordered array of time ranges. Subclasses create the ranges with buildRanges, which
 * runs at construction and again whenever the default language changes. On each call computeRanges
 * moves the range bounds relative to the current time and today's local midnight, and formatRange
 * renders the matched range. format is synchronized because it mutates the shared calendar, the
 * now, dayStart and dayEnd fields and the range bounds. getInstance hands out one shared instance.
 */
package com.heytap.iflow.main.iflow.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public abstract class NewsTimeTextSource {
    private final Context mContext;
    /**
     * Used first by refreshRanges to find midnight, then reset by format to the input time before
     * formatRange. It is used only inside the synchronized format.
     */
    private final GregorianCalendar calendar;

    /**
     * Bounds of the current local day as [dayStart, dayEnd). Both stay 0 until the first format
     * call.
     */
    protected long dayStart;
    protected long dayEnd;
    protected long now;
    /**
     * Checked in array order and the first range containing the time wins, so an earlier range
     * takes precedence wherever bounds overlap.
     */
    protected TimeRange[] ranges;

    private String language;

    static {
        checkPkg();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * mContext is assigned first because buildRanges runs from this constructor and the
     * subclasses' createRange reads it through getContext. Subclass instance fields are not yet
     * initialized at this point.
     */
    protected NewsTimeTextSource(Context context) {
        mContext = context.getApplicationContext();
        calendar = new GregorianCalendar();
        ranges = buildRanges(context);
        language = Locale.getDefault().getLanguage();
    }

    /**
     * Returns the text of the first range whose [start, end) holds time. It returns an empty
     * string if no range does or if ranges is null.
     */
    public synchronized String format(long time) {
        refreshRanges();
        // Set after refreshRanges, which moved the calendar to midnight, so formatRange sees the
        // input time.
        calendar.setTimeInMillis(time);
        TimeRange[] ranges = this.ranges;
        final int count = ranges != null ? ranges.length : 0;
        for (int i = 0; i < count; i++) {
            final TimeRange range = ranges[i];
            if (range.contains(time)) {
                return formatRange(range, calendar, time);
            }
        }
        return "";
    }

    protected abstract String formatRange(TimeRange range, GregorianCalendar calendar, long time);

    /**
     * Rebuilds the ranges when the default language changes, so labels and date patterns follow
     * it. An empty language keeps the old ranges.
     */
    private void refreshRanges() {
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(language) && !language.equals(this.language)) {
            this.language = language;
            this.ranges = buildRanges(mContext);
        }
        this.now = System.currentTimeMillis();
        // Recomputes midnight only when now has left the cached day, including when the clock was
        // set back before dayStart. On the first call both bounds are 0, so this branch runs.
        if (this.dayStart > this.now || this.now >= this.dayEnd) {
            final GregorianCalendar calendar = this.calendar;
            calendar.setTimeInMillis(this.now);
            // Keeps year, month and date but zeroes hour, minute and second in the default time
            // zone. Milliseconds need the separate set below.
            calendar.set(
                    calendar.get(GregorianCalendar.YEAR),
                    calendar.get(GregorianCalendar.MONTH),
                    calendar.get(GregorianCalendar.DATE),
                    0, 0, 0);
            calendar.set(GregorianCalendar.MILLISECOND, 0);
            this.dayStart = calendar.getTimeInMillis();
            // A fixed 24 hours after dayStart rather than the next calendar midnight; the two
            // differ on days with a clock shift.
            this.dayEnd = this.dayStart + DateUtils.DAY_IN_MILLIS;
        }
        // Runs on every call, because now moves even when the day does not.
        computeRanges(this.ranges, this.now, this.dayStart, this.dayEnd);
    }

    protected abstract void computeRanges(TimeRange[] ranges, long now, long dayStart, long dayEnd);

    protected abstract TimeRange[] buildRanges(Context context);

    /**
     * A resource id of 0 or less means no label or no pattern. The pattern is compiled with the
     * locale current at build time, which is why a language change rebuilds the ranges. A range
     * without a pattern has a null format.
     */
    protected final TimeRange createRange(int type, int labelRes, int timeFormatRes) {
        final Resources resources = getContext().getResources();
        final String label = labelRes > 0 ? resources.getString(labelRes) : null;
        final String format = timeFormatRes > 0 ? resources.getString(timeFormatRes) : null;
        final SimpleDateFormat simpleDateFormat = !TextUtils.isEmpty(format)
                ? new SimpleDateFormat(format, Locale.getDefault())
                : null;
        return new TimeRange(type, label, simpleDateFormat);
    }

    /**
     * Type, label and format are fixed at creation. start and end are rewritten by computeRanges
     * on every format call.
     */
    public static class TimeRange {
        public final int type;
        public final String label;
        public final SimpleDateFormat format;

        public long start;
        public long end;

        static {
            checkPkg();
        }

        public TimeRange(int type, String label, SimpleDateFormat format) {
            this.type = type;
            this.label = label;
            this.format = format;
        }

        /**
         * Half-open: start is inclusive and end is exclusive. When start is greater than or equal
         * to end, the range is empty.
         */
        public boolean contains(long time) {
            return this.start <= time && time < this.end;
        }

        /**
         * Needs a non-null format, that is, a range created with a pattern resource.
         */
        public String formatDate(final Calendar calendar) {
            return format.format(calendar.getTime());
        }

        public String getLabel() {
            return label;
        }

        /**
         * Joins the label and the formatted time with one space. A null label prints as the text
         * null.
         */
        public String formatWithLabel(final Calendar calendar) {
            return String.format(Locale.US, "%s %s", label, format.format(calendar.getTime()));
        }

        public String formatLabeledTime(Calendar calendar) {
            return String.format(Locale.US, "%s %s", label, format.format(calendar.getTime()));
        }

        // Exits the process when this class cannot be found under its expected name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . u t i l s . N e w s T i m e T e x t S o u r c e $ T i m e R a n g e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private static volatile NewsTimeTextSource instance;

    private static NewsTimeTextSource createSource(Context context) {
        return new NewsTimeTextSourceHv(context);
    }

    /**
     * Lazily creates the one shared source, always the Hv variant. Only the context of the first
     * call is kept; later arguments are ignored.
     */
    public static synchronized NewsTimeTextSource getInstance(Context context) {
        if (instance == null) {
            instance = createSource(context);
        }
        return instance;
    }

    // Exits the process when this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . u t i l s . N e w s T i m e T e x t S o u r c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
