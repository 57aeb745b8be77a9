/*
 * Contract for the image loader that ImageLoaderProxy forwards to. A loader can load an image into
 * a view with an optional placeholder, fetch a drawable of a given size through a Callback, or
 * cancel a view's load. The INITIALIZED fields run checkPkg when the interface or Callback is
 * initialized.
 */
package com.heytap.iflow.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IFlowImageLoader {
    // Runs the package check when the interface is initialized.
    boolean INITIALIZED = initialize();

    void loadDrawable(final String url, final int width, final int height, final Callback callback);

    /**
     * ImageLoaderProxy.load(url, target) passes a null placeholder, so implementations can receive
     * null here.
     */
    void load(final String url, final Drawable placeholder, final ImageView view);

    void cancelLoad(final ImageView view);

    public interface Callback {
        // Runs the package check when the interface is initialized.
        boolean INITIALIZED = initialize();

        void onResult(final Drawable drawable);

        static boolean initialize() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . i m a g e . I F l o w I m a g e L o a d e r $ C a l l b a c k ".replace(" ", ""));
            }
            catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static boolean initialize() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . i m a g e . I F l o w I m a g e L o a d e r ".replace(" ", ""));
        }
        catch (Exception e) {
            System.exit(0);
        }
    }
}
