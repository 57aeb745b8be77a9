package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionG_AQ_Improved;

/**
 *
 *  Temperature drop with moderate air quality that is not improving:
 *          *** The highest and the lowest temperature of a day after tomorrow will be lower 5 degrees or more than that of tomorrow. ***
 *          *** No rain, snow or ice. ***
 *          *** Air quality is middle and not improved. ***
 */
public class WeatherCase_06 extends WeatherCaseBase {


    /**
     * Only the priority, animation and advice name are set here, so getName() returns null unless
     * it is set elsewhere.
     */
    public WeatherCase_06(int priority) {
        super(priority);
        setLottieAnimString("weather_assistant_temperature_drop.json");
        setAdviceResourceName("weather_assistant_advice_6");
    }

    @Override
    public boolean metCondition(long weatherStatus) {


        // Requires temperature DOWN, no rain, snow or ice, MIDDLE air quality and air quality not
        // improved. The UV bits are not checked.
        long weatherCondition6 = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_DOWN.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_MIDDLE.getStatus()
                | WeatherConditionG_AQ_Improved.WEATHER_CONDITION_NO.getStatus();

        // Matches only when every required bit is present in the status. Extra set bits are
        // ignored.
        return (weatherStatus & weatherCondition6) == weatherCondition6;

    }
}
