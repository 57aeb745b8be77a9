/*
 * Defines an advice case that matches a forecast with temperature FLAT and rainfall YES, using the
 * rain animation; the constructor sets its names through WeatherCaseBase.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;

public class WeatherCase_15 extends WeatherCaseBase {
    public WeatherCase_15(int index) {
        super(index);
        setLottieAnimString("weather_assistant_rain.json");
        setAdviceResourceName("weather_assistant_advice_15");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_FLAT.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_YES.getStatus();

        // The bits of both statuses must be set, and no other status is named in the mask.
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
