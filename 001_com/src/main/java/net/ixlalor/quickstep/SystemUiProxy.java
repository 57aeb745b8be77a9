package net.ixlalor.quickstep;

import net.ixlalor.launcher.util.MainThreadInitializedObject;

/**
 * What the launcher asks of System UI: the alpha of the navigation bar's back button, kept as last
 * asked for so an animation can start from it.
 */
public class SystemUiProxy {

    public static final MainThreadInitializedObject<SystemUiProxy> INSTANCE =
            new MainThreadInitializedObject<>(context -> new SystemUiProxy());

    private float mLastBackButtonAlpha = 1f;

    public void setBackButtonAlpha(float alpha, boolean animate) {
        mLastBackButtonAlpha = alpha;
    }

    public float getLastBackButtonAlpha() {
        return mLastBackButtonAlpha;
    }
}
