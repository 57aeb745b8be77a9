package com.ixlalor.compat.os;

import android.os.VibrationEffect;
import android.os.Vibrator;

import com.ixlalor.compat.exception.OPRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Plays a vendor vibration scene effect. Platforms whose Vibrator has no setVibratorEffect(int)
 * play the standard tick instead.
 */
public class VibratorNative {
    /**
     * Looks up setVibratorEffect(int) on the runtime class on every call, and returns whatever it
     * returns.
     */
    public static int setVibratorEffect(Vibrator vibrator, int effect) {
        Method method;
        try {
            method = vibrator.getClass().getMethod("setVibratorEffect", int.class);
        } catch (NoSuchMethodException e) {
            // Without that method the effect id is ignored, the standard tick plays and 0 is
            // returned.
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
            return 0;
        }
        try {
            return (int) method.invoke(vibrator, effect);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // An error thrown inside the vendor method surfaces as OPRuntimeException holding only
            // its toString().
            throw new OPRuntimeException(e.toString());
        }
    }
}
