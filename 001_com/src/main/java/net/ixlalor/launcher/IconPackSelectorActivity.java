/*
 * Hosts the icon-pack picker and chooses one of two fragment variants on each resume, depending on
 * whether a Launcher exists and has finished loading its workspace. A new fragment is swapped in
 * only when the variant changes. After that the fragment is asked to load the wallpaper, snapshot
 * and icon-pack list. Focus loss, back presses and the wallpaper permission result are forwarded
 * to the current fragment.
 */
package net.ixlalor.launcher;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import net.ixlalor.launcher.customization.IconPackSelectorActivityFragment;
import net.ixlalor.launcher.customization.IconPackSelectorActivityWithLauncherFragment;
import net.ixlalor.launcher.customization.IconPackSelectorBaseFragment;
import net.ixlalor.launcher.folder.PreviewBackground;

public class IconPackSelectorActivity extends BaseStandaloneFragmentActivity {

    private final String TAG = IconPackSelectorActivity.class.getSimpleName();

    public static final String TAG_ICONPACK_SELECTOR = "iconpack_selector";

    private IconPackSelectorBaseFragment mFragment;

    @Override
    protected void onResume() {
        super.onResume();
        final LauncherAppState app = LauncherAppState.getInstance(this);
        // Refreshed on every resume from the portrait profile.
        mDeviceProfile = app.getInvariantDeviceProfile().portraitProfile;
        PreviewBackground.updateDrawableIfNeeded(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only a newly created fragment is wired to the activity and committed; an existing one of
        // the right type stays attached.
        if (updateFragment()) {
            mFragment.setBackgroundView(findViewById(R.id.fragment_container));
            mFragment.setActivity(this);
            ft.replace(R.id.fragment_container, mFragment, TAG_ICONPACK_SELECTOR);
            ft.commit();
        }
        // loadWallpaper below acts only when it receives 1.
        checkPermissions(1);
        // mFragment is set here: updateFragment either creates one or returns false only when one
        // of the right type already exists.
        mFragment.loadWallpaper();
        mFragment.loadSnapshot();
        mFragment.loadIconPackList(this);
    }

    /**
     * Returns true only when it made a new fragment; for example, with no Launcher and no fragment
     * it creates the activity variant, and the next resume in the same state returns false.
     */
    private boolean updateFragment() {
        Launcher launcher = Launcher.getLauncher(this);
        if (launcher == null || launcher.isWorkspaceLoading()) {
            if (mFragment instanceof IconPackSelectorActivityFragment) {
                Log.d(TAG, "using old IconPackSelectorActivityFragment");
                return false;
            }
            Log.d(TAG, "using IconPackSelectorActivityFragment, old fragment = " + mFragment);
            mFragment = new IconPackSelectorActivityFragment();
        } else {
            if (mFragment instanceof IconPackSelectorActivityWithLauncherFragment) {
                Log.d(TAG, "using old IconPackSelectorActivityWithLauncherFragment");
                return false;
            }
            Log.d(TAG, "using IconPackSelectorActivityWithLauncherFragment, old fragment = " + mFragment);
            mFragment = new IconPackSelectorActivityWithLauncherFragment();
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mFragment stays null until the first onResume, hence the check.
        if (!hasFocus && mFragment != null) {
            mFragment.restoreSettingIfNeeded();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null drops the saved state, so fragments are not restored here and onResume
        // builds a new one.
        super.onCreate(null);
    }

    @Override
    protected void loadWallpaper(int resultCode) {
        Log.d(TAG, "loadWallpaper# permission request: " + (resultCode == 1));
        if (resultCode == 1) {
            mFragment.loadWallpaper();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first; the activity finishes only when the fragment returns
        // false.
        if (!mFragment.onBackPressed()) {
            finish();
        }
    }

}
