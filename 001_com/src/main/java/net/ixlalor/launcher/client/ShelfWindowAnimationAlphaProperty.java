package net.ixlalor.launcher.client;

import android.util.FloatProperty;
import android.util.Property;

import net.ixlalor.launcher.util.MultiValueAlpha;

/**
 * The alpha property to be modified in shelf window animation.
 */
public interface ShelfWindowAnimationAlphaProperty {
    /** For the main alpha value of a page. */
    public static final int MAIN_ALPHA_CHANNEL_INDEX = 0;
    /** For the alpha value changed by shelf window animation. */
    public static final int SHELF_ANIMATION_ALPHA_CHANNEL_INDEX = 1;
    /** The total count of the alpha channels. */
    public static final int ALPHA_CHANNEL_COUNT = 2;

    /**
     * Index must be below ALPHA_CHANNEL_COUNT, using one of the channel constants above.
     */
    MultiValueAlpha.AlphaProperty getAlphaProperty(int index);

    /**
     * A property wrapper around the <code>alpha</code> functionality handled by the
     * {@link MultiValueAlpha.AlphaProperty#setValue(float)} and
     * {@link MultiValueAlpha.AlphaProperty#getValue()} methods.
     */
    Property<MultiValueAlpha.AlphaProperty, Float> MULTI_ALPHA_PROPERTY = new FloatProperty<MultiValueAlpha.AlphaProperty>("multi_alpha_property") {

        @Override
        public void setValue(MultiValueAlpha.AlphaProperty object, float value) {
            object.setValue(value);
        }

        @Override
        public Float get(MultiValueAlpha.AlphaProperty object) {
            return object.getValue();
        }
    };
}
