/*
 * Locks the device when the launcher is double-tapped. Every touch is passed to a GestureDetector.
 * On a double tap, the device is put to sleep through the power manager wrapper, but only when the
 * double-tap setting is on, the launcher is in NORMAL and the workspace is not switching state.
 * The nested interface carries a new enabled value for that setting.
 */
package net.ixlalor.launcher.touch;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.systemui.shared.system.OpPowerManagerWrapper;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.Workspace;

public class DoubleTapTouchListener implements View.OnTouchListener {

    private static final String TAG = DoubleTapTouchListener.class.getSimpleName();

    protected final Launcher mLauncher;
    protected final Workspace mWorkspace;

    private final OpPowerManagerWrapper mPmw;
    private final GestureDetector mGesture;

    public DoubleTapTouchListener(Launcher launcher, Workspace workspace) {
        mLauncher = launcher;
        mWorkspace = workspace;

        mPmw = OpPowerManagerWrapper.getInstance();

        mGesture = new GestureDetector(mLauncher, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // All three conditions are read and logged before the check, so a tap that did not
                // lock shows which one failed.
                final boolean enabled = mLauncher.getDoubleTapEnabled();
                final boolean isNormal = mLauncher.isInState(LauncherState.NORMAL);
                final boolean isSwitching = mWorkspace.isSwitchingState();
                Log.d(TAG, "onDoubleTap# doubleTapEnabled: " + enabled
                        + ", normal: " + isNormal
                        + ", isSwitchingState: " + isSwitching);
                if (enabled && isNormal && !isSwitching) {
                    mPmw.goToSleep("double tap on launcher to lock");
                }
                // Returns true even when the device is not locked, so the double tap counts as
                // handled.
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result goes back to the view system as whether this touch was consumed.
        return mGesture.onTouchEvent(event);
    }

    public interface OnDoubleTapSettingsChangeListener {
        void onDoubleTapSettingsChange(boolean enable);
    }
}
