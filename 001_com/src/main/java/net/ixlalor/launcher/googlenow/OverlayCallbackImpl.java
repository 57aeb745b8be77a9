/*
 * Receives callbacks from the overlay client library and mirrors them into the launcher. While the
 * service is connected it attaches itself as the launcher's overlay. It turns the overlay icon
 * into a scaled button bitmap for the shelf and the quick page, and it records whether the shared
 * Discover/Shelf overlay is supported in a static flag backed by preferences. Scroll gestures from
 * the launcher flow out to the client, and scroll progress from the client flows back to the
 * launcher's overlay callbacks. setClient must be called before any gesture or switch callback,
 * since mClient is used without a null check.
 */
package net.ixlalor.launcher.googlenow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.libraries.gsa.launcherclient.AnimationType;
import com.google.android.libraries.gsa.launcherclient.LauncherClient;
import com.google.android.libraries.gsa.launcherclient.LauncherClientCallbacks;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.LauncherStateManager;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.FeatureFlags;
import net.ixlalor.launcher.customization.MinusOneScreen;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.QuickPageProxy;
import net.ixlalor.launcher.quickpage.view.util.DrawableUtils;
import net.ixlalor.launcher.shelf.ShelfOverlay;

public class OverlayCallbackImpl implements Launcher.LauncherOverlay, LauncherClientCallbacks {
  private static final String TAG = "OverlayCallbackImpl";
  private final Launcher mLauncher;
  private boolean mWasOverlayAttached;
  private final LauncherStateManager.StateListener mStateListener;
  private LauncherClient mClient;
  private Launcher.LauncherOverlayCallbacks mLauncherOverlayCallbacks;
  private Bitmap mGoogleOverlayIconBitmap;

  /**
   * Shared by all instances. It is seeded from stored preferences with a null context when the
   * class loads, then updated by the service callbacks and by isSharedOverlaySupported.
   */
  private static boolean sIsSharedOverlaySupported = PreferencesHelper.isDiscoverSharedOverlaySupported(null);

  OverlayCallbackImpl(Launcher launcher, LauncherStateManager.StateListener stateListener) {
    mWasOverlayAttached = false;
    mLauncher = launcher;
    mStateListener = stateListener;
  }

  public void setClient(LauncherClient client) {
    mClient = client;
  }

  @Override
  public void onServiceStateChanged(boolean overlayAttached, boolean integratedAssistant) {
    Log.d(TAG, "onServiceStateChanged# overlayAttached: " + mWasOverlayAttached
        + " -> " + overlayAttached);
    // Only a change in attachment is acted on, so repeated reports of the same state do nothing.
    if (overlayAttached != mWasOverlayAttached) {
      mWasOverlayAttached = overlayAttached;
      if (!mWasOverlayAttached) {
        // Detaching clears only the in-memory flag; the stored preference is left unchanged.
        sIsSharedOverlaySupported = false;
      } else {
        // On attach, support is claimed only if an icon already arrived through
        // onGoogleOverlayIconChanged, and that result is persisted.
        sIsSharedOverlaySupported = mGoogleOverlayIconBitmap != null;
        Log.i(TAG, "onServiceStateChanged# reset launcher client preferences" +
            sIsSharedOverlaySupported);
        PreferencesHelper.setDiscoverSharedOverlaySupported(
            mLauncher, sIsSharedOverlaySupported);
      }
      // Passing null removes this object as the launcher's overlay, so gestures stop reaching the
      // client while it is detached.
      mLauncher.setLauncherOverlay(mWasOverlayAttached ? this : null);
      mLauncher.updateLauncherCallbacksAndOverlay();
    }
  }

  public boolean wasOverlayAttached() {
    return mWasOverlayAttached;
  }

  @Override
  public void onGoogleOverlayIconChanged(Bitmap overlayIcon) {
    Log.d(TAG, "onGoogleOverlayIconChanged#");
    int width = Utilities.getDimensionPixelNormalized(mLauncher,
            R.dimen.quick_page_welcome_overlay_button_width);
    int height = Utilities.getDimensionPixelNormalized(mLauncher,
            R.dimen.quick_page_welcome_overlay_button_height_with_padding);
    Drawable switchDiscover = mLauncher.getDrawable(R.drawable.ic_quick_page_discover_switch_google);
    // The local switch drawable wins, and the service-supplied icon is used only when that
    // drawable cannot be loaded. Either one is scaled to the welcome button size with filtering.
    if (switchDiscover != null) {
      mGoogleOverlayIconBitmap = Bitmap.createScaledBitmap(DrawableUtils.drawableToBitmap(switchDiscover),
              width, height, true);
    } else {
      mGoogleOverlayIconBitmap = Bitmap.createScaledBitmap(overlayIcon, width, height, true);
    }
    if (mLauncher.getShelfOverlay() != null) {
      ((ShelfOverlay)mLauncher.getShelfOverlay()).setOverlayIcon(mGoogleOverlayIconBitmap);
    }
    QuickPageProxy quickPage = mLauncher.getQuickPage();
    if (quickPage.getWelcomePanel() != null) {
      quickPage.getWelcomePanel().updateOverlayIcon(mGoogleOverlayIconBitmap);
    }
    // The first icon proves shared-overlay support. Storing the current Google app version lets
    // isSharedOverlaySupported later drop support when that version changes.
    if (!sIsSharedOverlaySupported) {
      sIsSharedOverlaySupported = true;
      long googleAppVersion = Utilities.getPackageVersion(
          mLauncher, "com.google.android.googlequicksearchbox");
      PreferencesHelper.setGoogleAppVersion(mLauncher, googleAppVersion);
      PreferencesHelper.setDiscoverSharedOverlaySupported(mLauncher, true);
    }
  }

  @Override
  public void onSharedOverlaySwitchInitiated() {
    Log.d(TAG, "hide Discover and switch to Shelf");
    // Switching to the shelf persists the choice first, then fades out the Google overlay and
    // fades in the shelf, with the transition flag set in between.
    PreferencesHelper.setMinusOneScreen(MinusOneScreen.SHELF);
    QuickPageProxy quickPage = mLauncher.getQuickPage();
    mClient.hideOverlay(
            AnimationType.FADE, SearchLauncherCallbacks.ANIMATION_DURATION_325);  // fade out for google
    // Stays set until onOverlayAnimationComplete clears it, which happens only when shared overlay
    // support is reported.
    quickPage.setTransitioning(true);  // mark for switching
    mLauncher.getMinusOneShelfCallbacks().showOverlay(
            AnimationType.FADE);  // fade in shelf
    mLauncher.getMinusOnePageCallbacks().onShow(false);
    mLauncher.updateLauncherCallbacksAndOverlay(false);
  }

  @Override
  public void onOverlayScrollChanged(float progress) {
    this.addOrRemoveStateListener(progress);
    if (mLauncherOverlayCallbacks != null) {
      mLauncherOverlayCallbacks.onScrollChanged(progress);
    }
  }

  @Override
  public void onOverlayAnimationComplete() {
    // Without shared overlay support the quick page transition flag is left as it is.
    if (!isSharedOverlaySupported()) {
      return;
    }
    boolean showDiscover = PreferencesHelper.isDiscoverEnabled();
    Log.d(TAG, "onOverlayAnimationComplete# show discover: " + showDiscover);
    mLauncher.getQuickPage().setTransitioning(false);
    // With Discover enabled, the quick page list is reset to its top and the minus-one page is
    // hidden; otherwise only the header background is refreshed.
    if (showDiscover) {
      if (mLauncher.getQuickPage().getRecyclerView() != null) {
        mLauncher.getQuickPage().getRecyclerView().scrollToPosition(0);
        mLauncher.getQuickPage().updateHeaderBackground(true);
      }
      mLauncher.getMinusOnePageCallbacks().onHide();
      mLauncher.setLauncherOverlay(mWasOverlayAttached ? this : null, false);
    } else {
      mLauncher.getQuickPage().updateHeaderBackground(true);
    }
    AnalyticHelper.get().putAnalytics("launcher.actions", "tab_use", "1");
  }

  private void addOrRemoveStateListener(float progress) {
    // The comparisons are exact: the listener is added only at fully open (1.0) and removed only
    // at fully closed (0.0). A value such as 0.5 leaves registration unchanged.
    if (Float.compare(progress, 1.0F) == 0) {
      mLauncher.getStateManager().addStateListener(mStateListener);
    } else if (Float.compare(progress, 0.0F) == 0) {
      mLauncher.getStateManager().removeStateListener(mStateListener);
    }
  }

  @Override
  public void onScrollInteractionBegin() {
    mClient.startMove();
  }

  @Override
  public void onScrollInteractionEnd() {
    mClient.endMove();
  }

  @Override
  public void onScrollChange(float progress, boolean rtl) {
    // rtl is not forwarded; only the progress reaches the client.
    mClient.updateMove(progress);
  }

  @Override
  public void setOverlayCallbacks(Launcher.LauncherOverlayCallbacks callbacks) {
    mLauncherOverlayCallbacks = callbacks;
  }

  @Override
  public Bitmap getOverlayIcon() {
    return mGoogleOverlayIconBitmap;
  }

  /**
   * Checks run in order: feature flag, cached true, app context, installed Google app version
   * against the stored one, then the stored flag. For example, a stored version 100 and installed
   * 101 stores 101, writes false and returns false; later calls with 101 read that stored false. A
   * cached true skips the version check entirely.
   */
  public static boolean isSharedOverlaySupported() {
    if (!FeatureFlags.SWITCH_SHELF_AND_DISCOVER_ENABLED) {
      return false;
    }
    if (sIsSharedOverlaySupported) {
      return true;
    }
    Context context = LauncherApplication.getAppContext();
    if (context == null) {
      return false;
    }
    long lastGoogleAppVersion = PreferencesHelper.getGoogleAppVersion();
    long googleAppVersion = Utilities.getPackageVersion(context,
            "com.google.android.googlequicksearchbox");
    if (lastGoogleAppVersion != googleAppVersion) {
      PreferencesHelper.setGoogleAppVersion(context, googleAppVersion);
      PreferencesHelper.setDiscoverSharedOverlaySupported(context, false);
      return false;
    }
    sIsSharedOverlaySupported = PreferencesHelper.isDiscoverSharedOverlaySupported(context);
    return sIsSharedOverlaySupported;
  }
}
