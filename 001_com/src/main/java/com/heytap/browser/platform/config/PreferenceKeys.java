package com.heytap.browser.platform.config;

/**
 * The preference keys settings classes share; BaseSettings keeps its own keys.
 */
public interface PreferenceKeys {
}
