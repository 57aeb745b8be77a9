/*
 * Receives a download's DownStatus together with a float progress percentage.
 */
package com.heytap.iflow.downloads.iface;

import com.heytap.iflow.downloads.DownStatus;

public interface UpdateCallback {
    public void onUpdate(final DownStatus status, final float percent);
}
