package net.ixlalor.launcher.graphics;

import android.content.Context;

import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.ItemInfoWithIcon;
import net.ixlalor.launcher.util.MainThreadInitializedObject;

/**
 * Makes the drawables of the launcher's icons.
 */
public class DrawableFactory {

    public static final MainThreadInitializedObject<DrawableFactory> INSTANCE =
            new MainThreadInitializedObject<>(context -> new DrawableFactory());

    /**
     * The icon of the item.
     */
    public FastBitmapDrawable newIcon(Context context, ItemInfoWithIcon info) {
        // context is not used here. The drawable comes from the item alone.
        return new FastBitmapDrawable(info);
    }

    public FastBitmapDrawable newIcon(BitmapInfo info) {
        // Built from the bitmap alone. The colour in info is not passed on.
        return new FastBitmapDrawable(info.icon);
    }

    /**
     * The icon of an item whose app is being installed, with a ring showing the progress (the
     * drawable's level, 0 to 100).
     */
    public PreloadIconDrawable newPendingIcon(Context context, ItemInfoWithIcon info) {
        return new PreloadIconDrawable(info, context);
    }
}
