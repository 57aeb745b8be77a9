/*
 * Maps a 24-hour rainfall amount to a yes or no outcome, each holding its rainfall flag bit from
 * WeatherConditions.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.conditions;

/**
 *  Rainfall condition
 */
public enum WeatherConditionB_Rainfall {

    WEATHER_CONDITION_NO(WeatherConditions.WEATHER_CONDITION_B_NO),
    WEATHER_CONDITION_YES(WeatherConditions.WEATHER_CONDITION_B_YES);

    private long status;

    WeatherConditionB_Rainfall(long status) {
        this.status = status;
    }

    public long getStatus() {
        return status;
    }

    public int getStatusDefinition() {
        int definition = -1;
        // NO gives 0 and YES gives 1.
        definition = status == WeatherConditions.WEATHER_CONDITION_B_NO ? 0 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_B_YES ? 1 : definition;
        return definition;
    }

    public static WeatherConditionB_Rainfall getCondition(double rainfall24h) {
        // Only a strictly positive amount counts as rain, so 0, negative values and NaN all give
        // NO.
        if (rainfall24h > 0) {
            return WeatherConditionB_Rainfall.WEATHER_CONDITION_YES;
        }
        return WeatherConditionB_Rainfall.WEATHER_CONDITION_NO;
    }

}
