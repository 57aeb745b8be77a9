/*
 * Defines an advice case matching temperature UP, rainfall, snowfall and ice NO, air quality LOW
 * and UVI MIDDLE, which mirrors WeatherCase_08 with UP in place of DOWN. The constructor hands
 * index to WeatherCaseBase and sets the warm-up animation and advice 13. metCondition checks the
 * forecast against the mask.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;

public class WeatherCase_13 extends WeatherCaseBase {
    public WeatherCase_13(int index) {
        super(index);
        setLottieAnimString("weather_assistant_warm_up.json");
        setAdviceResourceName("weather_assistant_advice_13");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // A forecast that matches here also matches WeatherCase_20, whose mask is this one without
        // the temperature status.
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_UP.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_MIDDLE.getStatus();

        return (forecastStatus & targetStatus) == targetStatus;
    }
}
