/*
 * Contract for tracking connectivity and registering change listeners, with integer codes for
 * none, mobile, Wi-Fi and other connection types.
 */
package com.heytap.browser.platform.utils;

public interface INetworkStateManager {
    public final static int TYPE_NONE = -1;
    public final static int TYPE_MOBILE = 0;
    public final static int TYPE_WIFI = 1;
    public final static int TYPE_OTHER = -2;

    void addObserver(INetworkChangeListener listener);

    void delObserver(INetworkChangeListener listener);

    boolean isNetworkConnected();

    int getConnectedNetworkType();

    boolean isWifi();

    boolean isMobile();

    boolean isOther();
}
