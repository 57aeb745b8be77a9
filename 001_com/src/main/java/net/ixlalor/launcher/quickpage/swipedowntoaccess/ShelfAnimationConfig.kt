/*
 * Shared, process-wide animation tuning values for a swipe-down shelf, kept as mutable companion
 * fields so any caller can read them, or change them at runtime, for the vertical or horizontal
 * layout.
 */
package net.ixlalor.launcher.quickpage.swipedowntoaccess

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

class ShelfAnimationConfig {
    /**
     * VERTICAL and HORIZONTAL reuse the same field names, so callers choose a set by orientation.
     */
    class VERTICAL {
        companion object {
            var WEATHER_VIEW_ALPHA_FACTOR = 0f
            var WEATHER_VIEW_ALPHA_THRESOLD = 0f

            /**
             * A cubic Bezier from (0,0) to (1,1) with control points (0.4,0) and (0.3,1), giving a
             * slow start and an eased finish.
             */
            var WINDOW_ENTER_EXIT_INTERPOLATOR: Interpolator = PathInterpolator(0.4f, 0f, 0.3f, 1f)
            var WINDOW_ENTER_EXIT_DURATION: Int = 200

            var LIST_ITEM_ENTER_INTERPOLATOR: Interpolator = PathInterpolator(0.4f, 0f, 0f, 1f)
            var LIST_ITEM_OFFEST_FACTOR: Int = 2580                        //list item init offset factor
            var LIST_ITEM_ANIMATION_DURATION: Int = 425
            var LIST_ITEM_ANIMATION_MIN_DURATION: Int = 500

            var WEATHER_VIEW_ENTER_DURATION: Int = 500
            var WEATHER_VIEW_EXIT_DURATION: Int = 315
            var MASK_VIEW_BEGIN_FROM: Float = 1f
        }
    }

    class HORIZONTAL {
        companion object {
            var WEATHER_ANIMATION_LEGACY = false
            var WEATHER_VIEW_ALPHA_FACTOR = 0f
            var WEATHER_VIEW_ALPHA_THRESOLD = 0f

            var WINDOW_ENTER_EXIT_INTERPOLATOR_TYPE1: Interpolator = PathInterpolator(0f, 0f, 0.3f, 1f)
            /**
             * Differs from TYPE1 only in its first control point, (0,0.5) instead of (0,0), which
             * pulls the curve upward so progress climbs faster early on.
             */
            var WINDOW_ENTER_EXIT_INTERPOLATOR_TYPE2: Interpolator = PathInterpolator(0f, 0.5f, 0.3f, 1f)
            var WINDOW_ENTER_DURATION: Int = 485
            var WINDOW_EXIT_DURATION: Int = 300
            var WEATHER_MOVE_DURATION: Int = 356
            var WEATHER_SHOW_DURATION: Int = 619

            var LIST_ITEM_ENTER_INTERPOLATOR: Interpolator = PathInterpolator(0.4f, 0f, 0.3f, 1f)
            var LIST_ITEM_OFFEST_FACTOR: Int = 605
            var LIST_ITEM_ANIMATION_DURATION: Int = 425
            var LIST_ITEM_ANIMATION_MIN_DURATION: Int = 500
            var LIST_FIRST_ITEM_INIT_POSTION_DENOMINATOR = 20
            var WEATHER_VIEW_ENTER_DURATION: Int = 500
            var WEATHER_VIEW_EXIT_DURATION: Int = 100
            var MASK_VIEW_BEGIN_FROM: Float = 1f
        }
    }
}
