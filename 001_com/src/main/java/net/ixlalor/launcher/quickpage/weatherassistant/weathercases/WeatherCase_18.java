/*
 * Defines an advice case that matches any forecast whose status includes air quality MIDDLE, and
 * sets the smog animation and advice 18 through WeatherCaseBase.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;

public class WeatherCase_18 extends WeatherCaseBase{

    public WeatherCase_18(int index) {
        super(index);
        setLottieAnimString("weather_assistant_smog.json");
        setAdviceResourceName("weather_assistant_advice_18");
    }
    @Override
    public boolean metCondition(long forecastStatus) {
        // WeatherCase_11 also requires this status, so that case never matches unless this one
        // does.
        long targetStatus = WeatherConditionE_AirQuality.WEATHER_CONDITION_MIDDLE.getStatus();
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
