package net.ixlalor.launcher.option;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.ixlalor.launcher.R;

public class LauncherOptionBaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected static final int SINGLE_FRAME_MS = 16;

    private float mOldTranslationZ;

    @Override
    public final Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        final View fragmentView = getView();

        Animation anim;
        if (nextAnim == 0) {
            onNoAnimationStart(fragmentView, enter);
            return null;
        } else if (enter) {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_in);
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_out);
        }
        final LauncherOptionBaseFragment fragment = this;

        // execute a runnable after the fade-in routine finished
        final long createAnimationTime = System.currentTimeMillis();
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                if (enter) {
                    fragmentView.setVisibility(View.VISIBLE);
                    // Remembers the prior elevation so the exit animation can restore it, and
                    // raises the entering view to 100 to draw above siblings.
                    mOldTranslationZ = ViewCompat.getTranslationZ(getView());
                    ViewCompat.setTranslationZ(fragmentView, 100);
                } else {
                    ViewCompat.setTranslationZ(fragmentView, mOldTranslationZ);
                }
                fragment.onAnimationStart(fragmentView, animation, enter, createAnimationTime);
            }

            public void onAnimationEnd(Animation animation) {
                if (enter && fragmentView != null) {
                    // Ensure the animation is complete after one frame of drawing.
                    long delay = Math.max(createAnimationTime + animation.getDuration()
                            + SINGLE_FRAME_MS - System.currentTimeMillis(), 0);
                    Log.d(TAG, "delay=" + delay);
                    fragmentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be removed or detached during the delay, so both
                            // are checked before touching the fragment manager.
                            if (isRemoving()) {
                                return;
                            }
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }

                            FragmentManager fm = activity.getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // Hides the customization settings fragment once this one fully covers
                            // it.
                            ft.hide(fm.findFragmentByTag("customization_settings"));
                            ft.commit();
                        }
                    }, delay);
                }
                fragment.onAnimationEnd(fragmentView, animation, enter, createAnimationTime);
            }
        });
        return anim;
    }

    /**
     * Called upon reaching the end of an animation.
     * @param fragmentView This is the animated view of this fragment.
     * @param animObj The animation object passed in.
     * @param enter Whether we are entering the fragment or removing it.
     * @param animStartTime The time in ms when the animation started.
     */
    protected void onAnimationEnd(View fragmentView, Animation animObj, boolean enter,
            long animStartTime) {
    }

    /**
     * Called upon starting an animation.
     * @param fragmentView This is the animated view of this fragment.
     * @param animObj The animation object passed in.
     * @param enter Whether we are entering the fragment or removing it.
     * @param animStartTime The time in ms when the animation started.
     */
    protected void onAnimationStart(View fragmentView, Animation animObj, boolean enter,
            long animStartTime) {
    }

    /**
     * Called when the fragment changes without an animation.
     */
    protected void onNoAnimationStart(View fragmentView, boolean enter) {
    }

    /**
     * Invoked when the parent fragment is destroyed.
     */
    public void onParentFragmentDestroy() {
    }
}
