// Stand-in for the Google app's launcher client library interface
// com.google.android.libraries.gsa.launcherclient.LauncherClientCallbacks (not served): what the
// overlay service reports back to the launcher.
package com.google.android.libraries.gsa.launcherclient;

import android.graphics.Bitmap;

public interface LauncherClientCallbacks {
    void onServiceStateChanged(boolean overlayAttached, boolean integratedAssistant);

    void onGoogleOverlayIconChanged(Bitmap overlayIcon);

    void onSharedOverlaySwitchInitiated();

    void onOverlayScrollChanged(float progress);

    void onOverlayAnimationComplete();
}
