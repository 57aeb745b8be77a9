/*
 * Weather case that matches a temperature drop with snow but no rain or ice, low air quality and
 * low UV. It sets its animation, advice resource and status name at construction. metCondition
 * tests the status against a fixed bit mask.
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
 *  Possibility of precipitation as follows: snow, the condition:
 *          *** The highest and the lowest temperature of a day after tomorrow will be lower 5 degrees or more than that of tomorrow. ***
 *
 */
public class WeatherCase_03 extends WeatherCaseBase {

    public WeatherCase_03(int priority) {
        super(priority);
        setLottieAnimString("weather_assistant_temperature_drop.json");
        setAdviceResourceName("weather_assistant_advice_3");
        setName(WeatherStatus.WEATHER_STATUS_3);
    }

    @Override
    public boolean metCondition(long weatherStatus) {
        // Snowfall YES is bit 9 in place of bit 8, so the mask is 2 + 32 + 512 + 2048 + 16384 +
        // 1048576 = 1067554.
        long weatherCondition3 = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_DOWN.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_YES.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_LOW.getStatus();

        // Every mask bit must be set in the status; any other bits in weatherStatus are ignored.
        return (weatherStatus & weatherCondition3) == weatherCondition3;
    }
}
