/*
 * Holds the quick page colours. A default Scheme is built at construction, and getCurrentScheme
 * falls back to it when no current scheme is set. Scheme is an inner class that reads its colours
 * from the outer helper's resources and theme when it is created. Schemes therefore have to be
 * built before destroySchemes clears mResources.
 */
package net.ixlalor.launcher.quickpage;

import android.content.Context;
import android.content.res.Resources;

import net.ixlalor.launcher.R;

public class SchemeHelper {
    private Context mContext;
    private Resources mResources;
    private Scheme mDefaultScheme;

    private Scheme mCurrentScheme;

    SchemeHelper(Context context, Resources resources) {
        mContext = context;
        mResources = resources;

        mDefaultScheme = new Scheme();
    }

    public Scheme getCurrentScheme() {
        return mCurrentScheme == null ? mDefaultScheme : mCurrentScheme;
    }

    /**
     * After this call getCurrentScheme returns null, because both scheme fields are cleared.
     */
    public void destroySchemes() {
        mDefaultScheme.destroy();
        mDefaultScheme = null;
        if (mCurrentScheme != null){
            mCurrentScheme.destroy();
            mCurrentScheme = null;
        }
        mResources = null;
    }

    public class Scheme {
        /**
         * Field initializers run when the Scheme is created, so all three colours are fixed at
         * that moment. A later theme change needs a new Scheme.
         */
        private int backgroundColor = mResources.getColor(android.R.color.transparent, mContext.getTheme());

        private int itemBackground = mResources.getColor(R.color.quick_page_item_background_color, mContext.getTheme());

        private int floatingButtonColor = mResources.getColor(R.color.floating_button_main_color, mContext.getTheme());

        Scheme() {
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getItemBackground() {
            return itemBackground;
        }

        public int getFloatingButtonColor() {
            return floatingButtonColor;
        }

        public void destroy(){

        }
    }
}
