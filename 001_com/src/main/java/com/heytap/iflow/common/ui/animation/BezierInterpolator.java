/*
 * Shared cubic Bezier interpolators. Each PathInterpolator takes the two control points (x1, y1,
 * x2, y2) of a curve from (0,0) to (1,1), which maps animation time to progress.
 */
package com.heytap.iflow.common.ui.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Control points curves.
 *
 */
public final class BezierInterpolator {

    /**
     * Both control points have y equal to 1, so progress rises quickly and flattens well before
     * the end.
     */
    public static final Interpolator EASE_CURVE = new PathInterpolator(0.25F, 1F, 0.25F, 1F);

    public static final Interpolator EASE_IN_CURVE = new PathInterpolator(0.42F, 0F, 1F, 1F);          //ease-in ( easeIn )

    public static final Interpolator EASE_OUT_CURVE = new PathInterpolator(0F, 0F, 0.58F, 1F);         //ease-out ( easeOut )

    public static final Interpolator EASE_IN_OUT_CURVE = new PathInterpolator(0.42F, 0F, 0.58F, 1F);   //ease-in-out ( easeInOut )

    public static final Interpolator TRANSFORM_CURVE = new PathInterpolator(0.4F, 0F, 0.2F, 1F);       //用于translate, scale或者rotate等变换

    public static final Interpolator SUBLIST_ALPHA_CURVE = new PathInterpolator(0.0F, 0.0F, 0.33F, 1.0F);   //用于子列表透明度变化曲线

    /**
     * It uses the same control points as TRANSFORM_CURVE, so the two produce identical timing.
     */
    public static final Interpolator SUBLIST_MANAGER_CURVE = new PathInterpolator(0.4F, 0F, 0.2F, 1F);       //用于子列表管理组件pop out曲线

    /**
     * With x1 at 0.57 and y1 at 0, progress starts slowly and speeds up toward the end, the
     * opposite of the pop-out curve.
     */
    public static final Interpolator SUBLIST_MANAGER_CURVE_HIDE = new PathInterpolator(0.57F, 0F, 0.85F, 1F);       //用于子列表管理组件hide out曲线

    static {
        // Class initialisation runs checkPkg, which exits the process if loading the named class
        // throws.
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . a n i m a t i o n . B e z i e r I n t e r p o l a t o r ".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
    }

}
