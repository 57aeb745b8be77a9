/*
 * Hosts the wallpaper picker and chooses its presenter from an intent extra. It tracks window
 * insets and drives the storage-permission flow: the presenter's load calls showPermissionRequest,
 * which either shows an explanation or asks the system. The result in onRequestPermissionsResult
 * then reloads or dismisses. Dismissal finishes the hosting activity and may afterwards launch the
 * home screen, depending on setup state.
 */
package net.ixlalor.launcher.wallpaper.picker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.PermissionUtils;
import net.ixlalor.launcher.wallpaper.AbstractWallpaperView;
import net.ixlalor.launcher.wallpaper.PermissionExplanation;
import net.ixlalor.launcher.wallpaper.WallpaperModel;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class PickerView extends
        AbstractWallpaperView<PickerPresenter> implements PickerContract.View {
    private static final String EXTRA_FROM_EASTER_EGG_PAGE = "from_easter_egg_page";
    private static final String SETTINGS_PROVIDER_USER_SETUP_COMPLETE = "user_setup_complete";
    private static final String SETTINGS_SECURE_USER_DEFERRED_SETUP = "user_deferred_setup";

    private Rect mInsets = new Rect();
    private int mNavigationBarHeight;

    /**
     * True from the system permission request until its result arrives. While it is true,
     * showPermissionRequest goes to the request branch even if the permission is permanently
     * denied.
     */
    private boolean mIsActivityPermissionRequesting = false;

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        int navigationBarHeight = Utilities.getNavigationBarHeight(getContext());
        // Insets are pushed when either the insets or the navigation bar height changed; the
        // stored insets update on every call.
        if (!insets.equals(mInsets) || mNavigationBarHeight != navigationBarHeight) {
            mNavigationBarHeight = navigationBarHeight;
            setInsets(insets);
        }
        mInsets.set(insets);

        // Returning true marks the insets as consumed by this view.
        return true;
    }

    @Override
    protected boolean isOfType(int type) {
        return false;
    }

    @Override
    protected PickerPresenter createPresenter(BaseActivity activity) {
        final Intent intent = activity.getIntent();
        // A missing extra defaults to false, giving a plain PickerPresenter. Each call builds a
        // fresh WallpaperModel.
        final boolean fromEasterEgg = intent.getBooleanExtra(EXTRA_FROM_EASTER_EGG_PAGE, false);
        if (fromEasterEgg) {
            return new EasterEggPickerPresenter(new WallpaperModel());
        } else {
            return new PickerPresenter(new WallpaperModel());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void handleClose(boolean animate) {
    }

    @Override
    public void logActionCommand(int command) {
    }

    @Override
    public void dismiss(boolean startAnimate) {
        // A changed wallpaper is announced by a broadcast queued to run on the launcher's next
        // resume, not sent now. Without a launcher it is only logged. The activity is finished in
        // every case.
        if (mPresenter.isWallpaperChanged()) {
            if (mLauncher != null) {
                mLauncher.addOnResumeCallback(() -> {
                    Intent i = new Intent(
                            "net.ixlalor.launcher.action.SET_LIVE_WALLPAPER");
                    mLauncher.sendBroadcast(i);
                });
            } else {
                Log.w("WallpaperPickerActivity", "Launcher is null.");
            }
        }

        BaseActivity activity = BaseActivity.fromContext(getContext());
        activity.finish();
    }

    @Override
    public void dismissAndReturnHome(boolean animate) {
        dismiss(animate);
        // Runs after dismiss has already finished the activity. Home is launched only when setup
        // has completed and is not deferred.
        if (isSetupWizardDone() && !isDeferredSetupWizard()) {
            final Intent homeIntent =
                    new Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_HOME)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseActivity activity = BaseActivity.fromContext(getContext());
            activity.startActivity(homeIntent);
        }
    }

    /**
     * A missing setting leaves the status at 0, and only the exact value 1 counts as done. For
     * example, a stored 2 returns false.
     */
    private boolean isSetupWizardDone() {
        int setupStatus = 0;
        try {
            setupStatus = Settings.Secure.getInt(getContext().getContentResolver(),
                    SETTINGS_PROVIDER_USER_SETUP_COMPLETE);
            Log.d("WallpaperPickerActivity", "setupStatus=" + setupStatus);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("WallpaperPickerActivity", e.getMessage());
        }
        return setupStatus == 1;
    }

    /**
     * Uses the same rule as isSetupWizardDone: absent gives 0 and yields false, and only 1 means
     * deferred.
     */
    private boolean isDeferredSetupWizard() {
        int deferredSetupStatus = 0;
        try {
            deferredSetupStatus = Settings.Secure.getInt(getContext().getContentResolver(),
                    SETTINGS_SECURE_USER_DEFERRED_SETUP);
            Log.d("WallpaperPickerActivity", "deferredSetupStatus=" + deferredSetupStatus);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("WallpaperPickerActivity", e.getMessage());
        }
        return deferredSetupStatus == 1;
    }

    @Override
    public void onBackKey() {
        mPresenter.onLeaving(true);
    }

    @Override
    public void showPermissionRequest() {
        BaseActivity activity = BaseActivity.fromContext(getContext());
        // The explanation appears only when the permission is permanently denied and no system
        // request is pending. Otherwise the system dialog is requested and the pending flag is
        // raised.
        if (PermissionUtils.isPermissionDeniedPermanently(
                activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !mIsActivityPermissionRequesting) {
            PermissionExplanation explanation = new PermissionExplanation.Builder(
                    activity,
                    activity.getLifecycle())
                    .setExplanation(R.string.permission_request_explanation)
                    .setCallback(mCallback)
                    .build();
            explanation.setCancelable(false);
            explanation.show();
        } else {
            PermissionUtils.requestPermission(
                    activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                    WallpaperPickerActivity.REQUEST_PERMISSION_WALLPAPER_PICKER);
            mIsActivityPermissionRequesting = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Other request codes are ignored. Only the READ_EXTERNAL_STORAGE entry acts: a grant
        // calls load, which re-runs the permission check, and a denial dismisses the picker. An
        // empty permissions array just clears the flag.
        if (requestCode == WallpaperPickerActivity.REQUEST_PERMISSION_WALLPAPER_PICKER) {
            mIsActivityPermissionRequesting = false;
            for (int i = 0; i < permissions.length; ++i) {
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mPresenter.load();
                    } else {
                        Log.w("WallpaperPickerActivity", "permission denied: permission=" + permissions[i]);
                        dismiss(true);
                    }
                }
            }
        }
    }

    /**
     * Both choices only dismiss the picker. Nothing here opens the settings screen.
     */
    private PermissionExplanation.Callback mCallback = new PermissionExplanation.Callback(){

        @Override
        public void onCancel() {
            PickerView.this.dismiss(true);
        }

        @Override
        public void onGoToSettings() {
            PickerView.this.dismiss(true);
        }
    };

    /**
     * Does nothing when no launcher is attached.
     */
    public void purgeCropFiles() {
        if (mLauncher != null) {
            WallpaperUtils.purgeCropFiles(mLauncher);
        }
    }

    /**
     * Calls the presenter's reload, which PickerPresenter does not override, rather than the
     * permission-checking load.
     */
    public void load() {
        mPresenter.reload();
    }

    public void setOtherTileClicked(boolean otherTileClicked) {
        mPresenter.setOtherTileClicked(otherTileClicked);
    }

    /**
     * Sets the presenter's flag directly, independent of the intent extra that createPresenter
     * reads.
     */
    public void setPresenterFromEasterEgg(boolean fromEasterEgg) {
        mPresenter.setFromEasterEgg(fromEasterEgg);
    }
}
