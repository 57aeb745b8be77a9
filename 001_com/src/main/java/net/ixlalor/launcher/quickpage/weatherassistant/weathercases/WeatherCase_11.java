/*
 * Defines an advice case matching temperature UP, rainfall, snowfall and ice NO, air quality
 * MIDDLE and AQ_Improved NO. The constructor registers index with WeatherCaseBase and sets the
 * warm-up animation and advice 11. metCondition compares the forecast against one combined mask.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionG_AQ_Improved;

public class WeatherCase_11 extends WeatherCaseBase {
    public WeatherCase_11(int index) {
        super(index);
        setLottieAnimString("weather_assistant_warm_up.json");
        setAdviceResourceName("weather_assistant_advice_11");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // The mask contains the single air-quality MIDDLE status that WeatherCase_18 checks for,
        // so any forecast that satisfies this case also satisfies WeatherCase_18.
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_UP.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_MIDDLE.getStatus()
                | WeatherConditionG_AQ_Improved.WEATHER_CONDITION_NO.getStatus();
        // Bits in forecastStatus outside the mask are ignored.
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
