/*
 * Defines an advice case matching rainfall, snowfall and ice NO, air quality LOW and UVI HIGH,
 * with no temperature status in the mask. It differs from WeatherCase_20 only in the UVI level.
 * The constructor sets the UV animation and advice 21 through WeatherCaseBase.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;

public class WeatherCase_21 extends WeatherCaseBase {
    public WeatherCase_21(int index) {
        super(index);
        setLottieAnimString("weather_assistant_uv.json");
        setAdviceResourceName("weather_assistant_advice_21");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // Forecasts that meet WeatherCase_09 or WeatherCase_14 also meet this mask, because their
        // masks add only a temperature status to it.
        long targetStatus = WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_HIGH.getStatus();

        return (forecastStatus & targetStatus) == targetStatus;
    }
}
