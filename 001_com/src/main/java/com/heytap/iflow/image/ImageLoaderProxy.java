/*
 * Process-wide holder that forwards every loader call to the IFlowImageLoader given to init. init
 * must run before getInstance, which otherwise throws IllegalStateException, and calling init
 * again replaces the instance. The class check in the static block runs on first use of the class.
 */
package com.heytap.iflow.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageLoaderProxy implements IFlowImageLoader {
    private static ImageLoaderProxy sInstance;
    private IFlowImageLoader mIFlowImageLoader;

    /**
     * A null loader is rejected here, and this constructor is the only place the delegate is set,
     * so the forwarding methods never see a null delegate.
     */
    private ImageLoaderProxy(final IFlowImageLoader iFlowImageLoader) {
        if (iFlowImageLoader == null) {
            throw new IllegalArgumentException("IFlowImageLoader cannot be null.");
        }
        mIFlowImageLoader = iFlowImageLoader;
    }

    public static void init(final IFlowImageLoader iFlowImageLoader) {
        sInstance = new ImageLoaderProxy(iFlowImageLoader);
    }

    public static ImageLoaderProxy getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Need to init instance.");
        }
        return sInstance;
    }

    @Override
    public void loadDrawable(final String url, final int width, final int height, final Callback callback) {
        mIFlowImageLoader.loadDrawable(url, width, height, callback);
    }

    @Override
    public void load(final String url, final Drawable placeHolder, final ImageView target) {
        mIFlowImageLoader.load(url, placeHolder, target);
    }

    @Override
    public void cancelLoad(final ImageView target) {
        mIFlowImageLoader.cancelLoad(target);
    }

    /**
     * Overload that loads with a null placeholder, as used by AutoImageView when none is set.
     */
    public void load(final String url, final ImageView target) {
        mIFlowImageLoader.load(url, null, target);
    }

    // Exits the process if this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . i m a g e . I m a g e L o a d e r P r o x y ".replace(" ", ""));
        }
        catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }
}
