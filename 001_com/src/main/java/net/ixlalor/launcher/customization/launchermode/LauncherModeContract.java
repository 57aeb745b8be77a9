package net.ixlalor.launcher.customization.launchermode;

import android.graphics.drawable.Drawable;

import net.ixlalor.launcher.PreferencesHelper;

/**
 * Contract interface for launcher mode feature
 */
public class LauncherModeContract {
    /**
     * Reads and writes the persisted launcher mode; the view never touches preferences directly.
     */
    interface Model {
        /**
         * Get the saved launcher mode
         *
         * @return the current selected launcher mode.
         */
        PreferencesHelper.LauncherMode getLauncherMode();

        /**
         * Get the subtitle in option
         *
         * @return the corresponding subtitle of current launcher mode.
         */
        String getLauncherModeSubtitle();

        /**
         * Save launcher mode preference
         *
         * @param launcherMode the selected launcher mode.
         */
        void saveLauncherMode(PreferencesHelper.LauncherMode launcherMode);
    }

    /**
     * Tracks the selected mode against the saved one and decides when saving, confirming or
     * leaving is allowed.
     */
    interface Presenter {
        /**
         * Called after inflate view to popup current setting.
         */
        void onFinishInflate();

        /**
         * Called when a mode is selected.
         *
         * @param launcherMode that selected.
         */
        void onSelectLauncherMode(PreferencesHelper.LauncherMode launcherMode);

        /**
         * Called when modifications should be saved.
         */
        void onSaveModifications();

        /**
         * Click listener for confirm leave.
         */
        void onDiscardModifications();

        /**
         * Called when leaving page.
         */
        void onLeavingSettingPage();

        /**
         * Called when back-key is pressed.
         * @return True if event is consumed, otherwise return False.
         */
        boolean handleOnBackPressed();
    }

    /**
     * Operations the presenter drives; implemented by LauncherModeView.
     */
    interface View {
        /**
         * Update background when load wallpaper completed
         *
         * @param drawable the wallpaper drawable to update.
         */
        void updateBackground(Drawable drawable);

        /**
         * Select the option indicated in launcher mode in preference so that users can discover the
         * current setting easily.
         *
         * @param launcherMode the mode to select.
         */
        void selectLauncherMode(PreferencesHelper.LauncherMode launcherMode);

        /**
         * Set Enabled status of save button.
         *
         * @param enabled whether or not the button should be enabled.
         */
        void setSaveButtonEnabled(boolean enabled);

        /**
         * Show confirm dialog for leaving when there are unsaved modifications.
         */
        void showLeaveConfirm();

        /**
         * Exit from this activity. The behavior depends on where the activity is. See
         * {@link android.app.Activity#onBackPressed()} for detail.
         */
        void leave();

        /**
         * Navigate to home
         */
        void navigateHome();
    }
}
