/*
 * Defines one single-bit long flag for every outcome of every weather condition group. The groups
 * sit at separate bit positions, so no two constants share a bit. One flag per group is ORed into
 * a combined status, which weather cases test with a mask: A_DOWN | B_NO is 2 | 32 = 34.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.conditions;

/**
 * All weather conditions
 */
public class WeatherConditions {

    // Temperature differences
    public static final long WEATHER_CONDITION_A_FLAT            = (1L << 0);
    public static final long WEATHER_CONDITION_A_DOWN            = (1L << 1);
    public static final long WEATHER_CONDITION_A_UP              = (1L << 2);
    /**
     * The OTHER outcome has its own bit, so a status can record it alongside the other groups.
     */
    public static final long WEATHER_CONDITION_A_OTHER           = (1L << 3);

    // Rainfall
    public static final long WEATHER_CONDITION_B_NO              = (1L << 5);
    /**
     * The rainfall group starts at bit 5, leaving bit 4 free after the temperature group.
     */
    public static final long WEATHER_CONDITION_B_YES             = (1L << 6);

    // Snowfall
    public static final long WEATHER_CONDITION_C_NO              = (1L << 8);
    public static final long WEATHER_CONDITION_C_YES             = (1L << 9);

    // Ice
    public static final long WEATHER_CONDITION_D_NO              = (1L << 11);
    public static final long WEATHER_CONDITION_D_YES             = (1L << 12);

    // Air quality
    public static final long WEATHER_CONDITION_E_LOW             = (1L << 14);
    public static final long WEATHER_CONDITION_E_MIDDLE          = (1L << 15);
    public static final long WEATHER_CONDITION_E_HIGH            = (1L << 16);

    // UV level
    public static final long WEATHER_CONDITION_F_LOW             = (1L << 20);
    public static final long WEATHER_CONDITION_F_MIDDLE          = (1L << 21);
    public static final long WEATHER_CONDITION_F_HIGH            = (1L << 22);

    // Improvement of air quality
    public static final long WEATHER_CONDITION_G_NO              = (1L << 25);
    public static final long WEATHER_CONDITION_G_YES             = (1L << 26);

    // RSI condition
    public static final long WEATHER_CONDITION_H_NO              = (1L << 30);
    /**
     * The 1L literal keeps this a positive long, 2147483648. An int shift by 31 would give a
     * negative value instead.
     */
    public static final long WEATHER_CONDITION_H_YES             = (1L << 31);

}
