/*
 * Settings screen where the swipe-down gesture is switched on or off and set to open either quick
 * settings or the shelf, with an animated preview of the choice. onCreate copies the starting
 * values from the arguments into both working and original fields. Each switch or radio change
 * updates the working fields and calls updateUi, which redraws the preview and enables the save
 * button only while working and original values differ. onSave writes the working values to
 * preferences, onDiscard restores the originals, and wallpaper callbacks supply the backdrop.
 * setActivity must run before onCreate, which uses the activity with no null check.
 */
package net.ixlalor.launcher.customization;

import android.app.Activity;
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
import android.widget.TextView;

import com.ixlalor.common.OPThemeOverlay;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.Appbar;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.CustomizationSettingsActivity;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class SwipeDownToAccessFragment extends LauncherOptionBaseFragment
        implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "SwipeDownToAccessFragment";
    protected static final String ARG_SWIPE_DOWN_TO_ACCESS_ENABLED = "swipe_down_to_access_enabled";
    protected static final String ARG_SWIPE_DOWN_TO_ACCESS_TYPE = "swipe_down_to_access_type";
    /**
     * Working choice, changed by the radio buttons and written out by onSave.
     */
    private PreferencesHelper.SwipeDownToAccessType mSwipeDownToAccessType;
    /**
     * Value given at creation; it is compared with the working value to detect unsaved edits and
     * is restored by onDiscard.
     */
    private PreferencesHelper.SwipeDownToAccessType mOriginSwipeDownToAccessType;
    private boolean mSwipeDownToAccessEnabled;
    /**
     * Starting enabled state, paired with mSwipeDownToAccessEnabled in the same way as the two
     * type fields.
     */
    private boolean mOriginalMinusOneScreenEnabled;

    /**
     * Set only through setActivity; onCreate, onCreateView, onDestroy, onWallpaperLoaded and
     * onSave all dereference it.
     */
    private BaseActivity mActivity;

    private LauncherSettingOptionSwitch mEnable;
    private LauncherSettingOptionRadio mQuickSettings;
    private LottieAnimationView mPreviewQuickSettings;
    private LottieAnimationView mPreviewShelf;
    private LauncherSettingOptionRadio mShelf;

    private TextView mPreviewDesc;
    private View mPreviewContainer;

    public SwipeDownToAccessFragment() {
    }

    public static SwipeDownToAccessFragment newInstance(boolean isEnabled, PreferencesHelper.SwipeDownToAccessType type) {
        SwipeDownToAccessFragment fragment = new SwipeDownToAccessFragment();
        Bundle args = new Bundle();

        args.putBoolean(ARG_SWIPE_DOWN_TO_ACCESS_ENABLED, isEnabled);
        args.putSerializable(ARG_SWIPE_DOWN_TO_ACCESS_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults, disabled and a null type, so updateUi
        // shows the quick-settings preview with neither radio checked.
        Bundle args = getArguments();
        if (args != null) {
            mSwipeDownToAccessEnabled = args.getBoolean(ARG_SWIPE_DOWN_TO_ACCESS_ENABLED);
            mSwipeDownToAccessType = (PreferencesHelper.SwipeDownToAccessType) args.getSerializable(ARG_SWIPE_DOWN_TO_ACCESS_TYPE);
            // The originals are snapshotted right after reading, so later edits can be compared
            // against them and undone.
            mOriginSwipeDownToAccessType = mSwipeDownToAccessType;
            mOriginalMinusOneScreenEnabled = mSwipeDownToAccessEnabled;
        }
        // Requests a dark status-bar state under key 5; onDestroy clears the same key, so the two
        // calls must stay in sync.
        mActivity.getSystemUiController().updateUiState(5, SystemUiController.FLAG_DARK_STATUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_swipe_down_to_access, container, false);
        // A background view already set by the base class is kept; only when none exists does the
        // root layout receive the wallpaper or the fallback colour.
        if (mBackgroundView == null) {
            mBackgroundView = mView;
        }
        // Both previews are loaded up front with the theme-matching animation, so updateUi only
        // has to toggle visibility and play or pause them.
        boolean isDarkTheme = Themes.isDarkTheme(getContext());

        mPreviewQuickSettings = mView.findViewById(R.id.preview_quick_settings);
        mPreviewQuickSettings.setAnimation(PreferencesHelper.SwipeDownToAccessType.QUICK_SETTINGS
                .getLottieAssetName(isDarkTheme));
        mPreviewShelf = mView.findViewById(R.id.preview_shelf);
        mPreviewShelf.setAnimation(PreferencesHelper.SwipeDownToAccessType.SHELF
                .getLottieAssetName(isDarkTheme));

        mPreviewContainer = mView.findViewById(R.id.preview_container);

        // Size the placeholder view to the status bar height.
        View dummyStatusBar = mView.findViewById(R.id.dummy_status_bar);
        // The activity-hosted subclass later overrides this height to zero.
        ViewGroup.MarginLayoutParams params = Utilities.getMarginLayoutParams(dummyStatusBar.getLayoutParams());
        params.height = Utilities.getStatusBarHeight(mActivity);
        dummyStatusBar.requestLayout();

        View actionBar = mView.findViewById(R.id.action_bar);
        Appbar appbar = actionBar.findViewById(R.id.appbar);
        if (appbar != null) {
            appbar.setTitle(R.string.gesture_swipe_down_to_access);
            if (OPThemeOverlay.getInstance().getCompatVersion() < 12000) {
                appbar.setDisplayHomeAsUpEnabled(true);
            }
            appbar.setNavigationOnClickListener(view -> navigateUp());
        }

        // The save button starts disabled; updateUi in onViewCreated re-evaluates it once the
        // widgets are bound.
        setupViews(false);
        setButtonEnabled(false);

        mPreviewDesc = mView.findViewById(R.id.preview_desc);

        // If a wallpaper arrived earlier, its rendered drawable is reused. Otherwise black is used
        // when the wallpaper can't be peeked, or a neutral colour when it can, until
        // onWallpaperLoaded replaces it.
        if (mBackgroundDrawable != null) {
            mBackgroundView.setBackground(mBackgroundDrawable);
        } else {
            BaseActivity activity = getBaseActivity();
            if (activity != null && !WallpaperUtils.checkPeekWallpaperPermission(activity)) {
                mBackgroundView.setBackgroundColor(getResources().getColor(android.R.color.black, null));
            } else {
                mBackgroundView.setBackgroundColor(getResources().
                        getColor(R.color.iconpack_selector_background_color, null));
            }
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // updateUi needs these widgets and the preview views, so it cannot run before this point.
        mEnable = view.findViewById(R.id.entry_enable);
        mShelf = view.findViewById(R.id.entry_shelf);
        mQuickSettings = view.findViewById(R.id.entry_quick_settings);
        mEnable.setOnCheckedChangeListener(this);
        mQuickSettings.setOnCheckedChangeListener(this);
        mShelf.setOnCheckedChangeListener(this);
        updateUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        mActivity.getSystemUiController().clearUiState(5);
    }

    /**
     * Pushes the working fields onto every widget. For example, starting enabled with SHELF,
     * switching off dims the preview to 0.7 alpha, disables both radios and enables the save
     * button because the enabled state now differs. Switching back on makes both pairs equal again
     * and disables the button.
     */
    private void updateUi() {
        LottieAnimationView visibleView;
        LottieAnimationView invisibleView;

        if (PreferencesHelper.SwipeDownToAccessType.SHELF.equals(mSwipeDownToAccessType)) {
            visibleView = mPreviewShelf;
            invisibleView = mPreviewQuickSettings;
            mPreviewDesc.setText(R.string.swipe_down_to_access_preview_description_shelf);
        } else {
            visibleView = mPreviewQuickSettings;
            invisibleView = mPreviewShelf;
            mPreviewDesc.setText(R.string.swipe_down_to_access_preview_description_settings);
        }
        invisibleView.setVisibility(View.GONE);
        visibleView.setVisibility(View.VISIBLE);
        invisibleView.pauseAnimation();
        visibleView.playAnimation();

        mEnable.setChecked(mSwipeDownToAccessEnabled);
        mPreviewContainer.setAlpha(mSwipeDownToAccessEnabled ? 1.0f : 0.7f);
        mQuickSettings.setEnabled(mSwipeDownToAccessEnabled);
        mQuickSettings.setChecked(PreferencesHelper.SwipeDownToAccessType.QUICK_SETTINGS.equals(mSwipeDownToAccessType));
        mShelf.setEnabled(mSwipeDownToAccessEnabled);
        mShelf.setChecked(PreferencesHelper.SwipeDownToAccessType.SHELF.equals(mSwipeDownToAccessType));
        setButtonEnabled(mSwipeDownToAccessEnabled != mOriginalMinusOneScreenEnabled ||
                mSwipeDownToAccessType != mOriginSwipeDownToAccessType);
    }


    private void navigateUp() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Must be called before onCreate; a null activity is logged and leaves the previous value in
     * place.
     */
    public void setActivity(BaseActivity activity) {
        if (activity == null) {
            Log.e(TAG, "[setActivity] no attached activity, can't continue");
            return;
        }
        mActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matches against each wrapper's inner checkable, since that button is the event source.
        // Radio unchecks are ignored, so only the newly selected option sets the type.
        if (mEnable.getCheckable().equals(buttonView)) {
            mSwipeDownToAccessEnabled = isChecked;
            updateUi();
        }
        if (mQuickSettings.getCheckable().equals(buttonView)) {
            if (isChecked) {
                mSwipeDownToAccessType = PreferencesHelper.SwipeDownToAccessType.QUICK_SETTINGS;
                updateUi();
            }
        } else if (mShelf.getCheckable().equals(buttonView)) {
            if (isChecked) {
                mSwipeDownToAccessType = PreferencesHelper.SwipeDownToAccessType.SHELF;
                updateUi();
            }
        }
    }

    @Override
    public void onWallpaperLoaded(int id, Bitmap wallpaperBitmap) {
        // Once detached, nothing is done. Otherwise the bitmap is masked and stored in
        // mBackgroundDrawable, so a later onCreateView can reuse it even when no view exists yet.
        if (isDetached()) {
            return;
        }

        final Resources resources = mActivity.getResources();
        mWallpaperDrawable = new BitmapDrawable(resources, wallpaperBitmap);
        final ColorDrawable maskDrawable = new ColorDrawable(resources.getColor(
                R.color.wallpaper_mask_on_background, null));
        mBackgroundDrawable = WallpaperUtils.renderBackgroundDrawable(resources, mWallpaperDrawable,
                maskDrawable);
        if (mBackgroundView != null) {
            mBackgroundView.setBackground(mBackgroundDrawable);
        }
    }

    @Override
    public void onError(int errorId) {
    }

    @Override
    public void onSave() {
        // Both branches write the same two preferences; the customization activity is also passed
        // the new values directly.
        if (mActivity instanceof CustomizationSettingsActivity) {
            ((CustomizationSettingsActivity)mActivity).setSwipeDownToAccess(mSwipeDownToAccessEnabled,
                    mSwipeDownToAccessType);
            PreferencesHelper.setSwipeDownEnabled(mActivity, mSwipeDownToAccessEnabled);
            PreferencesHelper.setSwipeDownAccessType(mActivity, mSwipeDownToAccessType.getPreferencesValue());
        } else {
            PreferencesHelper.setSwipeDownEnabled(mActivity, mSwipeDownToAccessEnabled);
            PreferencesHelper.setSwipeDownAccessType(mActivity, mSwipeDownToAccessType.getPreferencesValue());
        }
    }

    @Override
    protected void onDiscard() {
        // Resets only the working values; the widgets are not refreshed here.
        mSwipeDownToAccessEnabled = mOriginalMinusOneScreenEnabled;
        mSwipeDownToAccessType = mOriginSwipeDownToAccessType;
    }

    @Override
    protected boolean needShowLeaveConfirmDialog() {
        // Uses the same comparison as updateUi's save-button check: a dialog is needed when either
        // value was edited.
        if (mSwipeDownToAccessEnabled != mOriginalMinusOneScreenEnabled) {
            return true;
        }
        return mSwipeDownToAccessType != mOriginSwipeDownToAccessType;
    }

    @Override
    public void onParentFragmentDestroy() {
        super.onParentFragmentDestroy();
    }
}
