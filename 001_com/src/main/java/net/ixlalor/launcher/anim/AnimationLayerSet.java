/*
 * Animator listener that puts each registered view on a hardware layer while an animation runs and
 * then restores the layer type the view had when the animation started. Views are keys in a map,
 * so adding the same view twice keeps a single entry.
 */
package net.ixlalor.launcher.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class AnimationLayerSet extends AnimatorListenerAdapter {
    private final HashMap<View, Integer> layerTypes = new HashMap<>();

    public void addView(View v) {
        if (v != null) {
            this.layerTypes.put(v, Integer.valueOf(v.getLayerType()));
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        for (Map.Entry<View, Integer> entry : this.layerTypes.entrySet()) {
            View v = entry.getKey();
            // The type is read again here, so any change made between addView and the start is
            // what gets restored. buildLayer runs only for attached, visible views, since it
            // throws for a detached view.
            entry.setValue(Integer.valueOf(v.getLayerType()));
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) {
                v.buildLayer();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (Map.Entry<View, Integer> entry : this.layerTypes.entrySet()) {
            entry.getKey().setLayerType(entry.getValue().intValue(), null);
        }
    }
}
