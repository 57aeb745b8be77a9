/*
 * Encodes a time-of-day period in one int. The low byte is an index into PERIOD_MAP, and the
 * second byte marks night, so 259 is index 3 at night. Helpers split such a value with masks, map
 * a bare index back to a full value, and replace daytime values with the dark-mode value.
 */
package com.ixlalor.weathereffect;

public class Period {
    public static final int PERIOD_COUNT = 5;
    public static final int PERIOD_DARK_MODE = 260;
    public static final int PERIOD_DAYTIME = 0;
    /**
     * The second byte of a period value: 256 here means night and 0 means day.
     */
    private static final int PERIOD_DAY_NIGHT_MASK = 65280;
    private static final int PERIOD_DAY_NIGHT_SHIFT = 8;
    public static final int PERIOD_DEFAULT = 0;
    private static final int PERIOD_MASK = 255;
    public static final int PERIOD_MORNING = 0;
    private static final int MINUTES_PER_DAY = 1440;
    private static final int MINUTES_PER_HOUR = 60;
    public static final int PERIOD_NIGHT = 259;
    public static final int PERIOD_NIGHTFALL = 2;
    public static final int PERIOD_NIGHTTIME = 256;
    /**
     * Entries are in index order, so entry i has low byte i. PERIOD_NOON is a compile-time
     * constant, so it resolves to 1 even though it is declared below.
     */
    public static final int[] PERIOD_MAP = new int[]{
            PERIOD_MORNING, Period.PERIOD_NOON,
            PERIOD_NIGHTFALL, PERIOD_NIGHT, PERIOD_DARK_MODE
    };
    public static final int PERIOD_NOON = 1;

    /**
     * Only daytime periods are replaced. Night values such as 259 keep their value even when
     * darkMode is true.
     */
    static int checkDarkMode(int period, boolean darkMode) {
        if (darkMode && isDaytime(period)) {
            return PERIOD_DARK_MODE;
        }
        return period;
    }

    private static int getPeriodIndex(int period) {
        return period & PERIOD_MASK;
    }

    public static int getDayNightPeriod(int period) {
        return period & PERIOD_DAY_NIGHT_MASK;
    }

    public static boolean isDaytime(int period) {
        return Period.getDayNightPeriod(period) == PERIOD_DAYTIME;
    }

    /**
     * For 259, masking gives 256 and the shift gives 1; any daytime value gives 0.
     */
    public static int getDayNightIndex(int period) {
        return Period.getDayNightPeriod(period) >> PERIOD_DAY_NIGHT_SHIFT;
    }

    /**
     * Out-of-range indexes fall back to 0, so index 7 returns PERIOD_MORNING while index 3 returns
     * 259.
     */
    public static int getPeriodByIndex(int index) {
        int safeIndex;
        if (index < 0 || index >= PERIOD_COUNT) {
            safeIndex = 0;
        } else {
            safeIndex = index;
        }
        return PERIOD_MAP[Period.getSafePeriodIndex(safeIndex)];
    }

    /**
     * Takes a full period value, drops the day/night byte and keeps the low byte if it is below
     * PERIOD_COUNT. For example, 259 gives 3, while 300 gives 44 and so falls back to 0.
     */
    static int getSafePeriodIndex(int period) {
        int index = Period.getPeriodIndex(period);
        if (index >= 0 && index < PERIOD_COUNT) {
            return index;
        }
        return Period.getPeriodIndex(0);
    }
}
