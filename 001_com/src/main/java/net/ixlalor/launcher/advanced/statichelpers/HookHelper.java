/*
 * Exposes two weather-background values: a preference flag that reads true when it is unset, and a
 * color array.
 */
package net.ixlalor.launcher.advanced.statichelpers;

public class HookHelper {

    static {
        checkPkg();
    }

    public static boolean getShowWeatherBackground() {
        return PreferencesManager.getInstance().getBoolean("pref_show_weather_background", true);
    }

    public static int[] getWeatherBackgroundColor() {
        // A new three-element array of zeros is built on each call, so callers may modify it
        // freely.
        return new int[]{
                0,
                0,
                0
        };
    }

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . s t a t i c h e l p e r s . H o o k H e l p e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
