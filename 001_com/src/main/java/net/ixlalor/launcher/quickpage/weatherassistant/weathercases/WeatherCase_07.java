/*
 * Defines one advice case that reports true when a forecast status carries temperature DOWN,
 * rainfall, snowfall and ice NO, air quality HIGH and AQ_Improved NO. The constructor hands index
 * to WeatherCaseBase and sets the animation and advice resource that go with this case.
 * metCondition then tests the forecast against a single bit mask.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionG_AQ_Improved;

public class WeatherCase_07 extends WeatherCaseBase {
    public WeatherCase_07(int index) {
        super(index);
        setLottieAnimString("weather_assistant_temperature_drop.json");
        setAdviceResourceName("weather_assistant_advice_7");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // All six statuses are ORed into one mask, so changing any single term changes which
        // forecasts match.
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_DOWN.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_HIGH.getStatus()
                | WeatherConditionG_AQ_Improved.WEATHER_CONDITION_NO.getStatus();

        return (forecastStatus & targetStatus) == targetStatus;
    }
}
