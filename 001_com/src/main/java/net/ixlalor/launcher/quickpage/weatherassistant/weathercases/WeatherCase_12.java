/*
 * Defines an advice case matching temperature UP, rainfall, snowfall and ice NO, air quality HIGH
 * and AQ_Improved NO. It is WeatherCase_07 with the temperature direction reversed and a different
 * animation. The constructor sets its names through WeatherCaseBase, and metCondition tests one
 * bit mask.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionG_AQ_Improved;

public class WeatherCase_12 extends WeatherCaseBase {
    public WeatherCase_12(int index) {
        super(index);
        setLottieAnimString("weather_assistant_warm_up.json");
        setAdviceResourceName("weather_assistant_advice_12");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // Every one of the six ORed statuses must be present in forecastStatus; a forecast missing
        // any bit of the ice status, for example, returns false.
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_UP.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_HIGH.getStatus()
                | WeatherConditionG_AQ_Improved.WEATHER_CONDITION_NO.getStatus();
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
