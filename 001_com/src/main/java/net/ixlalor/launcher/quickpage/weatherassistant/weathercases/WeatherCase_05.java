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
 *  Possibility of freezing and precipitation:
 *          *** The highest and the lowest temperature of a day after tomorrow will be lower 5 degrees or more than that of tomorrow. ***
 *          *** A day after tomorrow, freeze point will appear. ***
 *          *** Possibility of precipitation as follows: rainy, hail, thunderstorms or snow.***
 */
public class WeatherCase_05 extends WeatherCaseBase {

    public WeatherCase_05(int priority) {
        super(priority);
        setLottieAnimString("weather_assistant_temperature_drop.json");
        setAdviceResourceName("weather_assistant_advice_5");
        setName(WeatherStatus.WEATHER_STATUS_5);
    }

    @Override
    public boolean metCondition(long weatherStatus) {

        // The shared part has temperature DOWN, ice YES, and low air quality and UV. Rain and snow
        // are added in two separate variants below.
        long weatherCondition5_base = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_DOWN.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_YES.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_LOW.getStatus();

        // The rain variant does not constrain the snowfall bits.
        long weatherCondition5_1 = weatherCondition5_base
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_YES.getStatus();

        // The snow variant does not constrain the rainfall bits.
        long weatherCondition5_2 = weatherCondition5_base
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_YES.getStatus();

        // Either variant is enough. Rain with snow and ice also matches, because both masks are
        // then satisfied.
        return (weatherStatus & weatherCondition5_1) == weatherCondition5_1
                || (weatherStatus & weatherCondition5_2) == weatherCondition5_2;
    }
}
