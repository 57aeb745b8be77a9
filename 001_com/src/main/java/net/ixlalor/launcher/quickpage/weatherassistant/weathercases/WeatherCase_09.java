/*
 * Defines an advice case matching temperature DOWN, rainfall, snowfall and ice NO, air quality LOW
 * and UVI HIGH, and it differs from WeatherCase_08 only in the UVI level. The constructor passes
 * index to WeatherCaseBase and sets the animation and advice names. metCondition checks the
 * forecast against one mask.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;

public class WeatherCase_09 extends WeatherCaseBase{
    public WeatherCase_09(int index) {
        super(index);
        setLottieAnimString("weather_assistant_temperature_drop.json");
        setAdviceResourceName("weather_assistant_advice_9");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // Any forecast that meets this mask also meets the smaller mask of WeatherCase_21, so both
        // cases can report true for the same forecast.
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_DOWN.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_HIGH.getStatus();

        return (forecastStatus & targetStatus) == targetStatus;
    }
}
