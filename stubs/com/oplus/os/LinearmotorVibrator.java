// Stand-in for the OS vendor's framework class com.oplus.os.LinearmotorVibrator (not in android-all):
// the "linearmotor" system service. The host has no such service (getSystemService("linearmotor")
// gives null), so callers fall back to the host's Vibrator; an instance plays its effects on the
// host's Vibrator as a predefined click.
package com.oplus.os;

import android.os.VibrationEffect;
import android.os.Vibrator;

public class LinearmotorVibrator {
    private final Vibrator mVibrator;

    public LinearmotorVibrator(Vibrator vibrator) {
        mVibrator = vibrator;
    }

    public void vibrate(WaveformEffect effect) {
        mVibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
    }
}
