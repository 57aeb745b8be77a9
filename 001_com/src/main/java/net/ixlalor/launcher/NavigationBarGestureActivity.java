/*
 * Binds a navigation-bar gestures view, supplied by the subclass, to the activity lifecycle.
 * onStart fetches the view and attaches this activity, and onPause settles a transition that was
 * left unfinished. onDestroy frees the view, and handleNewIntent forwards intents to it. Each step
 * is skipped while the subclass returns null.
 */
package net.ixlalor.launcher;

import android.content.Intent;

public abstract class NavigationBarGestureActivity extends BaseActivity {
    private final String tag = NavigationBarGestureActivity.class.getSimpleName();
    private NavigationBarGesturesFrameLayout gesturesView;

    /**
     * Get the gestures view in the activity, need override for interception.
     */
    protected abstract NavigationBarGesturesFrameLayout getNavigationBarGesturesView();

    /**
     * Indicates if the activity has a gesture triggered animation effect.
     */
    protected abstract boolean hasGestureAnimation();

    @Override
    protected void onStart() {
        super.onStart();
        // The view is fetched again on every start, so the subclass may return a different one;
        // onPause, onDestroy and handleNewIntent all act on the view cached here.
        gesturesView = getNavigationBarGesturesView();

        if (gesturesView != null) {
            gesturesView.setAttachedActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // If the activity pauses in the middle of a transition, touches are cut off first so the
        // gesture cannot continue while the activity is in the background.
        if (gesturesView != null && gesturesView.isTransitioning()) {
            gesturesView.ignoreTouchEvent();
            float progress = gesturesView.getProgress();
            // The drift-or-shrink animation starts only when progress is not exactly 1 and no
            // animation is already running, so a finished or running transition is left alone.
            if (Float.compare(progress, 1.f) != 0 && !gesturesView.isAnimating()) {
                gesturesView.animateDriftOrShrink(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (gesturesView != null) {
            gesturesView.free();
        }
    }

    public void handleNewIntent(Intent intent) {
        if (gesturesView != null) {
            gesturesView.handleNewIntent(intent);
        }
    }
}
