/*
 * Buckets an air quality index into low, middle or high outcomes, each with its own flag bit from
 * WeatherConditions.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.conditions;

/**
 *  Air quality condition
 */
public enum WeatherConditionE_AirQuality {

    WEATHER_CONDITION_LOW(WeatherConditions.WEATHER_CONDITION_E_LOW),
    WEATHER_CONDITION_MIDDLE(WeatherConditions.WEATHER_CONDITION_E_MIDDLE),
    WEATHER_CONDITION_HIGH(WeatherConditions.WEATHER_CONDITION_E_HIGH);

    private long status;

    WeatherConditionE_AirQuality(long status) {
        this.status = status;
    }

    public long getStatus() {
        return status;
    }

    public int getStatusDefinition() {
        int definition = -1;
        // LOW, MIDDLE and HIGH give 0, 1 and 2.
        definition = status == WeatherConditions.WEATHER_CONDITION_E_LOW ? 0 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_E_MIDDLE ? 1 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_E_HIGH ? 2 : definition;
        return definition;
    }

    public static WeatherConditionE_AirQuality getCondition(double aqi) {
        // Both bounds of the middle band are inclusive: 99.9 gives LOW, 100 and 200 give MIDDLE,
        // and 200.5 gives HIGH. NaN fails both tests and gives HIGH.
        if (aqi < 100) {
            return WEATHER_CONDITION_LOW;
        } else if (100<= aqi && aqi <= 200) {
            return WEATHER_CONDITION_MIDDLE;
        } else {
            return WEATHER_CONDITION_HIGH;
        }
    }
}
