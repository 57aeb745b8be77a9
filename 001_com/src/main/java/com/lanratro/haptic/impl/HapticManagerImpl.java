package com.lanratro.haptic.impl;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.lanratro.haptic.base.HapticManager;
import com.lanratro.haptic.base.HapticPattern;
import com.lanratro.haptic.base.NonRichTapLoopThread;
import com.lanratro.haptic.base.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays HE patterns through the framework's RichTap effect where the system has it, else through
 * a NonRichTapLoopThread on the plain vibrator. Effects loaded from files are kept under an id.
 */
public class HapticManagerImpl extends HapticManager {
    private static final String TAG = "HapticManagerImpl";
    private final Vibrator mVibrator;
    private final Method mCreatePatternHe;
    private final NonRichTapLoopThread mLoopThread;
    private final List<String> mEffects = new ArrayList<>();
    private HapticPattern mCurrent;

    public HapticManagerImpl(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Method createPatternHe = null;
        try {
            createPatternHe = Class.forName("android.os.RichTapVibrationEffect").getMethod("createPatternHeWithParam",
                    int[].class, int.class, int.class, int.class, int.class);
        } catch (ReflectiveOperationException e) {
            Log.i(TAG, "no richTap in this system, playing on the plain vibrator");
        }
        mCreatePatternHe = createPatternHe;
        mLoopThread = new NonRichTapLoopThread(context);
        mLoopThread.start();
    }

    @Override
    public synchronized int loadEffect(String filePath) {
        try {
            mEffects.add(new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8));
            return mEffects.size() - 1;
        } catch (IOException e) {
            Log.e(TAG, "cannot load " + filePath + ": " + e);
            return -1;
        }
    }

    @Override
    public synchronized void playEffect(int id, int length, int repeatCount) {
        if (id >= 0 && id < mEffects.size()) {
            playHePath(mEffects.get(id), Math.max(1, repeatCount), 0, Utils.MAX_STRENGTH_VALUE, 0);
        }
    }

    @Override
    public void playPatternFile(File file, int loop, int interval, int amplitude, int freq) {
        playHeFile(file, loop, interval, amplitude, freq);
    }

    @Override
    public void playPatternPath(String heString, int loop, int interval, int amplitude, int freq) {
        playHePath(heString, loop, interval, amplitude, freq);
    }

    @Override
    public void playHeFile(File file, int loop, int interval, int amplitude, int freq) {
        try {
            playHePath(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), loop, interval, amplitude, freq);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + file + ": " + e);
        }
    }

    @Override
    public synchronized void playHePath(String heString, int loop, int interval, int amplitude, int freq) {
        mCurrent = new HapticPattern(heString, loop, interval, amplitude, freq);
        if (mCreatePatternHe != null) {
            try {
                mVibrator.vibrate((VibrationEffect) mCreatePatternHe.invoke(null,
                        HapticPattern.parseEvents(heString), loop, interval, amplitude, freq));
                return;
            } catch (Exception e) {
                Log.w(TAG, "richTap pattern failed, playing on the plain vibrator: " + e);
            }
        }
        mLoopThread.startPattern(mCurrent);
    }

    /**
     * Changes the strength of the pattern the loop thread plays now. A pattern handed to the
     * framework's effect keeps the strength it was made with: nothing here changes a playing effect.
     */
    @Override
    public synchronized void setStrength(int strength, int scale) {
        if (mCurrent != null) {
            mLoopThread.updateParameter(new HapticPattern(null, -1, -1, strength, scale));
        }
    }

    @Override
    public void pause(int id) {
        mLoopThread.stopPattern();
    }

    @Override
    public void stop(int id) {
        mLoopThread.stopPattern();
    }

    @Override
    public void cancel(int id) {
        mLoopThread.stopPattern();
        mVibrator.cancel();
    }

    @Override
    public synchronized void release() {
        mCurrent = null;
        mLoopThread.stopPattern();
        mVibrator.cancel();
    }
}
