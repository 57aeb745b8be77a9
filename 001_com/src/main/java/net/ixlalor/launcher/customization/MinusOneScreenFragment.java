/*
 * Settings page where the user turns the leftmost screen on or off and picks either the shelf or
 * the Discover option, with a preview of the choice. Starting values arrive as fragment arguments
 * and are kept as originals. Each switch or radio change edits the working copy and calls
 * updateUi, which redraws the controls and enables the button only when the working values differ
 * from the originals. onSave hands the working values to the activity, and onDiscard restores the
 * originals. setActivity must run before onCreate, which already uses the activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.Appbar;

import net.ixlalor.launcher.CustomizationSettingsActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class MinusOneScreenFragment extends LauncherOptionBaseFragment implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "MinusOneScreenFragment";
    private static final String ARG_MINUS_ONE_SCREEN = "left_most_screen";
    private static final String ARG_MINUS_ONE_SCREEN_ENABLED = "left_most_screen_enabled";
    private CustomizationSettingsActivity mActivity;
    private LauncherSettingOptionSwitch mEnable;
    private LauncherSettingOptionRadio mGoogleNow;
    private MinusOneScreen mMinusOneScreen;
    private boolean mMinusOneScreenEnabled;
    private ImageView mMinusOneScreenPreview;
    /**
     * Values read from the arguments; updateUi and needShowLeaveConfirmDialog compare against
     * them, and onDiscard restores them.
     */
    private MinusOneScreen mOriginalMinusOneScreen;
    private boolean mOriginalMinusOneScreenEnabled;
    private TextView mPreviewDesc;
    private ImageView mPreviewScreen;
    private Bitmap mScreenShot;
    private LauncherSettingOptionRadio mShelf;

    /**
     * Packs the starting state into the arguments bundle so it is restored with the fragment; the
     * screen value must be Serializable, as putSerializable requires.
     */
    public static MinusOneScreenFragment newInstance(boolean minusOneScreenEnabled, MinusOneScreen minusOneScreen) {
        MinusOneScreenFragment fragment = new MinusOneScreenFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MINUS_ONE_SCREEN_ENABLED, minusOneScreenEnabled);
        args.putSerializable(ARG_MINUS_ONE_SCREEN, minusOneScreen);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: disabled, and a null screen.
        if (args != null) {
            this.mMinusOneScreenEnabled = args.getBoolean(ARG_MINUS_ONE_SCREEN_ENABLED);
            this.mOriginalMinusOneScreen = (MinusOneScreen) args.getSerializable(ARG_MINUS_ONE_SCREEN);
            // Working copy and originals start equal, so nothing counts as changed until the user
            // acts.
            this.mMinusOneScreen = this.mOriginalMinusOneScreen;
            this.mOriginalMinusOneScreenEnabled = this.mMinusOneScreenEnabled;
        }
        // Paired with clearUiState(5) in onDestroy; mActivity must already be set through
        // setActivity, or this call fails.
        this.mActivity.getSystemUiController().updateUiState(5, SystemUiController.FLAG_DARK_STATUS);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_left_most_screen, parent, false);
        this.mPreviewScreen = (ImageView) this.mView.findViewById(R.id.preview_screen);
        View dummyStatusBar = this.mView.findViewById(R.id.dummy_status_bar);
        ViewGroup.MarginLayoutParams mlp = Utilities.getMarginLayoutParams(dummyStatusBar.getLayoutParams());
        // Sizes the placeholder to the real status bar height so the content starts below it.
        mlp.height = Utilities.getStatusBarHeight(this.mActivity);
        dummyStatusBar.requestLayout();
        Appbar appbar = (Appbar) this.mView.findViewById(R.id.action_bar).findViewById(R.id.appbar);
        if (appbar != null) {
            appbar.setTitle(R.string.customization_name_left_most_screen_all_ld);
            appbar.setDisplayHomeAsUpEnabled(true);
            appbar.setNavigationOnClickListener(v -> navigateUp());
        }
        setupViews(false);
        // The button starts disabled; updateUi turns it on once the choices differ from the
        // originals.
        setButtonEnabled(false);
        this.mPreviewDesc = (TextView) this.mView.findViewById(R.id.preview_desc);
        if (this.mScreenShot != null) {
            updatePreviewScreen();
        }
        // The wallpaper may have loaded before this view existed, so the background rendered then
        // is applied here.
        if (this.mBackgroundDrawable != null) {
            this.mView.setBackground(this.mBackgroundDrawable);
        }
        return this.mView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.mMinusOneScreenPreview = (ImageView) view.findViewById(R.id.minus_one_screen_preview);
        this.mEnable = (LauncherSettingOptionSwitch) view.findViewById(R.id.entry_enable);
        this.mGoogleNow = (LauncherSettingOptionRadio) view.findViewById(R.id.entry_google_now);
        this.mShelf = (LauncherSettingOptionRadio) view.findViewById(R.id.entry_shelf);
        this.mEnable.setOnCheckedChangeListener(this);
        this.mShelf.setOnCheckedChangeListener(this);
        this.mGoogleNow.setOnCheckedChangeListener(this);
        // First sync of the controls with the values read from the arguments.
        updateUi();
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        this.mActivity.getSystemUiController().clearUiState(5);
    }

    private void updateUi() {
        boolean changed;
        // Any value other than SHELF, including null, shows the Google app description.
        if (MinusOneScreen.SHELF.equals(this.mMinusOneScreen)) {
            this.mPreviewDesc.setText(R.string.left_most_screen_option_shelf);
        } else {
            this.mPreviewDesc.setText(R.string.left_most_screen_option_google_app);
        }
        this.mEnable.setChecked(this.mMinusOneScreenEnabled);
        this.mMinusOneScreenPreview.setAlpha(this.mMinusOneScreenEnabled ? 1.0f : 0.7f);
        // Only DISCOVER picks the Google Now image; every other value shows the shelf image.
        this.mMinusOneScreenPreview.setImageResource(MinusOneScreen.DISCOVER.equals(this.mMinusOneScreen) ? R.drawable.left_most_screen_google_now : R.drawable.left_most_screen_shelf);
        // The radios are disabled while the feature is off, but they still show the selected
        // screen.
        this.mShelf.setEnabled(this.mMinusOneScreenEnabled);
        this.mShelf.setChecked(MinusOneScreen.SHELF.equals(this.mMinusOneScreen));
        this.mGoogleNow.setEnabled(this.mMinusOneScreenEnabled);
        this.mGoogleNow.setChecked(MinusOneScreen.DISCOVER.equals(this.mMinusOneScreen));
        // Example: turning the switch off and back on leaves both values equal to the originals,
        // so the button is disabled again. Screens are compared by reference.
        if (this.mMinusOneScreenEnabled == this.mOriginalMinusOneScreenEnabled && this.mMinusOneScreen == this.mOriginalMinusOneScreen) {
            changed = false;
        } else {
            changed = true;
        }
        setButtonEnabled(changed);
    }

    private void navigateUp() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void setActivity(CustomizationSettingsActivity activity) {
        if (activity == null) {
            Log.e(TAG, "[setActivity] no attached activity, can't continue");
        } else {
            this.mActivity = activity;
        }
    }

    private void updatePreviewScreen() {
        if (this.mPreviewScreen != null) {
            this.mPreviewScreen.setBackground(this.mWallpaperDrawable);
            this.mPreviewScreen.setImageBitmap(this.mScreenShot);
            Log.d(TAG, "updatePreviewScreen mWallpaperDrawable = " + this.mWallpaperDrawable + ", mScreenShot = " + this.mScreenShot);
            return;
        }
        Log.d(TAG, "updatePreviewScreen but no view, mWallpaperDrawable = " + this.mWallpaperDrawable + ", mScreenShot = " + this.mScreenShot);
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch and radios are matched through their inner checkable views, since that is the
        // button this callback receives.
        if (this.mEnable.getCheckable().equals(buttonView)) {
            this.mMinusOneScreenEnabled = isChecked;
            updateUi();
        }
        if (this.mShelf.getCheckable().equals(buttonView)) {
            // Only a radio becoming checked changes the screen; the uncheck event of the other
            // radio is ignored.
            if (isChecked) {
                this.mMinusOneScreen = MinusOneScreen.SHELF;
                updateUi();
            }
        } else if (this.mGoogleNow.getCheckable().equals(buttonView) && isChecked) {
            this.mMinusOneScreen = MinusOneScreen.DISCOVER;
            updateUi();
        }
    }

    /**
     * Load failures leave the current preview and background unchanged.
     */
    public void onError(int source) {
    }

    public void onWallpaperLoaded(int source, Bitmap bitmap) {
        // Skips the update once the fragment is detached; mActivity supplies the resources.
        if (!isDetached()) {
            Resources res = this.mActivity.getResources();
            this.mWallpaperDrawable = new BitmapDrawable(res, bitmap);
            updatePreviewScreen();
            // The background is the wallpaper combined with a mask color. It is kept in
            // mBackgroundDrawable so that onCreateView can apply it if the view is built later.
            this.mBackgroundDrawable = WallpaperUtils.renderBackgroundDrawable(res, this.mWallpaperDrawable, new ColorDrawable(res.getColor(R.color.wallpaper_mask_on_background, null)));
            if (this.mView != null) {
                this.mView.setBackground(this.mBackgroundDrawable);
            }
        }
    }

    public void onSave() {
        // Passes the working values to the activity, even when they equal the originals.
        this.mActivity.setMinusOneScreen(this.mMinusOneScreenEnabled, this.mMinusOneScreen);
    }

    protected void onDiscard() {
        // Only resets the fields; the controls are not redrawn here.
        this.mMinusOneScreenEnabled = this.mOriginalMinusOneScreenEnabled;
        this.mMinusOneScreen = this.mOriginalMinusOneScreen;
    }

    protected boolean needShowLeaveConfirmDialog() {
        // Same condition that updateUi uses to enable the button.
        return (this.mMinusOneScreenEnabled != this.mOriginalMinusOneScreenEnabled) || this.mMinusOneScreen != this.mOriginalMinusOneScreen;
    }

    public void onParentFragmentDestroy() {
        super.onParentFragmentDestroy();
        // Drops the wallpaper drawable from the preview when the parent fragment is destroyed.
        if (this.mPreviewScreen != null) {
            this.mPreviewScreen.setBackground(null);
        }
    }
}
