/*
 * Defines an advice case matching temperature FLAT, rainfall, snowfall and ice NO, air quality
 * LOW, UVI LOW and AQ_Improved YES. The constructor passes index to WeatherCaseBase and sets the
 * go-out animation and advice 22. metCondition needs every bit of all seven statuses to be present
 * in the forecast.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionG_AQ_Improved;

public class WeatherCase_22 extends WeatherCaseBase {
    public WeatherCase_22(int index) {
        super(index);
        setLottieAnimString("weather_assistant_go_out.json");
        setAdviceResourceName("weather_assistant_advice_22");
    }

    @Override
    public boolean metCondition(long forecastStatus) {
        // Compared with WeatherCase_23, this mask asks for AQ_Improved YES instead of NO and names
        // no WeatherConditionH_RSI_Stop status.
        long targetStatus = WeatherConditionA_TemperatureDiff.WEATHER_CONDITION_FLAT.getStatus()
                | WeatherConditionB_Rainfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionC_Snowfall.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionD_Ice.WEATHER_CONDITION_NO.getStatus()
                | WeatherConditionE_AirQuality.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionF_UVI.WEATHER_CONDITION_LOW.getStatus()
                | WeatherConditionG_AQ_Improved.WEATHER_CONDITION_YES.getStatus();

        // Bits outside the mask are ignored, so extra statuses in the forecast never block a
        // match.
        return (forecastStatus & targetStatus) == targetStatus;
    }
}
