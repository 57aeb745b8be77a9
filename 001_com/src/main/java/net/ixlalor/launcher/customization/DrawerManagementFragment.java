/*
 * A settings screen that lets the user switch the all-apps quick search on or off and choose
 * between two swipe-search modes, each previewed by a Lottie animation. onCreate reads the
 * starting values from the newInstance arguments and keeps them as originals beside working
 * copies. onCheckedChanged edits the working copies and calls updateUi, which rebuilds the switch,
 * the radios, the preview and the save button from them. onSave writes the working values to
 * PreferencesHelper, onDiscard reloads them, and onBackPressed asks for confirmation while they
 * differ from the originals. setActivity must be called before onCreate, because onCreate and
 * onDestroy use mActivity without a null check.
 */
package net.ixlalor.launcher.customization;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.common.OPThemeOverlay;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.Appbar;

import net.ixlalor.launcher.CustomizationSettingsActivity;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.PreferencesHelper.SwipeSearchModeType;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class DrawerManagementFragment extends LauncherOptionBaseFragment implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * The three argument keys are written by newInstance and read back by onCreate, so both sides
     * must use the same keys.
     */
    public static final String TAG = DrawerManagementFragment.class.getSimpleName();
    private static final String ARG_ALL_APPS_SEARCH_ENABLED = "all_apps_quick_search_enable";
    private static final String ARG_ALL_APPS_SEARCH_MODE_TYPE = "all_apps_search_mode_type";
    private static final String ARG_LAUNCH_FROM_EXTERNAL = "launch_from_external";

    private CustomizationSettingsActivity mActivity;

    private LauncherSettingOptionSwitch mEnable;
    private LauncherSettingOptionRadio mSwipeSearch;
    private LauncherSettingOptionRadio mSwipeUpHoldSearch;
    private TextView mPreviewDesc;
    private View mPreviewContainer;
    private LottieAnimationView mPreviewSwipeSearch;
    private LottieAnimationView mPreviewSwipeUpHoldSearch;
    private boolean mLaunchFromExternal;
    private ImageView mScreenPreview;
    private ImageView mPreviewScreen;
    private Bitmap mScreenShot;

    /**
     * The values travel in the arguments Bundle rather than in fields, so the framework restores
     * them when it re-creates the fragment and onCreate can read them again.
     */
    public static DrawerManagementFragment newInstance(boolean allAppsSearchEnabled,
            SwipeSearchModeType currentSwipeSearchModeType, boolean fromExternal) {
        DrawerManagementFragment fragment = new DrawerManagementFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_ALL_APPS_SEARCH_ENABLED, allAppsSearchEnabled);
        args.putSerializable(ARG_ALL_APPS_SEARCH_MODE_TYPE, currentSwipeSearchModeType);
        args.putBoolean(ARG_LAUNCH_FROM_EXTERNAL, fromExternal);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The original/working pairs drive both updateUi's save-button state and
     * needShowLeaveConfirmDialog. Only onCreate sets the originals, and only user input or
     * onDiscard changes the working values.
     */
    private boolean mOriginalAllAppsSearchEnabled;
    private boolean mAllAppsSearchEnabled;

    private SwipeSearchModeType mOriginSwipeSearchModeType;
    private SwipeSearchModeType mSwipeSearchModeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mOriginalAllAppsSearchEnabled = args.getBoolean(ARG_ALL_APPS_SEARCH_ENABLED);
            mAllAppsSearchEnabled = mOriginalAllAppsSearchEnabled;
            // onCreate calls equals on this value right below, so the arguments must contain a
            // non-null mode.
            mSwipeSearchModeType = (SwipeSearchModeType) args.getSerializable(ARG_ALL_APPS_SEARCH_MODE_TYPE);

            Utilities.DrawerMode mode = Utilities.getDrawerMode(mAllAppsSearchEnabled, mSwipeSearchModeType);
            Log.d(TAG, "onCreate# AllAppsSearchEnabled: "
                    + mAllAppsSearchEnabled
                    + " , SwipeSearchModeType: " + mSwipeSearchModeType
                    + " , current mode: " + mode);

            // A NONE mode is replaced by the mode stored in preferences, after
            // writeSwipeUpSearchIfNeed has run, before the snapshot below is taken.
            if (mSwipeSearchModeType.equals(SwipeSearchModeType.NONE)) {
                Log.w(TAG, "onCreate# reset current drawer mode.");
                Utilities.writeSwipeUpSearchIfNeed(getContext());
                mSwipeSearchModeType = PreferencesHelper.getSearchModeType(getContext());
            }

            // The original is captured after the NONE reset, so the reset alone never counts as an
            // unsaved change.
            mOriginSwipeSearchModeType = mSwipeSearchModeType;

            mLaunchFromExternal = getArguments().getBoolean(ARG_LAUNCH_FROM_EXTERNAL, false);

        } else {
            Log.d(TAG, "onCreate# " + "args null.");
        }
        // This runs even when there are no arguments, and it depends on setActivity having been
        // called first.
        mActivity.getSystemUiController().updateUiState(5, SystemUiController.FLAG_DARK_STATUS);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActivity != null) {
            mActivity.onFragmentStop("drawer_management");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Clears the same UI state id that onCreate set, so the status-bar flag does not outlive
        // the fragment.
        mActivity.getSystemUiController().clearUiState(5);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The decor background is applied on attach and reset on detach, which keeps the wallpaper
        // backdrop in step with the fragment's lifetime.
        updateDecorViewBackground(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateDecorViewBackground(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_drawer_management, container, false);

        final boolean darkMode = Themes.isDarkTheme(getContext());
        mPreviewSwipeUpHoldSearch = mView.findViewById(R.id.preview_show_swipe_up_hold_search);
        mPreviewSwipeUpHoldSearch.setAnimation(SwipeSearchModeType.SWIPE_UP_HOLD_SEARCH.getLottieAssetName(darkMode));
        mPreviewSwipeSearch = mView.findViewById(R.id.preview_show_search);
        mPreviewSwipeSearch.setAnimation(SwipeSearchModeType.SWIPE_SEARCH.getLottieAssetName(darkMode));

        mPreviewDesc = mView.findViewById(R.id.preview_desc);

        mPreviewContainer = mView.findViewById(R.id.preview_container);

        View statusBar = mView.findViewById(R.id.dummy_status_bar);
        ViewGroup.LayoutParams param = statusBar.getLayoutParams();

        ViewGroup.MarginLayoutParams marginLayoutParams = Utilities.getMarginLayoutParams(param);
        // The layout params are changed in place rather than through setLayoutParams, so the
        // requestLayout below is what makes the new spacer height take effect.
        marginLayoutParams.height = Utilities.getStatusBarHeight(mActivity);

        statusBar.requestLayout();

        View topLayout = mView.findViewById(R.id.action_bar);

        Appbar actionBar = (Appbar) topLayout.findViewById(R.id.appbar);
        if (actionBar != null) {
            actionBar.setTitle(R.string.customization_title_drawer_option);
            if (OPThemeOverlay.getInstance().getCompatVersion() < 12000) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            actionBar.setNavigationOnClickListener(view -> navigateUp());
        }

        setupViews(false);
        // The save button starts disabled. updateUi enables it later, but only once the working
        // values differ from the originals.
        setButtonEnabled(false);

        if (mScreenShot != null) {
            updatePreviewScreen();
        }

        // The wallpaper may load before the view exists. onWallpaperLoaded then stores the
        // drawable only, and it is applied here.
        if (mBackgroundDrawable != null) {
            mView.setBackground(mBackgroundDrawable);
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mEnable = view.findViewById(R.id.entry_enable);
        mSwipeSearch = view.findViewById(R.id.entry_swipe_search);
        mSwipeUpHoldSearch = view.findViewById(R.id.entry_swipe_up_hold_search);
        // The listeners are attached only after this first updateUi, so its setChecked calls
        // cannot reach onCheckedChanged through them.
        updateUi();

        mEnable.setOnCheckedChangeListener(this);
        mSwipeSearch.setOnCheckedChangeListener(this);
        mSwipeUpHoldSearch.setOnCheckedChangeListener(this);
    }

    /**
     * Every control is derived from the two working fields. Any mode other than
     * SWIPE_UP_HOLD_SEARCH shows the swipe-search preview, and one animation plays while the other
     * is hidden and paused.
     */
    private void updateUi() {
        mEnable.setChecked(mAllAppsSearchEnabled);

        LottieAnimationView showPreview;
        LottieAnimationView hidePreview;
        if (SwipeSearchModeType.SWIPE_UP_HOLD_SEARCH.equals(mSwipeSearchModeType)) {
            showPreview = mPreviewSwipeUpHoldSearch;
            hidePreview = mPreviewSwipeSearch;
        } else {
            showPreview = mPreviewSwipeSearch;
            hidePreview = mPreviewSwipeUpHoldSearch;
        }

        // preview desc
        mPreviewDesc.setText(mSwipeSearchModeType.getDisplayNameResId());
        // Dims the preview to 70% opacity while search is off.
        mPreviewContainer.setAlpha(mAllAppsSearchEnabled ? 1f : 0.7f);

        hidePreview.setVisibility(View.GONE);
        showPreview.setVisibility(View.VISIBLE);
        hidePreview.pauseAnimation();
        showPreview.playAnimation();

        // While search is disabled, the radios are disabled but keep their checked state, so
        // switching search back on restores the chosen mode.
        mSwipeUpHoldSearch.setEnabled(mAllAppsSearchEnabled);
        mSwipeUpHoldSearch.setChecked(SwipeSearchModeType.SWIPE_UP_HOLD_SEARCH.equals(mSwipeSearchModeType));

        mSwipeSearch.setEnabled(mAllAppsSearchEnabled);
        mSwipeSearch.setChecked(SwipeSearchModeType.SWIPE_SEARCH.equals(mSwipeSearchModeType));

        // Example: original enabled=true with SWIPE_SEARCH. Turning the switch off makes modified
        // true; turning it back on makes it false and disables the button again.
        boolean modified = !(mAllAppsSearchEnabled == mOriginalAllAppsSearchEnabled
                && mSwipeSearchModeType == mOriginSwipeSearchModeType);
        setButtonEnabled(modified);
    }

    @Override
    public void onError(int errorCode) {

    }

    private void navigateUp() {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }
        activity.onBackPressed();
    }

    public void setActivity(CustomizationSettingsActivity theActivity) {
        if (theActivity == null) {
            Log.e(TAG, "[setActivity] no attached activity, can't continue");
            return;
        }

        mActivity = theActivity;
    }

    private void updatePreviewScreen() {
        if (mPreviewScreen != null) {
            mPreviewScreen.setBackground(mWallpaperDrawable);
            mPreviewScreen.setImageBitmap(mScreenShot);
            Log.d(TAG, "updatePreviewScreen mWallpaperDrawable = " + mWallpaperDrawable
                    + ", mScreenShot = " + mScreenShot);
        } else {
            Log.d(TAG, "updatePreviewScreen but no view, mWallpaperDrawable = " + mWallpaperDrawable
                    + ", mScreenShot = " + mScreenShot);
        }
    }

    /**
     * Listeners receive the inner CompoundButton, hence the getCheckable comparisons. The radios
     * react only to being checked, so the uncheck that accompanies switching radios is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mEnable.getCheckable().equals(buttonView)) {
            mAllAppsSearchEnabled = isChecked;
            updateUi();
        }

        if (mSwipeUpHoldSearch.getCheckable().equals(buttonView)) {
            if (isChecked) {
                mSwipeSearchModeType = SwipeSearchModeType.SWIPE_UP_HOLD_SEARCH;
                updateUi();
            }
        } else if (mSwipeSearch.getCheckable().equals(buttonView)) {
            if (isChecked) {
                mSwipeSearchModeType = SwipeSearchModeType.SWIPE_SEARCH;
                updateUi();
            }
        }
    }

    @Override
    public void onWallpaperLoaded(int which, Bitmap bitmap) {
        Log.d(TAG, "onWallpaperLoaded()");

        // Returns early when the fragment is detached, so a late callback does not touch
        // mActivity's resources or the views.
        if (isDetached()) {
            return;
        }

        Resources res = mActivity.getResources();

        // The wallpaper drawable is kept in a field so that updatePreviewScreen can reuse it as
        // the preview background.
        mWallpaperDrawable = new BitmapDrawable(res, bitmap);
        updatePreviewScreen();

        ColorDrawable maskDrawable =
                new ColorDrawable(res.getColor(R.color.wallpaper_mask_on_background, null));
        // The background is the wallpaper under a colour mask. It is pushed to the decor now and
        // to the root view only if that view exists; otherwise onCreateView applies it.
        mBackgroundDrawable = WallpaperUtils.renderBackgroundDrawable(res,
                mWallpaperDrawable, maskDrawable);
        updateDecorViewBackground(true);

        if (mView != null) {
            mView.setBackground(mBackgroundDrawable);
        }
    }

    @Override
    public void onSave() {
        // The mode is stored as its preferences value. The read-back below only feeds the log
        // line.
        PreferencesHelper.setAllAppsSearchEnable(getContext(), mAllAppsSearchEnabled);
        PreferencesHelper.setSearchModeType(getContext(), mSwipeSearchModeType.getPreferencesValue());

        boolean allAppsSearchEnable = PreferencesHelper.allAppsSearchEnable(getContext());
        SwipeSearchModeType swipeSearchModeType = PreferencesHelper.getSearchModeType(getContext());
        Utilities.DrawerMode mode = Utilities.getDrawerMode(allAppsSearchEnable, swipeSearchModeType);
        Log.d(TAG, "onSave# allAppsSearchEnable: "
                + allAppsSearchEnable + " , swipeSearchModeType: " + swipeSearchModeType
                + " , drawer mode: " + mode);
    }

    /**
     * Restores the working values from preferences, not from the originals. The views are not
     * refreshed here.
     */
    @Override
    protected void onDiscard() {
        mAllAppsSearchEnabled = PreferencesHelper.allAppsSearchEnable(getContext());
        mSwipeSearchModeType = PreferencesHelper.getSearchModeType(getContext());
    }

    /**
     * There are three outcomes. With unsaved changes, it shows the dialog and returns true. When
     * launched from outside, it finishes the activity and returns true. Otherwise it returns false
     * so the caller handles back.
     */
    @Override
    public boolean onBackPressed() {
        boolean needShowDialog = needShowLeaveConfirmDialog();
        if (needShowDialog) {
            showLeaveConfirm();
        } else if (justLeave()) {
            getActivity().finish();
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean needShowLeaveConfirmDialog() {
        // Uses the same comparison as updateUi's modified flag, so the dialog appears exactly when
        // the save button is enabled.
        return !(mAllAppsSearchEnabled == mOriginalAllAppsSearchEnabled
                && mSwipeSearchModeType == mOriginSwipeSearchModeType);
    }

    @Override
    protected boolean justLeave() {
        return mLaunchFromExternal;
    }

    @Override
    public void onParentFragmentDestroy() {
        super.onParentFragmentDestroy();
        // Removes the wallpaper drawable from the preview view when the parent fragment is
        // destroyed.
        if (mPreviewScreen != null) {
            mPreviewScreen.setBackground(null);
        }
    }
}
