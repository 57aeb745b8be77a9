package com.ixlalor.weathereffect;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.valberen.gdxlite.utils.FileUtil;

/**
 * The GL surface the weather effects draw into; it tells them which host it belongs to and lets
 * them switch between continuous and on-demand rendering.
 */
public class WeatherSurfaceView extends GLSurfaceView implements Parasitism {

    private final HostType mHostType;

    public WeatherSurfaceView(Context context) {
        this(context, null, HostType.WEATHER);
    }

    /**
     * Inflated views carry no host type and belong to the weather host.
     */
    public WeatherSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, HostType.WEATHER);
    }

    public WeatherSurfaceView(Context context, HostType hostType) {
        this(context, null, hostType);
    }

    public WeatherSurfaceView(Context context, AttributeSet attrs, HostType hostType) {
        super(context, attrs);
        mHostType = hostType;
        // The effects load their shaders and textures from this app's assets.
        FileUtil.init(context);
    }

    @Override
    public HostType getHostType() {
        return mHostType;
    }

    /** Effects that animate ask for continuous rendering; still ones render on demand. */
    public void onContinuousRenderingChange(boolean continuousRendering) {
        // Like every render-mode call on GLSurfaceView, this is valid only once a renderer is set.
        // On demand, a frame is drawn only when requested.
        setRenderMode(continuousRendering ? RENDERMODE_CONTINUOUSLY : RENDERMODE_WHEN_DIRTY);
    }

    /** Asks for a frame; with force also while rendering continuously is off. */
    public void requestRender(boolean force) {
        // Without force a frame is asked for only in on-demand mode, since continuous mode draws
        // anyway.
        if (force || getRenderMode() == RENDERMODE_WHEN_DIRTY) {
            requestRender();
        }
    }
}
