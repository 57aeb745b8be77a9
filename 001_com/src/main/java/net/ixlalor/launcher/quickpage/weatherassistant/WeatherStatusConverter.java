/*
 * Chooses the weather case for a forecast. getWeatherStatus evaluates eight condition types from
 * WeatherDataObject fields and ORs their status values into one bitmap. It returns the first entry
 * of the sorted case array whose metCondition accepts the bitmap, or null if none does.
 * getInstance parses JSON into a WeatherDataObject. The private toString recomputes the conditions
 * for a debug log line; temperature difference is the only condition that depends on whether the
 * build is the global SKU.
 */
package net.ixlalor.launcher.quickpage.weatherassistant;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionA_TemperatureDiff;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionB_Rainfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionC_Snowfall;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionD_Ice;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionE_AirQuality;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionF_UVI;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionG_AQ_Improved;
import net.ixlalor.launcher.quickpage.weatherassistant.conditions.WeatherConditionH_RSI_Stop;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCaseBase;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_01;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_02;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_03;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_04;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_05;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_06;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_07;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_08;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_09;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_10;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_11;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_12;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_13;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_14;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_15;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_16;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_17;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_18;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_19;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_20;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_21;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_22;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCase_23;
import net.ixlalor.launcher.quickpage.weatherassistant.weatherdata.WeatherDataObject;

import org.json.JSONObject;

public class WeatherStatusConverter {

    private static final String TAG = WeatherStatusConverter.class.getSimpleName();

    // All defined weather cases; sorted before matching.
    private static final WeatherCaseBase[] WEATHER_CASES = {
            new WeatherCase_01(1),
            new WeatherCase_02(2),
            new WeatherCase_03(3),
            new WeatherCase_04(4),
            new WeatherCase_05(5),
            new WeatherCase_06(6),
            new WeatherCase_07(7),
            new WeatherCase_08(8),
            new WeatherCase_09(9),
            new WeatherCase_10(10),
            new WeatherCase_11(11),
            new WeatherCase_12(12),
            new WeatherCase_13(13),
            new WeatherCase_14(14),
            new WeatherCase_15(15),
            new WeatherCase_16(16),
            new WeatherCase_17(17),
            new WeatherCase_18(18),
            new WeatherCase_19(19),
            new WeatherCase_20(20),
            new WeatherCase_21(21),
            new WeatherCase_22(22),
            new WeatherCase_23(23),
    };


    /**
     * Creates a fresh object and fills it through toData; this method reads no fields itself.
     */
    public static WeatherDataObject getInstance(JSONObject obj) {
        WeatherDataObject data = new WeatherDataObject();
        data.toData(obj);
        return data;
    }

    /**
     * Returns null for null data and when no case matches; postCard treats both as nothing to
     * post.
     */
    public static WeatherCaseBase getWeatherStatus(WeatherDataObject data) {
        if (data == null) {
            return null;
        }

        WeatherCaseBase ret = null;

        // Arrays.sort uses WeatherCaseBase's natural ordering, so the cases must be Comparable,
        // and it reorders the shared static array in place on every call. The loop below stops at
        // the first match, so this order sets the priority when several cases accept the same
        // bitmap.
        Arrays.sort(WEATHER_CASES);

        // The global SKU uses getConditionGlobal; any other build uses getConditionChina. Both
        // read the same temperature forecast.
        WeatherConditionA_TemperatureDiff cA = SkuHelper.isGlobalSku()
                ? WeatherConditionA_TemperatureDiff.getConditionGlobal(data.getTemperatureForecast())
                : WeatherConditionA_TemperatureDiff.getConditionChina(data.getTemperatureForecast());
        WeatherConditionB_Rainfall cB = WeatherConditionB_Rainfall.getCondition(data.getRainFall());
        WeatherConditionC_Snowfall cC = WeatherConditionC_Snowfall.getCondition(data.getSnowFall());
        WeatherConditionD_Ice cD = WeatherConditionD_Ice.getCondition(data.getIce());
        WeatherConditionE_AirQuality cE = WeatherConditionE_AirQuality.getCondition(data.getAirQuility());
        WeatherConditionF_UVI cF = WeatherConditionF_UVI.getCondition(data.getUVIndex());
        // Unlike the single-value conditions above, this combines air quality with
        // getContinuesSmoggingDays and the day icon.
        WeatherConditionG_AQ_Improved cG = WeatherConditionG_AQ_Improved.getCondition(
                data.getAirQuility(), data.getContinuesSmoggingDays(), data.getDayIcon());
        // Combines rain, snow, ice, getContinuesRainingDays and the day icon.
        WeatherConditionH_RSI_Stop cH = WeatherConditionH_RSI_Stop.getCondition(
                data.getRainFall(), data.getSnowFall(), data.getIce(),
                data.getContinuesRainingDays(), data.getDayIcon());

        // OR keeps every bit that any condition sets; for instance 0b0001 | 0b0100 gives 0b0101.
        long bitMap = cA.getStatus() | cB.getStatus() | cC.getStatus() | cD.getStatus()
                | cE.getStatus() | cF.getStatus() | cG.getStatus() | cH.getStatus();
        // The first accepting case wins; later cases are never checked.
        for (WeatherCaseBase conditionMap : WEATHER_CASES) {
            if (conditionMap.metCondition(bitMap)) {
                ret = conditionMap;
                break;
            }
        }

        // Logged for every non-null input, whether or not a case matched.
        Log.d(TAG, toString(data));

        return ret;
    }

    /**
     * Recomputes each condition rather than reusing getWeatherStatus's results, and prints
     * getStatusDefinition values instead of bitmap bits.
     */
    private static String toString(WeatherDataObject data) {
        WeatherConditionA_TemperatureDiff c = SkuHelper.isGlobalSku()
                ? WeatherConditionA_TemperatureDiff.getConditionGlobal(data.getTemperatureForecast())
                : WeatherConditionA_TemperatureDiff.getConditionChina(data.getTemperatureForecast());
        return String.format(Locale.getDefault(), "A=%d, B=%d, C=%d, D=%d, E=%d, F=%d, G=%d, H=%d",
            c.getStatusDefinition(),
            WeatherConditionB_Rainfall.getCondition(data.getRainFall()).getStatusDefinition(),
            WeatherConditionC_Snowfall.getCondition(data.getSnowFall()).getStatusDefinition(),
            WeatherConditionD_Ice.getCondition(data.getIce()).getStatusDefinition(),
            WeatherConditionE_AirQuality.getCondition(data.getAirQuility()).getStatusDefinition(),
            WeatherConditionF_UVI.getCondition(data.getUVIndex()).getStatusDefinition(),
            WeatherConditionG_AQ_Improved.getCondition(
                data.getAirQuility(), data.getContinuesSmoggingDays(), data.getDayIcon()
            ).getStatusDefinition(),
            WeatherConditionH_RSI_Stop.getCondition(
                data.getRainFall(), data.getSnowFall(), data.getIce(),
                data.getContinuesRainingDays(), data.getDayIcon()
            ).getStatusDefinition()
        );
    }
}
