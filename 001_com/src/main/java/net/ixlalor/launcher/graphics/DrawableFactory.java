package net.ixlalor.launcher.graphics;

import android.content.Context;

import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.util.MainThreadInitializedObject;

/**
 * Makes the drawables of the launcher's icons.
 */
public class DrawableFactory {

    public static final MainThreadInitializedObject<DrawableFactory> INSTANCE =
            new MainThreadInitializedObject<>(context -> new DrawableFactory());

    public FastBitmapDrawable newIcon(BitmapInfo info) {
        return new FastBitmapDrawable(info.icon);
    }
}
