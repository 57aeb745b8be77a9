/*
 * Provides one shared haptic manager per process, created lazily as a HapticManagerImpl behind
 * double-checked locking. It also declares the operations callers use: loading and playing
 * effects, playing pattern files given as File or path, setting strength, controlling playback by
 * id, and release.
 */
package com.lanratro.haptic.base;

import android.content.Context;

import com.lanratro.haptic.impl.HapticManagerImpl;

import java.io.File;

public abstract class HapticManager {
    private static HapticManager instance;

    /**
     * Only the first call's context reaches the implementation, and later calls return the same
     * instance and ignore their argument.
     */
    public static HapticManager getInstance(Context context) {
        if(instance == null) {
            synchronized (HapticManager.class) {
                if(instance == null) {
                    instance = new HapticManagerImpl(context);
                }
            }
        }
        return instance;
    }

    public abstract int loadEffect(String filePath);
    public abstract void playEffect(int id, int length, int repeatCount);
    public abstract void playPatternFile(File file, int length, int strength,int freq,int style);
    public abstract void playPatternPath(String path,int length, int strength,int freq,int style);
    public abstract void playHeFile(File file, int length, int strength,int freq,int style);
    public abstract void playHePath(String path,int length, int strength,int freq,int style);
    public abstract void setStrength(int strength, int scale);
    public abstract void pause(int id);
    public abstract void stop(int id);
    public abstract void cancel(int id);
    public abstract void release();


}
