package net.ixlalor.launcher.util;

import android.view.View;

/**
 * Several alpha values of one view, each set on its own channel; the view shows their product.
 */
public class MultiValueAlpha {

    private final View mView;
    private final AlphaProperty[] mProperties;

    public MultiValueAlpha(View view, int size) {
        mView = view;
        mProperties = new AlphaProperty[size];
        for (int i = 0; i < size; i++) {
            mProperties[i] = new AlphaProperty();
        }
    }

    public AlphaProperty getProperty(int index) {
        // The index must be below the size given to the constructor.
        return mProperties[index];
    }

    /** One channel of the view's alpha. */
    public class AlphaProperty {
        /**
         * Each channel starts at 1 so channels never set do not dim the view.
         */
        private float mValue = 1;

        public void setValue(float value) {
            mValue = value;
            // Product of all channels: 0.5 and 0.4 give 0.2. Any channel at 0 hides the view, and
            // an alpha set on the view elsewhere is overwritten.
            float alpha = 1;
            for (AlphaProperty property : mProperties) {
                alpha *= property.mValue;
            }
            mView.setAlpha(alpha);
        }

        public float getValue() {
            return mValue;
        }
    }
}
