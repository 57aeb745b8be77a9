/*
 * Fluent builder around one ShowTipsView created in the constructor. Each setter forwards to that
 * view and returns the builder. build hands back the same instance, so later setter calls still
 * change it.
 */
package net.ixlalor.launcher.allapps;

import android.app.Activity;
import android.view.View;

public class ShowTipsBuilder {
    ShowTipsView tipsView;

    public ShowTipsBuilder(Activity act) {
        tipsView = new ShowTipsView(act);
    }
    
    public ShowTipsBuilder setTarget(View target, int centerX, int centerY, int radius){
        tipsView.setTarget(target, centerX, centerY, radius);
        return this;
    }

    public ShowTipsBuilder setTarget(View target) {
        tipsView.setTarget(target);
        return this;
    }

    /** What runs when the tip is dismissed. */
    public ShowTipsBuilder setAction(Runnable action) {
        tipsView.setAction(action);
        return this;
    }

    public ShowTipsView build() {
        return tipsView;
    }

    public ShowTipsBuilder setTitle(String title) {
        tipsView.setTitle(title);
        return this;
    }
}
