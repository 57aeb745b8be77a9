/*
 * Defines an advice case matching temperature FLAT together with air quality HIGH, sharing the
 * smog animation with WeatherCase_18; the constructor sets the names through WeatherCaseBase.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;

public class WeatherCase_19 extends WeatherCaseBase {
    public WeatherCase_19(int index) {
        super(index);
        setLottieAnimString("weather_assistant_smog.json");
        setAdviceResourceName("weather_assistant_advice_19");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_FLAT.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_HIGH.getStatus();
        // The forecast must hold the bits of both statuses for this to return true.
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
