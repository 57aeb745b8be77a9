package com.ixlalor.searchplus.util.weather;

import com.ixlalor.searchplus.R;

/**
 * Maps the weather code sent by the weather provider (the launcher's codes 1001..1019) to the
 * card's weather icon; an unknown code gets the unknown-weather icon.
 */
public class WeatherResHelper {

    /**
     * Several codes share one icon, and 1015 belongs to the rain group rather than beside its
     * neighbours. Any code outside 1001..1019, such as 0 or a negative, gets the unknown icon.
     */
    public static int getWeatherIconResID(int weatherResId) {
        switch (weatherResId) {
            case 1001: // sunny
            case 1002: // sunny intervals
                return R.drawable.ic_weather_sunny;
            case 1003: // cloudy
            case 1004: // overcast
                return R.drawable.ic_weather_cloudy;
            case 1005: // drizzle
            case 1006: // rain
            case 1007: // shower
            case 1008: // downpour
            case 1009: // rainstorm
            case 1015: // thundershower
                return R.drawable.ic_weather_rain;
            case 1010: // sleet
            case 1011: // flurry
            case 1012: // snow
            case 1013: // snowstorm
            case 1014: // hail
                return R.drawable.ic_weather_snow;
            case 1016: // sandstorm
            case 1017: // fog
            case 1018: // hurricane
            case 1019: // haze
                return R.drawable.ic_weather_fog;
            default:
                return R.drawable.ic_weather_unknown;
        }
    }
}
