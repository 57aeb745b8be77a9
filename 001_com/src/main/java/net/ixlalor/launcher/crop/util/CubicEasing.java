package net.ixlalor.launcher.crop.util;

/**
 * Cubic easing equations for animations.
 */
public final class CubicEasing {

  /**
   * Easing equation for an animation that starts quickly and slows down as it
   * animates towards the end value.
   *
   * @param currentTime   Current time.
   * @param startValue    Start value.
   * @param changeInValue Change of the value.
   * @param duration      Duration of the easing.
   * @return The easing value.
   */
  public static float easeOut(float currentTime,
                              final float startValue, final float changeInValue, final float duration) {
    // Time is mapped to t/d - 1 in [-1, 0]. Cubing and adding 1 gives 0 at the start and 1 at the
    // end. For example, t = d/2 yields 0.875 of the change.
    return (changeInValue * ((currentTime = currentTime / duration - 1) * currentTime * currentTime
        + 1) + startValue);
  }

  /**
   * Easing equation for an animation that starts slowly, speeds up and then
   * slows down again as it animates towards the end value.
   *
   * @param currentTime   Current time.
   * @param startValue    Start value.
   * @param changeInValue Change of the value.
   * @param duration      Duration of the easing.
   * @return The easing value.
   */
  public static float easeInOut(float currentTime, final float startValue,
                                final float changeInValue, final float duration) {
    // Time is rescaled to [0, 2]. The first half eases in, reaching half the change at 1.
    if ((currentTime /= duration / 2) < 1) {
      return changeInValue / 2 * currentTime * currentTime * currentTime + startValue;
    }
    // The second half shifts time to [-1, 0] and eases out to the full change.
    return changeInValue / 2 * ((currentTime -= 2) * currentTime * currentTime + 2) + startValue;
  }

}
