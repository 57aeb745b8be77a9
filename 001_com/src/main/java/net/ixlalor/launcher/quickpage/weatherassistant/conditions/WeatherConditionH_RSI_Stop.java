package net.ixlalor.launcher.quickpage.weatherassistant.conditions;

/**
 *  Judgment method：
 *                          | Today | Tomorrow | Day after tomorrow
 *      --------------------|-------|----------|-------------------
 *      Possibility of rain |   0   |    0     |   0
 *      --------------------|-------|----------|-------------------
 *      UV level            |       |          |
 *                          | >= 5  |   == 1   |
 *
 */
public enum WeatherConditionH_RSI_Stop {

    /**
     * NO and YES use separate bits, so a case can require either one explicitly.
     */
    WEATHER_CONDITION_NO(WeatherConditions.WEATHER_CONDITION_H_NO),
    WEATHER_CONDITION_YES(WeatherConditions.WEATHER_CONDITION_H_YES);

    private long status;

    WeatherConditionH_RSI_Stop(long status) {
        this.status = status;
    }

    public long getStatus() {
        return status;
    }

    /**
     * Maps the status bit to an index: NO 0, YES 1, otherwise -1.
     */
    public int getStatusDefinition() {
        int definition = -1;
        definition = status == WeatherConditions.WEATHER_CONDITION_H_NO ? 0 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_H_YES ? 1 : definition;
        return definition;
    }

    /**
     *
     * @param todayPop            Probability of rain on today
     * @param tomorrowPop         Probability of rain on tomorrow
     * @param dayAfterTomorrowPop Probability of rain on day after tomorrow
     * @param todayUVLevel        UV level on today
     * @param tomorrowUVLevel     UV level on tomorrow
     */
    public static WeatherConditionH_RSI_Stop getCondition(int todayPop, int tomorrowPop, int dayAfterTomorrowPop, int todayUVLevel, int tomorrowUVLevel) {
        // YES needs zero rain chance on all three days, today's UV level at 5 or more, and
        // tomorrow's UV level exactly 1. Any other combination gives NO.
        if (todayPop == 0 && tomorrowPop == 0 && dayAfterTomorrowPop == 0 && todayUVLevel >= 5 && tomorrowUVLevel == 1) {
            return WEATHER_CONDITION_YES;
        } else {
            return WEATHER_CONDITION_NO;
        }
    }
}
