/*
 * Defines an advice case that matches a forecast with temperature DOWN, rainfall, snowfall and ice
 * NO, air quality LOW and UVI MIDDLE. The constructor passes index to WeatherCaseBase and sets the
 * temperature-drop animation and advice 8. metCondition tests the forecast against one combined
 * mask.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;

public class WeatherCase_08 extends WeatherCaseBase {

    public WeatherCase_08(int index) {
        super(index);
        setLottieAnimString("weather_assistant_temperature_drop.json");
        setAdviceResourceName("weather_assistant_advice_8");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_DOWN.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_MIDDLE.getStatus();

        // Every bit of targetStatus must be set in forecastStatus, and extra bits are ignored; for
        // example, a target of binary 0110 accepts 0111 but rejects 0100.
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
