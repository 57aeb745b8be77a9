/*
 * Defines an advice case that matches any forecast carrying ice YES, whatever else it holds. It
 * reuses the temperature-drop animation shared with WeatherCase_07 to _09 and sets advice 17
 * through WeatherCaseBase.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;

public class WeatherCase_17 extends WeatherCaseBase {
    public WeatherCase_17(int index) {
        super(index);
        setLottieAnimString("weather_assistant_temperature_drop.json");
        setAdviceResourceName("weather_assistant_advice_17");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        long targetStatus = WeatherConditionD_Ice.WEATHER_CONDITION_YES.getStatus();
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
