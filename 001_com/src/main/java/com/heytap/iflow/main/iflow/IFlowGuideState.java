/*
 * Keeps a bitmask of which feed guides have been shown, stored in a private SharedPreferences file
 * and cached in memory by a single shared instance. If the stored version is below
 * CURRENT_VERSION, or there is none, loading resets the mask to 0. STATE_END is 7, meaning bits 1,
 * 2 and 4 are all set; once reached, every query returns true and no more writes happen.
 */
package com.heytap.iflow.main.iflow;

import android.content.Context;
import android.content.SharedPreferences;

public class IFlowGuideState {
    private static final int STATE_END = 7;

    private static final String KEY_STATE = "guide_state";
    private static final String KEY_GUIDE_VERSION = "guide_version";
    private static final int CURRENT_VERSION = 1;

    private static IFlowGuideState instance;

    private SharedPreferences mPrefs;
    private int mState;

    static {
        checkPkg();
    }

    /**
     * The context is used only by the first call; later callers get the existing instance,
     * whatever context they pass.
     */
    public static IFlowGuideState getInstance(Context context) {
        if (instance == null) {
            synchronized (IFlowGuideState.class) {
                if (instance == null) {
                    instance = new IFlowGuideState(context);
                }
            }
        }

        return instance;
    }

    private IFlowGuideState(Context context) {
        mPrefs = context.getSharedPreferences(
                "iflow_feeds_prefs", Context.MODE_PRIVATE);
        loadGuideState();
    }

    private void loadGuideState() {
        int version = mPrefs.getInt(KEY_GUIDE_VERSION, 0);
        // A missing version reads as 0, so a first run stores version 1 and a zero mask.
        if (CURRENT_VERSION > version) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt(KEY_GUIDE_VERSION, CURRENT_VERSION);
            editor.putInt(KEY_STATE, 0);
            editor.apply();
            mState = 0;
        } else {
            mState = mPrefs.getInt(KEY_STATE, 0);
        }
    }

    public boolean hasFinished() {
        return mState == STATE_END;
    }

    public boolean hasGuideState(int state) {
        // Every bit of state must be set. For example, with a mask of 5 (binary 101), asking for 1
        // gives true and asking for 2 gives false.
        return hasFinished() || ((mState & state) == state);
    }

    public void addGuideState(int state) {
        if (hasFinished()) {
            return;
        }

        int last = mState;
        mState |= state;
        // Skips the write when the bits were already set; apply saves in the background while
        // memory is updated at once.
        if (last != mState) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt(KEY_STATE, mState);
            editor.apply();
        }
    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . I F l o w G u i d e S t a t e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
