/*
 * Wraps a FrameLayout with a suppressible alpha: while suppression is on,
 * SEARCH_PLUS_VIEW_SUPPRESS_ALPHA ignores animated alpha writes and still reports the current
 * alpha.
 */
package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Property;
import android.widget.FrameLayout;

public class AllAppsSearchPlusView extends FrameLayout {
    /**
     * Animators set alpha through this property, so turning suppression on freezes the view at
     * whatever alpha it had when suppression began.
     */
    public static final Property<AllAppsSearchPlusView, Float> SEARCH_PLUS_VIEW_SUPPRESS_ALPHA = new FloatProperty<AllAppsSearchPlusView>("search_plus_view_suppress_alpha") {
        @Override
        public void setValue(AllAppsSearchPlusView object, float alpha) {
            if (!object.suppressAlpha()) {
                object.setAlpha(alpha);
            }
        }

        @Override
        public Float get(AllAppsSearchPlusView object) {
            return object.getAlpha();
        }
    };
    private boolean mSuppressAlpha;

    public AllAppsSearchPlusView(Context context) {
        super(context);
    }

    public AllAppsSearchPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllAppsSearchPlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the flag exactly as given, with no check on search or feature state, unlike
     * AllAppsPagedView.
     */
    public void setSuppressAlpha(boolean suppressAlpha) {
        this.mSuppressAlpha = suppressAlpha;
    }

    public boolean suppressAlpha() {
        return this.mSuppressAlpha;
    }
}
