/*
 * Gathers the clock, active-network, roaming, metered, mobile byte-limit, package-ownership and
 * broadcast facilities a download component uses behind one interface.
 */
package com.heytap.iflow.downloads.iface;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;

/**
 * An interface to various system facilities.
 */
public interface SystemFacade {
    public long currentTimeMillis();

    public NetworkInfo getActiveNetworkInfo(int uid);

    public Long getMaxBytesOverMobile();

    public Long getRecommendedMaxBytesOverMobile();

    public boolean isNetworkRoaming();

    public boolean isActiveNetworkMetered();

    /**
     * Callers must handle PackageManager.NameNotFoundException when the named package cannot be
     * resolved.
     */
    public boolean userOwnsPackage(int uid, String packageName)
            throws PackageManager.NameNotFoundException;

    public void sendBroadcast(Intent intent);
}
