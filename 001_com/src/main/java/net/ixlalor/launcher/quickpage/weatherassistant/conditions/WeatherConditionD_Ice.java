/*
 * Maps one numeric amount to a yes or no ice outcome, each holding its ice flag bit from
 * WeatherConditions.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.conditions;

/**
 *  Ice condition
 */
public enum WeatherConditionD_Ice {

    WEATHER_CONDITION_NO(WeatherConditions.WEATHER_CONDITION_D_NO),
    WEATHER_CONDITION_YES(WeatherConditions.WEATHER_CONDITION_D_YES);

    private long status;

    WeatherConditionD_Ice(long status) {
        this.status = status;
    }

    public long getStatus() {
        return status;
    }

    public int getStatusDefinition() {
        int definition = -1;
        // NO gives 0 and YES gives 1.
        definition = status == WeatherConditions.WEATHER_CONDITION_D_NO ? 0 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_D_YES ? 1 : definition;
        return definition;
    }

    public static WeatherConditionD_Ice getCondition(double snowfall24h) {
        // Any strictly positive argument gives YES; 0, negative values and NaN give NO.
        if (snowfall24h > 0) {
            return WeatherConditionD_Ice.WEATHER_CONDITION_YES;
        }
        return WeatherConditionD_Ice.WEATHER_CONDITION_NO;
    }

}
