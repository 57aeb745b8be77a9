/*
 * Weather case that matches a temperature drop with no rain, snow or ice, low air quality and low
 * UV. It sets its animation, advice resource and status name at construction. metCondition tests a
 * combined status against a fixed bit mask built from the condition enums.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.WeatherStatus;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;

/**
 *
 *  Temperature drop: the condition is:
 *          *** The highest and the lowest temperature of a day after tomorrow will be lower 5 degrees or more than that of tomorrow. ***
 */
public class WeatherCase_01 extends WeatherCaseBase {

    public WeatherCase_01(int priority) {
        super(priority);
        setLottieAnimString("weather_assistant_temperature_drop.json");
        setAdviceResourceName("weather_assistant_advice_1");
        setName(WeatherStatus.WEATHER_STATUS_1);
    }

    @Override
    public boolean metCondition(long weatherStatus) {
        // The mask sets bits 1, 5, 8, 11, 14 and 20, so its value is 2 + 32 + 256 + 2048 + 16384 +
        // 1048576 = 1067298.
        long weatherCondition1 = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_DOWN.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_LOW.getStatus();

        // Every mask bit must be set in the status; any other bits in weatherStatus are ignored.
        return (weatherStatus & weatherCondition1) == weatherCondition1;
    }
}
