/*
 * Drives the hidden space password logic. Each view event is checked against the device keyguard
 * and the stored flag, then answered with a view call or a flag write. Password confirmations
 * carry a Reason, so onConfirmPasswordResult knows whether to toggle the flag or open the space.
 * Subclasses reuse the protected fields and isHiddenSpaceProtected.
 */
package net.ixlalor.launcher.allapps;

import android.app.KeyguardManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.Utilities;

public class HiddenSpacePresenter implements HiddenSpaceContract.Presenter {

  public static final String TAG = "HiddenSpacePresenter";
  protected final KeyguardManager mKeyguardManager;
  protected HiddenSpaceContract.Model mModel;
  protected HiddenSpaceContract.View mView;

  public HiddenSpacePresenter(HiddenSpaceContract.View view,
      HiddenSpaceContract.Model model) {
    mView = view;
    mModel = model;
    mKeyguardManager = LauncherApplication.getAppContext().getSystemService(KeyguardManager.class);
  }

  @Override
  public void onHiddenSpaceOptionsButtonClicked() {
    List<HiddenSpaceContract.Options> options = new ArrayList<>();
    // Offers exactly one option, the opposite of the current protection state.
    if (isHiddenSpaceProtected()) {
      options.add(HiddenSpaceContract.Options.DISABLE_HIDDEN_SPACE_PASSWORD);
    } else {
      options.add(HiddenSpaceContract.Options.ENABLE_HIDDEN_SPACE_PASSWORD);
    }
    mView.showHiddenSpaceOptions(options);
  }

  @Override
  public void enableHiddenSpacePassword() {
    // Enabling needs a secure lock screen. Without one, the user is prompted to set it up, and
    // onScreenLockSetUp completes the enable.
    if (mKeyguardManager.isDeviceSecure()) {
      mView.showConfirmPasswordScreen(HiddenSpaceContract.Reason.TOGGLE_HIDDEN_SPACE_PASSWORD);
    } else {
      mView.showSetupScreenLockPrompt();
    }
  }

  @Override
  public void disableHiddenPassword() {
    if (mKeyguardManager.isDeviceSecure()) {
      mView.showConfirmPasswordScreen(HiddenSpaceContract.Reason.TOGGLE_HIDDEN_SPACE_PASSWORD);
    } else {
      mModel.setHiddenSpacePasswordEnabled(false);
    }
  }

  @Override
  public void onScreenLockSetUp() {
    // Enables only when a secure lock now exists; otherwise nothing changes.
    if (mKeyguardManager.isDeviceSecure()) {
      mModel.setHiddenSpacePasswordEnabled(true);
      mView.concealHiddenSpace();
    }
  }

  @Override
  public void onEnterHiddenSpace() {
    if (isHiddenSpaceProtected()) {
      mView.showConfirmPasswordScreen(HiddenSpaceContract.Reason.ENTER_HIDDEN_SPACE);
    } else {
      mView.showHiddenSpaceSecurityDialogIfNeeded();
    }
  }

  @Override
  public void onLeftHiddenSpace() {
    mView.dismissConfirmPasswordScreen();
  }

  @Override
  public void onConfirmPasswordScreenShown() {
    // Conceals the content while the confirmation screen is up.
    mView.concealHiddenSpace();
  }

  @Override
  public void onConfirmPasswordResult(HiddenSpaceContract.Reason currentState, boolean result) {
    switch (currentState) {
      case TOGGLE_HIDDEN_SPACE_PASSWORD: {
        if (result) {
          // Toggles from the current state, so one Reason serves both enable and disable. When
          // private password is supported, protection reads true, so this writes false.
          mModel.setHiddenSpacePasswordEnabled(!isHiddenSpaceProtected());
          mView.concealHiddenSpace();
        }
        break;
      }
      case ENTER_HIDDEN_SPACE: {
        if (result) {
          mView.revealHiddenSpace();
        } else {
          mView.concealHiddenSpace();
        }
        break;
      }
    }
  }

  /**
   * True whenever private password is supported. Otherwise both the stored flag and a secure
   * device are required; for example, flag on but no lock gives false.
   */
  protected boolean isHiddenSpaceProtected() {
    boolean isProtected;
    if (Utilities.isPrivatePasswordSupported()) {
      Log.d(TAG, "isHiddenSpaceProtected# isPrivatePasswordSupported: " + true);
      return true;
    }
    Log.d(TAG,
        "isHiddenSpaceProtected# isHiddenSpacePasswordEnabled(): " + mModel
            .isHiddenSpacePasswordEnabled()
            + " , isDeviceSecure(): " + mKeyguardManager.isDeviceSecure());
    if (!mModel.isHiddenSpacePasswordEnabled() || !mKeyguardManager.isDeviceSecure()) {
      isProtected = false;
    } else {
      isProtected = true;
    }
    return isProtected;
  }
}
