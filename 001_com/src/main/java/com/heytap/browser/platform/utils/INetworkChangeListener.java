/*
 * Callback that receives the network state manager whenever connectivity changes.
 */
package com.heytap.browser.platform.utils;

public interface INetworkChangeListener {
    void onNetworkStateChanged(INetworkStateManager networkStateManager);
}
