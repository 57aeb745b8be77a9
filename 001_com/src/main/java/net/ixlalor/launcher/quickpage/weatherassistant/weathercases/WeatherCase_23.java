/*
 * Defines an advice case matching temperature FLAT, rainfall, snowfall and ice NO, air quality
 * LOW, UVI LOW, AQ_Improved NO and WeatherConditionH_RSI_Stop YES. The constructor passes index to
 * WeatherCaseBase and sets advice 23 and the go-out animation it shares with WeatherCase_22.
 * metCondition requires all eight statuses.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionG_AQ_Improved;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionH_RSI_Stop;

public class WeatherCase_23 extends WeatherCaseBase {
    public WeatherCase_23(int index) {
        super(index);
        setLottieAnimString("weather_assistant_go_out.json");
        setAdviceResourceName("weather_assistant_advice_23");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // All eight statuses are ORed into one mask, and the forecast must contain every bit of
        // it.
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_FLAT.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionG_AQ_Improved.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionH_RSI_Stop.WEATHER_CONDITION_YES.getStatus();

        // For example, with a target of binary 1010, a forecast of 1011 passes, while 1000 fails
        // because one required bit is missing.
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
