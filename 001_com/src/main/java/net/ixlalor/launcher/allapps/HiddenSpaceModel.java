/*
 * Stores the hidden space password flag by delegating both reads and writes to PreferencesHelper's
 * static accessors.
 */
package net.ixlalor.launcher.allapps;

import net.ixlalor.launcher.PreferencesHelper;

public class HiddenSpaceModel implements HiddenSpaceContract.Model {

  @Override
  public boolean isHiddenSpacePasswordEnabled() {
    return PreferencesHelper.isHiddenSpacePasswordEnabled();
  }

  @Override
  public void setHiddenSpacePasswordEnabled(boolean enabled) {
    PreferencesHelper.setHiddenSpacePasswordEnabled(enabled);
  }

}
