/*
 * Maps a 24-hour snowfall amount to a yes or no outcome, each holding its snowfall flag bit from
 * WeatherConditions.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.conditions;

/**
 *  Snowfall condition
 */
public enum WeatherConditionC_Snowfall {

    WEATHER_CONDITION_NO(WeatherConditions.WEATHER_CONDITION_C_NO),
    WEATHER_CONDITION_YES(WeatherConditions.WEATHER_CONDITION_C_YES);

    private long status;

    WeatherConditionC_Snowfall(long status) {
        this.status = status;
    }

    public long getStatus() {
        return status;
    }

    public int getStatusDefinition() {
        int definition = -1;
        // NO gives 0 and YES gives 1.
        definition = status == WeatherConditions.WEATHER_CONDITION_C_NO ? 0 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_C_YES ? 1 : definition;
        return definition;
    }

    public static WeatherConditionC_Snowfall getCondition(double snowfall24h) {
        // Only a strictly positive amount gives YES, so 0, negative values and NaN give NO.
        if (snowfall24h > 0) {
            return WeatherConditionC_Snowfall.WEATHER_CONDITION_YES;
        }
        return WeatherConditionC_Snowfall.WEATHER_CONDITION_NO;
    }

}
