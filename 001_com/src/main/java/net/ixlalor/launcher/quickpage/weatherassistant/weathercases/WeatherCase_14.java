/*
 * Defines an advice case matching temperature UP, rainfall, snowfall and ice NO, air quality LOW
 * and UVI HIGH, which mirrors WeatherCase_09 with UP in place of DOWN. The constructor sets the
 * warm-up animation and advice 14 through WeatherCaseBase, and metCondition requires every status
 * in one mask.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;

public class WeatherCase_14 extends WeatherCaseBase {
    public WeatherCase_14(int index) {
        super(index);
        setLottieAnimString("weather_assistant_warm_up.json");
        setAdviceResourceName("weather_assistant_advice_14");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // WeatherCase_21 asks for this mask minus the temperature status, so a forecast that
        // matches here matches that case too.
        long targetStatus =
                WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_UP.getStatus()
                        | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                        | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                        | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                        | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                        | WeatherConditionF_UVI.WEATHER_CONDITION_HIGH.getStatus();

        // Extra bits in forecastStatus are ignored.
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
