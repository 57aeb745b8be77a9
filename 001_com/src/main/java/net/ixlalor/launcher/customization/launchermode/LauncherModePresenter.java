/*
 * Compares the saved launcher mode with the user's pending choice and drives the view from that
 * difference. mPresent is read once at construction, and save is enabled and leaving is guarded
 * only while the choice differs from it.
 */
package net.ixlalor.launcher.customization.launchermode;

import net.ixlalor.launcher.PreferencesHelper;

/**
 * Presenter for launcher mode feature
 */
public class LauncherModePresenter implements LauncherModeContract.Presenter {
    private final LauncherModeContract.Model mModel;
    private final LauncherModeContract.View mView;
    private PreferencesHelper.LauncherMode mPresent;
    private PreferencesHelper.LauncherMode mSelected;
    /**
     * Set when the user confirms discarding, so the back press that leave() triggers passes
     * through instead of reopening the dialog. It is cleared each time navigation shows the
     * dialog.
     */
    private boolean mDiscardModification = false;

    LauncherModePresenter(LauncherModeContract.Model model, LauncherModeContract.View view) {
        mModel = model;
        mView = view;
        mPresent = model.getLauncherMode();
        mSelected = mPresent;
    }

    @Override
    public void onFinishInflate() {
        onSelectLauncherMode(mPresent);
    }

    @Override
    public void onSelectLauncherMode(PreferencesHelper.LauncherMode launcherMode) {
        mSelected = launcherMode;
        mView.selectLauncherMode(launcherMode);
        mView.setSaveButtonEnabled(mSelected != mPresent);
    }

    @Override
    public void onSaveModifications() {
        if (mSelected != mPresent) {
            mModel.saveLauncherMode(mSelected);
            mView.navigateHome();
        }
    }

    @Override
    public void onLeavingSettingPage() {
        if (mSelected != mPresent) {
            mDiscardModification = false;
            mView.showLeaveConfirm();
        } else {
            mView.leave();
        }
    }

    @Override
    public void onDiscardModifications() {
        mDiscardModification = true;
        mView.leave();
    }

    @Override
    public boolean handleOnBackPressed() {
        // Example: saved DRAWER, selected SIMPLIFIED. The first back press shows the dialog and
        // returns true; after discard, leave() presses back again, this returns false, and the
        // activity exits.
        if (mSelected != mPresent && !mDiscardModification) {
            mView.showLeaveConfirm();
            return true;
        }
        return false;
    }
}
