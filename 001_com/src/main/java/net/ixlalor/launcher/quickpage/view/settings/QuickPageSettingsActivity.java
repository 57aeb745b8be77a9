/*
 * Single-window host for quick page settings: onCreate places the root fragment in the content
 * area, and showFragment stacks child screens over it on the back stack. The activity finishes on
 * every pause unless a fragment set mDoNotFinish first, and fragments clear that flag in their
 * onResume. Each fragment's onStop calls onFragmentStop, which hands the matching preference key
 * list to the launcher's quick page. Back pops a child, shows the root fragment again and restores
 * the activity title.
 */
package net.ixlalor.launcher.quickpage.view.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.Appbar;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageProxy;
import net.ixlalor.launcher.views.BaseDragLayer;

public class QuickPageSettingsActivity extends BaseActivity {
    private static final String TAG = QuickPageSettingsActivity.class.getSimpleName();
    public Appbar mAppbar;
    /**
     * True only between a fragment starting another activity and that fragment resuming again.
     */
    private boolean mDoNotFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quickpage_settings_layout);
        mAppbar = findViewById(R.id.action_bar);
        mAppbar.setDisplayHomeAsUpEnabled(true);
        // The toolbar up arrow behaves exactly like back.
        mAppbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseSettingsFragment fragment = new QuickPageSettingsFragment();
        fragment.setTitle(QuickPageSettingsActivity.this.getTitle().toString());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment, fragment.getFragmentTag());
        fragmentTransaction.commit();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public void showFragment(BaseSettingsFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing fragment with this tag is reused, and the new instance, with any title the
        // caller set on it, is dropped.
        if (fragmentManager.findFragmentByTag(fragment.getFragmentTag()) != null) {
            fragment = (BaseSettingsFragment) fragmentManager
                    .findFragmentByTag(fragment.getFragmentTag());
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The no_anim resources are nonzero ids, so BaseSettingsFragment.onCreateAnimation
        // replaces them with its own scale and fade animations.
        fragmentTransaction.setCustomAnimations(R.anim.no_anim, R.anim.no_anim);
        fragmentTransaction.add(R.id.content, fragment, fragment.getFragmentTag());
        // Naming the entry by tag lets back pop this add, which removes the child again.
        fragmentTransaction.addToBackStack(fragment.getFragmentTag());
        // Allows committing after state is saved, at the cost that the transaction may be lost if
        // the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For example, pressing home pauses and finishes the activity, while tapping an intent
        // preference sets the flag first so the activity survives.
        if (mDoNotFinish) {
            return;
        }
        finish();
    }

    public void onFragmentStop(String tag) {
        Log.d(TAG, "setting fragment stopped: " + tag);
        Launcher launcher = Launcher.getLauncher(this);
        // Settings are saved anyway, but the quick page is not told to reload them.
        if (launcher == null) {
            Log.w(TAG, "Launcher instance is not available, settings may not be applied");
        } else {
            QuickPageProxy quickPage = launcher.getQuickPage();
            // The root fragment is matched by literal tag; unknown tags are ignored.
            switch (tag) {
                case "QuickPageSettingsFragment":
                    quickPage.onSettingsChanged(QuickPageSettingsFragment.PREFERENCES);
                    break;
                case ParkingSettingsFragment.TAG:
                    quickPage.onSettingsChanged(ParkingSettingsFragment.PREFERENCES);
                    break;
                case OtherSettingsFragment.TAG:
                    quickPage.onSettingsChanged(OtherSettingsFragment.PREFERENCES);
                    break;
                default:
                    break;
            }
        }
    }

    public void setDoNotFinish(boolean doNotFinish) {
        mDoNotFinish = doNotFinish;
    }

    @Override
    public View getPullbackView() {
        return findViewById(R.id.content);
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return LauncherAppState.getInstance(this).getInvariantDeviceProfile().getDeviceProfile(this);
    }

    @Override
    public BaseDragLayer getDragLayer() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // super pops the top child, if any. Showing the root undoes the hide done in the child's
        // enter animation, and the title returns to the activity title.
        super.onBackPressed();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseSettingsFragment fragment = (BaseSettingsFragment)
                fragmentManager.findFragmentByTag("QuickPageSettingsFragment");
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        setAppbarTitle(getTitle().toString());
    }

    public void setAppbarTitle(String title) {
        // Null before onCreate assigns the app bar, so the call is skipped then.
        if (mAppbar != null) {
            mAppbar.setTitle(title);
        }
    }
}
