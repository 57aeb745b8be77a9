/*
 * Presenter for the floating hidden space view. Where the base presenter conceals the space or
 * shows a security dialog, this one exits the space or reveals it directly.
 */
package net.ixlalor.launcher.allapps;

public class HiddenSpaceFloatingViewPresenter extends HiddenSpacePresenter {

  public HiddenSpaceFloatingViewPresenter(HiddenSpaceContract.View view,
      HiddenSpaceContract.Model model) {
    super(view, model);
  }

  @Override
  public void onScreenLockSetUp() {
    // After a screen lock is set, enables the password and leaves the space rather than concealing
    // it.
    if (mKeyguardManager.isDeviceSecure()) {
      mModel.setHiddenSpacePasswordEnabled(true);
      mView.exitHiddenSpace();
    }
  }

  @Override
  public void onEnterHiddenSpace() {
    if (isHiddenSpaceProtected()) {
      mView.showConfirmPasswordScreen(HiddenSpaceContract.Reason.ENTER_HIDDEN_SPACE);
    } else {
      mView.revealHiddenSpace();
    }
  }

  @Override
  public void onConfirmPasswordResult(HiddenSpaceContract.Reason currentState, boolean result) {
    switch (currentState) {
      case TOGGLE_HIDDEN_SPACE_PASSWORD: {
        if (result) {
          // Flips the stored flag from the current protection state; unlike the base presenter,
          // the space is not concealed afterwards.
          mModel.setHiddenSpacePasswordEnabled(!isHiddenSpaceProtected());
        }
        break;
      }
      case ENTER_HIDDEN_SPACE: {
        if (result) {
          mView.revealHiddenSpace();
        } else {
          mView.exitHiddenSpace();
        }
        break;
      }
    }
  }
}
