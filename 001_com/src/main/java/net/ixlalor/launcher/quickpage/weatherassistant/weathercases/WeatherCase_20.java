/*
 * Defines an advice case matching rainfall, snowfall and ice NO, air quality LOW and UVI MIDDLE,
 * with no temperature status in the mask. The constructor sets the UV animation and advice 20
 * through WeatherCaseBase, and metCondition tests one combined mask.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;

public class WeatherCase_20 extends WeatherCaseBase {
    public WeatherCase_20(int index) {
        super(index);
        setLottieAnimString("weather_assistant_uv.json");
        setAdviceResourceName("weather_assistant_advice_20");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // With no temperature term, every forecast that satisfies WeatherCase_08 or WeatherCase_13
        // satisfies this mask as well.
        long targetStatus = WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_MIDDLE.getStatus();

        return (forecastStatus & targetStatus) == targetStatus;
    }
}
