/*
 * Enumerates fixed sun setups, each pairing a texture path with a scale and a screen position that
 * SunEffect passes to its shader.
 */
package com.ixlalor.weathereffect.sunny;

import com.valberen.gdxlite.math.Vector2;

public enum  SunnyConfig {
    MORNING_CLOUDY("sunny/sun03.png",1f,
            new Vector2(0.43f,0.175f)),
    MORNING_CLOUDY_QHD("sunny/sun03.png",1f,
            new Vector2(0.56f, 0.22f)),
    MORNING_CLOUDY_SHELF("sunny/sun03.png",0.95f,
            new Vector2(0.36f,0.16f)),
    MORNING_CLOUDY_SHELF_QHD("sunny/sun03.png",1.25f,
            new Vector2(0.35f,0.16f));

    public final String mAssetPath;
    /**
     * Multiplies the texture's pixel size to give the sun size sent to the shader.
     */
    public final float mAssetScale;
    public final Vector2 mSunPosition;

    SunnyConfig(String assetPath, float assetScale, Vector2 sunPosition) {
        mAssetPath = assetPath;
        mAssetScale = assetScale;
        mSunPosition = sunPosition;
    }
}
