/*
 * Views implementing this keep separate alpha channels, with index 0 the main one and index 1 used
 * by the shelf animation. MULTI_ALPHA_PROPERTY lets a single channel be read and written as a
 * float Property.
 */
package net.ixlalor.launcher.shelf;

import android.util.FloatProperty;
import android.util.Property;

import net.ixlalor.launcher.util.MultiValueAlpha;

public interface ShelfWindowAnimationAlphaProperty {
    int ALPHA_CHANNEL_COUNT = 2;
    int MAIN_ALPHA_CHANNEL_INDEX = 0;
    int SHELF_ANIMATION_ALPHA_CHANNEL_INDEX = 1;

    MultiValueAlpha.AlphaProperty getAlphaProperty(int index);

    Property<MultiValueAlpha.AlphaProperty, Float> MULTI_ALPHA_PROPERTY = new FloatProperty<MultiValueAlpha.AlphaProperty>(
            "multi_alpha_property") {
        @Override
        public void setValue(MultiValueAlpha.AlphaProperty property, float value) {
            property.setValue(value);
        }

        @Override
        public Float get(MultiValueAlpha.AlphaProperty property) {
            return property.getValue();
        }
    };
}
