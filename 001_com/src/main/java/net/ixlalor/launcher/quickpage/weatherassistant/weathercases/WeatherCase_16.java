/*
 * Defines an advice case that matches whenever the forecast carries snowfall YES, whatever else it
 * holds, and sets the snow animation and advice 16 through WeatherCaseBase.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;

public class WeatherCase_16 extends WeatherCaseBase {
    public WeatherCase_16(int index) {
        super(index);
        setLottieAnimString("weather_assistant_snow.json");
        setAdviceResourceName("weather_assistant_advice_16");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        long targetStatus = WeatherConditionC_Snowfall.WEATHER_CONDITION_YES.getStatus();
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
