/*
 * Defines an advice case that matches when the forecast carries temperature UP, air quality LOW
 * and UVI LOW, and it names no rainfall, snowfall or ice status. The constructor sets the warm-up
 * animation and advice name through WeatherCaseBase.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;

public class WeatherCase_10 extends WeatherCaseBase {
    public WeatherCase_10(int index) {
        super(index);
        setLottieAnimString("weather_assistant_warm_up.json");
        setAdviceResourceName("weather_assistant_advice_10");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_UP.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_LOW.getStatus();
        // Only the bits of the three ORed statuses are required, and any other set bits do not
        // matter.
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
