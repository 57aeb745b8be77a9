package com.ixlalor.weathereffect.hail;

import com.ixlalor.weathereffect.rain.RainConfig;

/**
 * The hail presets: each falls as the rain preset it names, whose hail flag picks the hail
 * shader and textures.
 */
public enum HailConfig {
    /** Hail that falls with rain in a thunder shower. */
    HAIL_WITH_RAIN_THUNDER(RainConfig.HAIL);

    /**
     * The rain preset this hail falls as; HailSprite passes it to the RainSprite constructor.
     */
    final RainConfig mRainConfig;

    HailConfig(RainConfig rainConfig) {
        mRainConfig = rainConfig;
    }
}
