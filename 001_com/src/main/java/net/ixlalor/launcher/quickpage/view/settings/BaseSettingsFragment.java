/*
 * Base class for the screens of the quick page settings activity, which it keeps in
 * mAttachedActivity from onAttach. It can inflate a preference XML resource given to its
 * constructor, and it pushes its title to the activity's app bar once its view exists. A
 * preference that names a fragment class opens a new child screen through the activity's
 * showFragment. Clicks that leave the app set the activity's do-not-finish flag, and onResume
 * clears it again. Enter animations raise the new screen in Z and hide the root screen behind it,
 * while onStop reports the fragment tag so the launcher can reload that screen's settings.
 */
package net.ixlalor.launcher.quickpage.view.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import net.ixlalor.launcher.R;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat {
    private static final String TAG = BaseSettingsFragment.class.getSimpleName();

    /**
     * Set by the caller through setTitle before the fragment is shown, and applied to the app bar
     * in onViewCreated.
     */
    private String mTitle;
    private Drawable mActionButtonIcon;
    private View.OnClickListener mActionButtonListener;
    /**
     * Z value saved when this instance's enter animation starts and put back when its exit
     * animation starts, so the same instance must enter before it exits.
     */
    private float mOldTranslationZ;

    /**
     * Null until onAttach. The click handlers use it directly, so they assume the fragment is
     * attached.
     */
    public QuickPageSettingsActivity mAttachedActivity;
    /**
     * Zero means no resource; onCreatePreferences inflates only a positive id.
     */
    private int mPreferenceResource = 0;

    public BaseSettingsFragment() {
    }

    public BaseSettingsFragment(int preferenceResource) {
        mPreferenceResource = preferenceResource;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof QuickPageSettingsActivity) {
            mAttachedActivity = (QuickPageSettingsActivity) context;
        } else {
            // The fallback cast throws ClassCastException if the host activity is of another type.
            mAttachedActivity = (QuickPageSettingsActivity) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mAttachedActivity != null) {
            mAttachedActivity.setAppbarTitle(mTitle);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (mPreferenceResource > 0) {
            addPreferencesFromResource(mPreferenceResource);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // The fragment name is instantiated by reflection, which needs a public no-argument
        // constructor. The preference title becomes the child's app bar title. Returning true
        // consumes the click. A failed lookup, or a class that is not a BaseSettingsFragment,
        // falls through to super.
        if (preference.getFragment() != null) {
            try {
                Object fragment = Class.forName(preference.getFragment()).newInstance();
                if (fragment instanceof BaseSettingsFragment) {
                    BaseSettingsFragment settingsFragment = (BaseSettingsFragment) fragment;
                    settingsFragment.setTitle(preference.getTitle().toString());
                    mAttachedActivity.showFragment(settingsFragment);
                    return true;
                }
            } catch (ClassNotFoundException | IllegalAccessException | java.lang.InstantiationException e) {
                Log.w(TAG, "invalid fragment: " + preference.getFragment(), e);
            }
        } else if (preference.getIntent() != null) {
            // An intent that no activity resolves is cleared so super does not try to start it. A
            // resolvable one keeps the activity alive across the pause that starting it causes.
            if (preference.getIntent().resolveActivity(preference.getContext().getPackageManager()) == null) {
                Log.w(TAG, "ignored invalid intent: " + preference.getIntent());
                preference.setIntent(null);
            } else {
                mAttachedActivity.setDoNotFinish(true);
            }
        }
        // Matched by localized title text, so this depends on the preference title equalling that
        // string resource.
        if (preference.getTitle() != null && preference.getTitle()
            .equals(getString(R.string.quick_page_settings_others_title))) {
            mAttachedActivity.setDoNotFinish(true);
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back clears the flag, so the next pause, such as pressing home, finishes the
        // activity.
        if(mAttachedActivity != null){
            mAttachedActivity.setDoNotFinish(false);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        final View fragmentView = getView();
        if (fragmentView == null) {
            Log.w(TAG, "animation unavailable for invalid fragment view");
            return null;
        }
        // Zero means no enter animation was requested, so the hook runs at once and null lets the
        // framework skip animating. showFragment passes a no_anim resource id, which is nonzero,
        // so its screens reach the custom animations below.
        if (enter && nextAnim == 0) {
            onNoAnimationStart(fragmentView, true);
            return null;
        }
        Animation anim;
        if (enter) {
            // nextAnim's value is not used past the zero check; fixed scale and fade resources are
            // loaded.
            anim = AnimationUtils
                    .loadAnimation(getActivity(), R.anim.enter_scale_fade_in);
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_scale_fade_out);
        }
        // Taken once and passed to both hooks as animId, so a subclass can pair the start and end
        // of one run.
        final long animTimeStamp = System.currentTimeMillis();
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (getView() == null) {
                    return;
                }
                // The entering view is raised to Z 100 so it draws above the root screen it
                // covers; exit restores the Z saved at enter.
                if (enter) {
                    fragmentView.setVisibility(View.VISIBLE);
                    mOldTranslationZ = ViewCompat.getTranslationZ(getView());
                    ViewCompat.setTranslationZ(fragmentView, 100);
                } else {
                    ViewCompat.setTranslationZ(fragmentView, mOldTranslationZ);
                }
                if (enter && fragmentView != null) {
                    if (isRemoving()) {
                        return;
                    }
                    // hide the main settings fragment behind the entering one
                    if (mAttachedActivity != null && !mAttachedActivity.isInstanceStateSaved()) {
                        // Committing after state is saved would throw IllegalStateException, hence
                        // the check above. The tag must match the one the root fragment was added
                        // with.
                        FragmentManager fmgr = mAttachedActivity.getSupportFragmentManager();
                        FragmentTransaction trans = fmgr.beginTransaction();
                        trans.hide(fmgr.findFragmentByTag("QuickPageSettingsFragment"));
                        trans.commit();
                    }
                }
                BaseSettingsFragment.this.onAnimationStart(fragmentView, animation, enter,
                        animTimeStamp);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // ignore
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseSettingsFragment.this.onAnimationEnd(fragmentView, animation, enter,
                        animTimeStamp);
            }
        });
        return anim;
    }

    /**
     * Hook for enters with no animation; the base version does nothing.
     */
    protected void onNoAnimationStart(View view, boolean enter){
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mAttachedActivity != null){
            // The activity maps this tag to a list of preference keys for the quick page.
            mAttachedActivity.onFragmentStop(getFragmentTag());
        }
    }

    protected void onAnimationStart(View view, Animation anim, boolean enter, long animId) {
    }

    protected void onAnimationEnd(View view, Animation anim, boolean enter, long animId) {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setActionButton(Drawable drawable, View.OnClickListener listener) {
        mActionButtonIcon = drawable;
        mActionButtonListener = listener;
    }

    /**
     * Used as the transaction tag, the back stack name and the key in onFragmentStop, so each
     * screen type needs its own value; showFragment reuses an existing fragment with the same tag.
     */
    public abstract String getFragmentTag();

    public void onParentFragmentDestroy(){
    }
}
