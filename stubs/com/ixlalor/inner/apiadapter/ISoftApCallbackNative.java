// Stand-in for the OS vendor's framework interface com.ixlalor.inner.apiadapter.ISoftApCallbackNative
// (not in android-all): a soft-AP (hotspot) callback, the host's WifiManager.SoftApCallback.
package com.ixlalor.inner.apiadapter;

import android.net.wifi.WifiManager;

public interface ISoftApCallbackNative extends WifiManager.SoftApCallback {
}
