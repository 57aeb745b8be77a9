/*
 * Main launcher mode page: two radios choose between the simplified and drawer modes, an animated
 * preview shows the chosen one, and a save button and app bar handle saving and leaving. The
 * constructor builds its own presenter and model, so the saved mode is read before inflation. User
 * events go to the presenter, which calls back through the contract methods to update radios,
 * preview, save button, dialogs and navigation.
 */
package net.ixlalor.launcher.customization.launchermode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.common.OPThemeOverlay;
import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.Appbar;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.LeaveConfirmDialog;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.customization.LauncherSettingOptionRadio;
import net.ixlalor.launcher.customization.OnBackPressedHandler;
import net.ixlalor.launcher.util.Themes;

/**
 * Main view for launcher mode feature.
 */
public class LauncherModeView extends RelativeLayout implements LauncherModeContract.View,
        CompoundButton.OnCheckedChangeListener, OnBackPressedHandler {
    private LauncherModeContract.Presenter mPresenter;

    private LauncherSettingOptionRadio mSimplifiedMode;
    private LauncherSettingOptionRadio mStandardMode;
    private Button mSave;
    private LottieAnimationView mPreviewSimplified;
    private LottieAnimationView mPreviewStandard;
    private LottieAnimationView mShowView;
    private LottieAnimationView mHideView;
    private TextView mPreviewDesc;

    private float mActiveAlpha;
    private float mInactiveAlpha;

    public LauncherModeView(Context context) {
        this(context, null /* AttributeSet */);
    }

    public LauncherModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /* defStyleAttr */);
    }

    public LauncherModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPresenter = new LauncherModePresenter(new LauncherModeModel(), this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final boolean isDarkTheme = Themes.isDarkTheme(getContext());
        final Resources res = getResources();
        mActiveAlpha = res.getFloat(R.dimen.oneplus_contorl_icon_accent_active_alpha);
        mInactiveAlpha = res.getFloat(R.dimen.oneplus_contorl_icon_accent_inactive_alpha);
        final View dummyStatusBar = findViewById(R.id.dummy_status_bar);
        // The spacer takes the status bar height so content sits below the bar while the window
        // draws fullscreen; the activity-fragment variant resets it to zero after inflation.
        Utilities.getMarginLayoutParams(dummyStatusBar.getLayoutParams()).height =
                Utilities.getStatusBarHeight(getContext());
        dummyStatusBar.requestLayout();
        mSimplifiedMode = findViewById(R.id.option_simplified);
        mStandardMode = findViewById(R.id.option_standard);

        final ViewGroup actionBarGroup = findViewById(R.id.action_bar);
        final Appbar appbar = actionBarGroup.findViewById(R.id.appbar);
        if (appbar != null) {
            appbar.setTitle(R.string.customization_name_launcher_mode);
            // The up arrow is shown only when the theme overlay's compat version is below 12000;
            // the navigation click goes to the presenter either way.
            if (OPThemeOverlay.getInstance().getCompatVersion() < 12000) {
                appbar.setDisplayHomeAsUpEnabled(true);
            }
            appbar.setNavigationOnClickListener(
                    (view) -> mPresenter.onLeavingSettingPage());
        }

        mSave = findViewById(R.id.save);

        mStandardMode.setOnCheckedChangeListener(this);
        mSimplifiedMode.setOnCheckedChangeListener(this);

        mPreviewSimplified = findViewById(R.id.preview_simplified);
        // Each preview loads its own mode's asset for the current light or dark theme.
        mPreviewSimplified.setAnimation(
                PreferencesHelper.LauncherMode.SIMPLIFIED.getLottieAssetName(isDarkTheme));
        mPreviewStandard = findViewById(R.id.preview_standard);
        mPreviewStandard.setAnimation(
                PreferencesHelper.LauncherMode.DRAWER.getLottieAssetName(isDarkTheme));
        mPreviewDesc = findViewById(R.id.preview_desc);
        // This call must come last, because the presenter's first selection touches the radios,
        // previews and description bound above.
        mPresenter.onFinishInflate();
    }

    @Override
    public void updateBackground(Drawable drawable) {
        setBackground(drawable);
    }

    @Override
    public void selectLauncherMode(PreferencesHelper.LauncherMode launcherMode) {
        // Each radio is checked only when it matches the mode, and the description text comes from
        // the mode's name resource.
        mSimplifiedMode.setChecked(PreferencesHelper.LauncherMode.SIMPLIFIED.equals(launcherMode));
        mStandardMode.setChecked(PreferencesHelper.LauncherMode.DRAWER.equals(launcherMode));
        mPreviewDesc.setText(launcherMode.getNameResId());
        // Any mode other than SIMPLIFIED shows the standard preview. The hidden preview is paused
        // so only the visible one animates.
        if (PreferencesHelper.LauncherMode.SIMPLIFIED.equals(launcherMode)) {
            mShowView = mPreviewSimplified;
            mHideView = mPreviewStandard;
        } else {
            mShowView = mPreviewStandard;
            mHideView = mPreviewSimplified;
        }
        mHideView.setVisibility(GONE);
        mShowView.setVisibility(VISIBLE);
        mHideView.pauseAnimation();
        mShowView.playAnimation();
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        // Skipped when the layout has no save view. The text takes the dark enabled or disabled
        // color to match the state.
        if (mSave != null) {
            mSave.setEnabled(enabled);
            final Resources res = getResources();
            mSave.setTextColor(res.getColor(
                    enabled ? R.color.op_control_text_color_primary_dark :
                            R.color.op_control_text_color_disable_dark,
                    null));
        }
    }

    @Override
    public void showLeaveConfirm() {
        final Context context = getContext();
        // The dialog follows the hosting activity's lifecycle; confirming it calls
        // onDiscardModifications, which marks the change as discarded and leaves.
        final Lifecycle lifecycle = BaseActivity.fromContext(context).getLifecycle();
        final LeaveConfirmDialog.Callback callback = () -> mPresenter.onDiscardModifications();
        final LeaveConfirmDialog dialog = new LeaveConfirmDialog(context, lifecycle, callback);
        dialog.show();
    }

    /**
     * Requires an Activity context. In LauncherModeActivity this press is routed back through
     * handleOnBackPressed before the activity finishes.
     */
    @Override
    public void leave() {
        ((Activity) getContext()).onBackPressed();
    }

    @Override
    public void navigateHome() {
        // Opens the home screen after a save. NEW_TASK is set because the start is made from the
        // view's context, which need not be an activity.
        final Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, so the presenter hears only the mode that becomes checked.
        if (mStandardMode.getCheckable().equals(buttonView)) {
            if (isChecked) {
                mPresenter.onSelectLauncherMode(PreferencesHelper.LauncherMode.DRAWER);
            }
        } else if (mSimplifiedMode.getCheckable().equals(buttonView)) {
            if (isChecked) {
                mPresenter.onSelectLauncherMode(PreferencesHelper.LauncherMode.SIMPLIFIED);
            }
        }
    }

    @Override
    public boolean handleOnBackPressed() {
        return mPresenter.handleOnBackPressed();
    }

    /**
     * Save entry point for the activity's button and the fragment's onSave; the presenter does
     * nothing when the choice is unchanged.
     */
    public void launcherModeSave() {
        mPresenter.onSaveModifications();
    }

    public void enableLottieAnimation(boolean enabled) {
        // Both views are null until the first selectLauncherMode. The hidden preview stays paused
        // while the shown one plays or pauses as asked.
        if (mHideView != null && mShowView != null) {
            mHideView.pauseAnimation();
            if (enabled) {
                mShowView.playAnimation();
            } else {
                mShowView.pauseAnimation();
            }
        }
    }
}
