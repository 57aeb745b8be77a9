/*
 * Translates a WeatherProvider.WeatherData reading into the plain Int codes and colors a weather
 * view consumes. All three functions are stateless lookups on the companion object. Each branches
 * on weatherData.weatherCode, matched against the weatherCode of each WeatherProvider.WEATHER_TYPE
 * entry, and two of them also branch on isDay. A code that matches no listed entry falls through
 * to a fixed default, so callers get a value for any code.
 */
package net.ixlalor.launcher.quickpage.weather

import net.ixlalor.launcher.WeatherProvider

class WeatherViewUtils {
    companion object {
        /**
         * Returned by getWeatherType for SUNNY_INTERVALS, CLOUDY, NONE and any unmatched code, so
         * all those cases share one type value.
         */
        const val DEFAULT_WEATHER_TYPE = 4

        /**
         * Get weather type
         */
        fun getWeatherType(weatherData: WeatherProvider.WeatherData): Int {
            // Branches are tested top to bottom against the provider's codes and the first equal
            // one wins; for example a HAIL code returns 2 and RAINSTORM returns 20.
            return when (weatherData.weatherCode) {
                WeatherProvider.WEATHER_TYPE.SUNNY.weatherCode -> 1
                WeatherProvider.WEATHER_TYPE.SUNNY_INTERVALS.weatherCode -> DEFAULT_WEATHER_TYPE
                WeatherProvider.WEATHER_TYPE.CLOUDY.weatherCode -> DEFAULT_WEATHER_TYPE
                WeatherProvider.WEATHER_TYPE.OVERCAST.weatherCode -> 5
                WeatherProvider.WEATHER_TYPE.DRIZZLE.weatherCode -> 6
                WeatherProvider.WEATHER_TYPE.RAIN.weatherCode -> 7
                // SHOWER and RAINSTORM map to 21 and 20, and HURRICANE and HAZE map to 22 and 24;
                // these lie outside the 1 to 14 run used by the other codes.
                WeatherProvider.WEATHER_TYPE.SHOWER.weatherCode -> 21
                WeatherProvider.WEATHER_TYPE.DOWNPOUR.weatherCode -> 8
                WeatherProvider.WEATHER_TYPE.RAINSTORM.weatherCode -> 20
                // SLEET and FLURRY both map to 10, so callers cannot tell them apart from this
                // result alone.
                WeatherProvider.WEATHER_TYPE.SLEET.weatherCode -> 10
                WeatherProvider.WEATHER_TYPE.FLURRY.weatherCode -> 10
                WeatherProvider.WEATHER_TYPE.SNOW.weatherCode -> 11
                WeatherProvider.WEATHER_TYPE.SNOWSTORM.weatherCode -> 12
                WeatherProvider.WEATHER_TYPE.HAIL.weatherCode -> 2
                WeatherProvider.WEATHER_TYPE.THUNDERSHOWER.weatherCode -> 9
                WeatherProvider.WEATHER_TYPE.SANDSTORM.weatherCode -> 14
                WeatherProvider.WEATHER_TYPE.FOG.weatherCode -> 13
                WeatherProvider.WEATHER_TYPE.HURRICANE.weatherCode -> 22
                WeatherProvider.WEATHER_TYPE.HAZE.weatherCode -> 24
                WeatherProvider.WEATHER_TYPE.NONE.weatherCode -> DEFAULT_WEATHER_TYPE
                else -> DEFAULT_WEATHER_TYPE
            }
        }

        /**
         * Get weather period
         */
        fun getWeatherPeriod(weatherData: WeatherProvider.WeatherData): Int {
            // Daytime always yields 0 whatever the code; at night a SUNNY code yields 3 and every
            // other code yields 256, e.g. isDay false with a RAIN code takes the last branch.
            return if (!weatherData.isDay && WeatherProvider.WEATHER_TYPE.SUNNY.weatherCode == weatherData.weatherCode) {
                3
            } else if (weatherData.isDay) {
                0
            } else if (WeatherProvider.WEATHER_TYPE.SUNNY.weatherCode == weatherData.weatherCode) {
                3
            } else {
                256
            }
        }

        /**
         * Picks a status bar color per weather code, with separate day and night values chosen by
         * isDay for every listed code except NONE.
         */
        fun getWeatherStatusBarColor(weatherData: WeatherProvider.WeatherData): Int {
            return when (weatherData.weatherCode) {
                WeatherProvider.WEATHER_TYPE.SUNNY.weatherCode -> if (weatherData.isDay) {
                    // These hex literals exceed Int.MAX_VALUE and so are Longs in Kotlin; toInt()
                    // keeps the low 32 bits, giving the packed color as a negative Int with FF in
                    // the top byte.
                    0xFF1E6DBA.toInt()
                } else {
                    0xFF19212C.toInt()
                }
                WeatherProvider.WEATHER_TYPE.SUNNY_INTERVALS.weatherCode -> if (weatherData.isDay) {
                    0xFF1E6DBA.toInt()
                } else {
                    0xFF0C0D12.toInt()
                }
                WeatherProvider.WEATHER_TYPE.CLOUDY.weatherCode -> if (weatherData.isDay) {
                    0xFF1E6DBA.toInt()
                } else {
                    0xFF090E14.toInt()
                }
                WeatherProvider.WEATHER_TYPE.OVERCAST.weatherCode -> if (weatherData.isDay) {
                    0xFF83868B.toInt()
                } else {
                    0xFF1F2227.toInt()
                }
                WeatherProvider.WEATHER_TYPE.DRIZZLE.weatherCode -> if (weatherData.isDay) {
                    0xFF14618D.toInt()
                } else {
                    0xFF18192E.toInt()
                }
                WeatherProvider.WEATHER_TYPE.RAIN.weatherCode -> if (weatherData.isDay) {
                    0xFF114C76.toInt()
                } else {
                    0xFF101125.toInt()
                }
                WeatherProvider.WEATHER_TYPE.SHOWER.weatherCode -> if (weatherData.isDay) {
                    0xFF096398.toInt()
                } else {
                    0xFF002245.toInt()
                }
                WeatherProvider.WEATHER_TYPE.DOWNPOUR.weatherCode -> if (weatherData.isDay) {
                    0xFF0B3E69.toInt()
                } else {
                    0xFF100F21.toInt()
                }
                WeatherProvider.WEATHER_TYPE.RAINSTORM.weatherCode -> if (weatherData.isDay) {
                    0xFF02244A.toInt()
                } else {
                    0xFF111532.toInt()
                }
                // SLEET, FLURRY, SNOW and SNOWSTORM share the same day and night pair of colors.
                WeatherProvider.WEATHER_TYPE.SLEET.weatherCode -> if (weatherData.isDay) {
                    0xFF76799C.toInt()
                } else {
                    0xFF44466C.toInt()
                }
                WeatherProvider.WEATHER_TYPE.FLURRY.weatherCode -> if (weatherData.isDay) {
                    0xFF76799C.toInt()
                } else {
                    0xFF44466C.toInt()
                }
                WeatherProvider.WEATHER_TYPE.SNOW.weatherCode -> if (weatherData.isDay) {
                    0xFF76799C.toInt()
                } else {
                    0xFF44466C.toInt()
                }
                WeatherProvider.WEATHER_TYPE.SNOWSTORM.weatherCode -> if (weatherData.isDay) {
                    0xFF76799C.toInt()
                } else {
                    0xFF44466C.toInt()
                }
                WeatherProvider.WEATHER_TYPE.HAIL.weatherCode -> if (weatherData.isDay) {
                    0xFF395060.toInt()
                } else {
                    0xFF22272A.toInt()
                }
                // Both branches return the same value, so a thundershower gets one color
                // regardless of isDay.
                WeatherProvider.WEATHER_TYPE.THUNDERSHOWER.weatherCode -> if (weatherData.isDay) {
                    0xFF7F778F.toInt()
                } else {
                    0xFF7F778F.toInt()
                }
                WeatherProvider.WEATHER_TYPE.SANDSTORM.weatherCode -> if (weatherData.isDay) {
                    0xFF473A32.toInt()
                } else {
                    0xFF575046.toInt()
                }
                WeatherProvider.WEATHER_TYPE.FOG.weatherCode -> if (weatherData.isDay) {
                    0xFF516774.toInt()
                } else {
                    0xFF1C252C.toInt()
                }
                WeatherProvider.WEATHER_TYPE.HURRICANE.weatherCode -> if (weatherData.isDay) {
                    0xFF8989A1.toInt()
                } else {
                    0xFF1E2A3A.toInt()
                }
                WeatherProvider.WEATHER_TYPE.HAZE.weatherCode -> if (weatherData.isDay) {
                    0xFFD8D8D8.toInt()
                } else {
                    0xFF181B20.toInt()
                }
                // NONE and unknown codes ignore isDay and reuse the daytime color of SUNNY,
                // SUNNY_INTERVALS and CLOUDY.
                WeatherProvider.WEATHER_TYPE.NONE.weatherCode -> 0xFF1E6DBA.toInt()
                else -> 0xFF1E6DBA.toInt()
            }
        }
    }
}
