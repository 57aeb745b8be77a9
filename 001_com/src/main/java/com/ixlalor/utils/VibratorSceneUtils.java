/*
 * Passes a vibration effect command to the platform vibrator wrapper and returns its result. With
 * a null vibrator it makes no call and returns 0.
 */
package com.ixlalor.utils;

import android.os.Vibrator;

import com.ixlalor.compat.os.VibratorNative;

public class VibratorSceneUtils {
    private VibratorSceneUtils() {
    }

    public static int setVibratorEffect(Vibrator vibrator, int command) {
        int ret = 0;

        if (vibrator != null) {
            ret = VibratorNative.setVibratorEffect(vibrator, command);
        }

        return ret;
    }
}
