/*
 * Decides whether air quality counts as improved from three integer inputs, returning a yes or no
 * outcome that carries its flag bit from WeatherConditions.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.conditions;

/**
 *  Judgment method：
 *      1.Current air quality <= 100 AND
 *      2.Air quality difference >= 5 AND
 *      3.PM and NO2 difference flag == 1
 */
public enum WeatherConditionG_AQ_Improved {

    WEATHER_CONDITION_NO(WeatherConditions.WEATHER_CONDITION_G_NO),
    WEATHER_CONDITION_YES(WeatherConditions.WEATHER_CONDITION_G_YES);

    private long status;

    WeatherConditionG_AQ_Improved(long status) {
        this.status = status;
    }

    public long getStatus() {
        return status;
    }

    public int getStatusDefinition() {
        int definition = -1;
        // NO gives 0 and YES gives 1.
        definition = status == WeatherConditions.WEATHER_CONDITION_G_NO ? 0 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_G_YES ? 1 : definition;
        return definition;
    }

    public static WeatherConditionG_AQ_Improved getCondition(int aqi, int aqDiff, int pmAndNo2Diff) {
        // All three tests must hold. For example, aqi 80, aqDiff 5 and flag 1 give YES, while the
        // same values with flag 2, or with aqi 101, give NO.
        if (aqi <= 100 && aqDiff >= 5 && pmAndNo2Diff == 1) {
            return WEATHER_CONDITION_YES;
        } else {
            return WEATHER_CONDITION_NO;
        }
    }
}
