/*
 * Maps a weather type code and a period value to the asset path of a background image. Sunny
 * daytime weather picks its image by the period's low-byte index alone. Every other type looks up
 * a 25-slot table indexed by the type code itself, choosing the night table when the period's
 * second byte is 256 and the daytime table otherwise. Type codes outside 0..24 fall back to slot
 * 0, the default overcast image.
 */
package com.ixlalor.weathereffect;

public class WeatherBgType {
    public static final int BREEZE = 19;
    private static final String BG_BREEZE = "bg/bg_breeze.png";
    public static final int CLOUDY = 4;
    private static final String BG_CLOUDY = "bg/bg_overcast.png";
    public static final int DEFAULT = 0;
    private static final String BG_DEFAULT = "bg/bg_overcast.png";
    public static final int FOG = 13;
    private static final String BG_FOG = "bg/bg_overcast.png";
    public static final int HAIL = 2;
    private static final String BG_HAIL = "bg/bg_overcast.png";
    public static final int HAZE = 24;
    private static final String BG_HAZE = "bg/bg_overcast.png";
    public static final int HEAVY_RAIN = 8;
    public static final int HEAVY_SNOW = 12;
    private static final String BG_HEAVY_SNOW = "bg/bg_heavy_snow.png";
    public static final int LIGHT_RAIN = 6;
    public static final int LIGHT_SNOW = 10;
    private static final String BG_LIGHT_SNOW = "bg/bg_light_snow.png";
    public static final int MIDDLE_RAIN = 7;
    public static final int MIDDLE_SNOW = 11;
    private static final String BG_MIDDLE_SNOW = "bg/bg_middle_snow.png";
    public static final int MISTY = 22;
    private static final String BG_MISTY = "bg/bg_overcast.png";
    public static final int OVERCAST = 5;
    private static final String BG_OVERCAST = "bg/bg_overcast.png";
    public static final int RAIN_TUNING = 23;
    private static final String BG_RAIN = "bg/bg_overcast.png";
    public static final int SAND_DUST = 14;
    private static final String BG_SAND_DUST = "bg/bg_sand_dust.png";
    public static final int SHOWER = 21;
    private static final String BG_SHOWER = "bg/bg_overcast.png";
    public static final int SLEET = 17;
    private static final String BG_SLEET = "bg/bg_sleet.png";
    public static final int SMOG = 15;
    private static final String BG_SMOG = "bg/bg_overcast.png";
    public static final int STORM = 20;
    private static final String BG_STORM = "bg/bg_storm.png";
    private static final String BG_SUN_DAY_MORNING = "bg/bg_sun_morning.png";
    /**
     * Indexed by the period's low byte in PERIOD_MAP order: morning, noon, nightfall, night and
     * dark mode. The last two both show the night image.
     */
    private static final String[] BG_SUN_DAY_TABLE = new String[]{BG_SUN_DAY_MORNING, "bg/bg_sun_noon.png", "bg/bg_sun_nightfall.png", "bg/bg_night.png", "bg/bg_night.png"};
    public static final int SUN_DAY = 1;
    private static final String BG_SUN_DAY_NIGHTFALL = "bg/bg_sun_nightfall.png";
    private static final String BG_SUN_DAY_NOON = "bg/bg_sun_noon.png";
    public static final int SUN_NIGHT = 3;
    public static final int THUNDERSHOWER = 9;
    public static final int THUNDERSTORM = 16;
    private static final String BG_THUNDER_SHOWER = "bg/bg_overcast.png";
    public static final int THUNDERSHOWERWITHHAIL = 18;
    private static final String BG_THUNDER_SHOWER_HAIL = "bg/bg_thundershower_hail.png";
    /**
     * Indexed directly by the weather type value, so slot i must stay aligned with the constant
     * whose value is i, from DEFAULT at 0 to HAZE at 24. A new type needs a slot appended here and
     * in BG_TABLE_NIGHT.
     */
    private static final String[] BG_TABLE_DAYTIME = new String[]{
            BG_DEFAULT, BG_SUN_DAY_NOON, BG_HAIL, BG_OVERCAST, BG_CLOUDY, BG_RAIN,
            BG_RAIN, BG_RAIN, BG_RAIN, BG_RAIN, BG_LIGHT_SNOW, BG_MIDDLE_SNOW,
            BG_HEAVY_SNOW, BG_FOG, BG_SAND_DUST, BG_SMOG, BG_THUNDER_SHOWER,
            BG_SLEET, BG_THUNDER_SHOWER_HAIL, BG_BREEZE, BG_STORM,
            BG_SHOWER, BG_MISTY, BG_RAIN, BG_HAZE
    };
    private static final String BG_NIGHT_SMOG = "bg/bg_night_smog.png";
    private static final String BG_NIGHT = "bg/bg_night.png";
    /**
     * Uses the same 25-slot layout as the daytime table. Only slot 15, SMOG, differs from the
     * plain night image.
     */
    private static final String[] BG_TABLE_NIGHT = new String[]{BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT_SMOG, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT, BG_NIGHT};

    /**
     * SUN_DAY ignores the night byte and relies on the index, so period 259 reaches bg_night.png
     * through the sun table. Other types use the night table only when the day/night byte equals
     * 256. For example, SMOG at 259 gives bg_night_smog.png, and SMOG at 0 gives bg_overcast.png.
     */
    public static String getWeatherBg(int weatherType, int period) {
        if (weatherType == SUN_DAY) {
            return getSunDayBg(Period.getSafePeriodIndex(period));
        }
        if (Period.getDayNightPeriod(period) == Period.PERIOD_NIGHTTIME) {
            return BG_TABLE_NIGHT[getSafeTypeIndex(weatherType)];
        }
        return BG_TABLE_DAYTIME[getSafeTypeIndex(weatherType)];
    }

    /**
     * The argument is already a safe index, and masking again leaves values 0 to 4 unchanged.
     */
    private static String getSunDayBg(int periodIndex) {
        return BG_SUN_DAY_TABLE[Period.getSafePeriodIndex(periodIndex)];
    }

    /**
     * The bound comes from the daytime table's length, which the night table shares. Type 99 or -1
     * returns 0, the DEFAULT slot.
     */
    static int getSafeTypeIndex(int weatherType) {
        if (weatherType < 0 || weatherType >= BG_TABLE_DAYTIME.length) {
            return 0;
        }
        return weatherType;
    }
}
