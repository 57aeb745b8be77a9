// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.view.RenderNodeAnimatorWrapper (not in
// android-all): a host android.view.RenderNodeAnimator over a canvas property.
package com.ixlalor.inner.view;

import android.view.RenderNodeAnimator;
import android.view.View;

import com.ixlalor.inner.graphics.CanvasPropertyWrapper;

public class RenderNodeAnimatorWrapper {
    private final RenderNodeAnimator mAnimator;

    public RenderNodeAnimatorWrapper(CanvasPropertyWrapper paintProperty, int paintField, float finalValue) {
        mAnimator = new RenderNodeAnimator(paintProperty.getProperty(), paintField, finalValue);
    }

    public RenderNodeAnimatorWrapper(CanvasPropertyWrapper floatProperty, float finalValue) {
        mAnimator = new RenderNodeAnimator(floatProperty.getProperty(), finalValue);
    }

    public void setTarget(View view) {
        mAnimator.setTarget(view);
    }
}
