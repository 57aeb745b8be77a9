/*
 * Shows or hides the image by fading its alpha to 1 or 0 while resetting both scales to 1, either
 * at once or through a 225 ms property animation. A repeat call with the same target and an
 * unscaled view does nothing.
 */
package net.ixlalor.launcher.pageindicators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import net.ixlalor.launcher.anim.Interpolators;

public class AllAppsModeSwitchView extends ImageView {

    private static final String TAG = AllAppsModeSwitchView.class.getSimpleName();

    public AllAppsModeSwitchView(Context context) {
        this(context, null);
    }

    public AllAppsModeSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsModeSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void switchMode(boolean isAllAppsMode, boolean animate) {
        ViewPropertyAnimator switchAnim = animate();
        // Stops any fade still running, so an earlier target cannot finish after this call and
        // override the new state.
        switchAnim.cancel();
        float targetAlpha = isAllAppsMode ? 1 : 0;
        // Skips all work when alpha already equals the target and both scales are already 1.
        if (Float.compare(targetAlpha, getAlpha()) != 0
                || Float.compare(1, getScaleX()) != 0
                || Float.compare(1, getScaleY()) != 0) {
            if (animate) {
                switchAnim.alpha(targetAlpha)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(225)
                        .setInterpolator(Interpolators.PATH_4_0_3_1)
                        .start();
            } else {
                setAlpha(targetAlpha);
                setScaleX(1);
                setScaleY(1);
            }
        }
    }
}
