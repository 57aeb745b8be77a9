/*
 * Buckets a UV index into low, middle or high outcomes, each with its own flag bit from
 * WeatherConditions.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.conditions;

/**
 *  UVI condition
 */
public enum WeatherConditionF_UVI {

    WEATHER_CONDITION_LOW(WeatherConditions.WEATHER_CONDITION_F_LOW),
    WEATHER_CONDITION_MIDDLE(WeatherConditions.WEATHER_CONDITION_F_MIDDLE),
    WEATHER_CONDITION_HIGH(WeatherConditions.WEATHER_CONDITION_F_HIGH);

    private long status;

    WeatherConditionF_UVI(long status) {
        this.status = status;
    }

    public long getStatus() {
        return status;
    }

    public int getStatusDefinition() {
        int definition = -1;
        // LOW, MIDDLE and HIGH give 0, 1 and 2.
        definition = status == WeatherConditions.WEATHER_CONDITION_F_LOW ? 0 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_F_MIDDLE ? 1 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_F_HIGH ? 2 : definition;
        return definition;
    }

    public static WeatherConditionF_UVI getCondition(double uvi) {
        // Here 5 belongs to LOW and 8 to HIGH: 5 gives LOW, 5.1 and 7.9 give MIDDLE, and 8 gives
        // HIGH. NaN fails both tests and gives HIGH.
        if (uvi <= 5) {
            return WEATHER_CONDITION_LOW;
        } else if (5 < uvi && uvi < 8) {
            return WEATHER_CONDITION_MIDDLE;
        } else {
            return WEATHER_CONDITION_HIGH;
        }
    }
}
