/*
 * Classifies a temperature forecast into one of four temperature-difference outcomes, each
 * carrying a single-bit flag from WeatherConditions that can be ORed into a combined weather
 * status. Two classifiers are offered: one reads a single index difference, the other reads the
 * high and low differences. Both return WEATHER_CONDITION_OTHER when there is no forecast or only
 * today's data.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.conditions;

import net.ixlalor.launcher.quickpage.weatherassistant.weatherdata.TemperatureForecast;

/**
 *  Temperature differences condition
 */
public enum WeatherConditionA_TemperatureDiff {

    WEATHER_CONDITION_FLAT(WeatherConditions.WEATHER_CONDITION_A_FLAT),
    WEATHER_CONDITION_DOWN(WeatherConditions.WEATHER_CONDITION_A_DOWN),
    WEATHER_CONDITION_UP(WeatherConditions.WEATHER_CONDITION_A_UP),
    WEATHER_CONDITION_OTHER(WeatherConditions.WEATHER_CONDITION_A_OTHER);

    /**
     * Single-bit flag taken from WeatherConditions; each constant here has a different bit.
     */
    private long status;

    WeatherConditionA_TemperatureDiff(long status) {
        this.status = status;
    }

    public long getStatus() {
        return status;
    }

    public int getStatusDefinition() {
        // At most one line below can match, since the flags are distinct bits. FLAT, DOWN and UP
        // give 0, 1 and 2, while WEATHER_CONDITION_OTHER matches none and keeps -1.
        int definition = -1;
        definition = status == WeatherConditions.WEATHER_CONDITION_A_FLAT ? 0 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_A_DOWN ? 1 : definition;
        definition = status == WeatherConditions.WEATHER_CONDITION_A_UP ? 2 : definition;
        return definition;
    }

    /**
     * Build temperature differences condition for China city
     * @return return the condition
     */
    public static WeatherConditionA_TemperatureDiff getConditionChina(TemperatureForecast temperatureForecast) {
        if (temperatureForecast == null || temperatureForecast.isOnlyTodayData()) {
            return WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_OTHER;
        }

        int diffDIndex = temperatureForecast.getDIndexDiff();
        // A positive difference gives DOWN, zero gives FLAT and a negative one gives UP; for
        // example 3 gives DOWN and -2 gives UP.
        return diffDIndex > 0 ? WEATHER_CONDITION_DOWN : (diffDIndex == 0 ? WEATHER_CONDITION_FLAT : WEATHER_CONDITION_UP);
    }

    /**
     * Build temperature differences condition for global cities, except for China
     * @return return the condition
     */
    public static WeatherConditionA_TemperatureDiff getConditionGlobal(TemperatureForecast temperatureForecast) {
        if (temperatureForecast == null || temperatureForecast.isOnlyTodayData()) {
            return WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_OTHER;
        }

        double highDiff = temperatureForecast.getHighDiff();
        double lowDiff = temperatureForecast.getLowDiff();

        // Both differences must reach 5 in the same direction. Mixed or smaller values fall to
        // FLAT: high -6 with low -4 gives FLAT, and so does high 6 with low -6.
        if (highDiff <= -5 && lowDiff <= -5) {
            return WEATHER_CONDITION_DOWN;
        } else if(highDiff >= 5 && lowDiff >= 5) {
            return WEATHER_CONDITION_UP;
        } else {
            return WEATHER_CONDITION_FLAT;
        }
    }
}
