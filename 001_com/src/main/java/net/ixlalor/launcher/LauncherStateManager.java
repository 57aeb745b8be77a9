package net.ixlalor.launcher;

import java.util.ArrayList;

/**
 * Holds the state the launcher is in and moves it to another, telling the listeners when a move
 * starts and when it is complete.
 */
public class LauncherStateManager {

    private final ArrayList<StateListener> mListeners = new ArrayList<>();

    private LauncherState mState = LauncherState.NORMAL;
    private LauncherState mCurrentStableState = LauncherState.NORMAL;

    public LauncherState getState() {
        return mState;
    }

    /** The state the last completed move ended in. */
    public LauncherState getCurrentStableState() {
        return mCurrentStableState;
    }

    public void addStateListener(StateListener listener) {
        mListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        mListeners.remove(listener);
    }

    public void goToState(LauncherState state) {
        goToState(state, true);
    }

    /**
     * Moves to {@code state}; a move to the state the launcher is at rest in does nothing. The
     * launcher's views hold no state animation of their own, so the move completes at once,
     * animated or not.
     */
    public void goToState(LauncherState state, boolean animated) {
        if (state == mState && state == mCurrentStableState) {
            return;
        }
        mState = state;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onStateTransitionStart(state);
        }
        mCurrentStableState = state;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onStateTransitionComplete(state);
        }
    }

    /** Leaves a state the launcher does not rest in (spring-loaded, options, app in front). */
    public void moveToRestState() {
        if (mState.disableRestore) {
            goToState(LauncherState.NORMAL);
        }
    }

    public interface StateListener {

        void onStateTransitionStart(LauncherState toState);

        void onStateTransitionComplete(LauncherState finalState);
    }
}
