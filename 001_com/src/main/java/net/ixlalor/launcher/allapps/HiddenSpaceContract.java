/*
 * Defines the view, presenter and model roles for the hidden space password flow. The presenter
 * reacts to view events, reads and writes the password flag through the model, and calls back into
 * the view to show screens. Options lists the menu choices, and Reason tags a password
 * confirmation so its result can be routed back.
 */
package net.ixlalor.launcher.allapps;

import java.util.List;

public interface HiddenSpaceContract {

  interface View {

    void showConfirmPasswordScreen(Reason reason);

    void dismissConfirmPasswordScreen();

    void exitHiddenSpace();

    void revealHiddenSpace();

    void concealHiddenSpace();

    void showSetupScreenLockPrompt();

    void showHiddenSpaceOptions(List<Options> options);

    void showHiddenSpaceSecurityDialogIfNeeded();
  }

  interface Presenter {

    void onHiddenSpaceOptionsButtonClicked();

    void enableHiddenSpacePassword();

    void disableHiddenPassword();

    void onScreenLockSetUp();

    void onEnterHiddenSpace();

    void onLeftHiddenSpace();

    void onConfirmPasswordScreenShown();

    void onConfirmPasswordResult(Reason reason, boolean result);
  }

  interface Model {

    boolean isHiddenSpacePasswordEnabled();

    void setHiddenSpacePasswordEnabled(boolean enabled);
  }

    enum Options {
        ENABLE_HIDDEN_SPACE_PASSWORD,
        DISABLE_HIDDEN_SPACE_PASSWORD
    }

    enum Reason {
        TOGGLE_HIDDEN_SPACE_PASSWORD,
        ENTER_HIDDEN_SPACE
    }
}
