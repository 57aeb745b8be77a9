/*
 * Holds one public static build flag, set to true and not final.
 */
package net.ixlalor.launcher.config;

public class ProviderConfig {
    public static boolean IS_DOGFOOD_BUILD = true;
}
