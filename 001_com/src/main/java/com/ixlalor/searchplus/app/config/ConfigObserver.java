/*
 * Reloads the encrypted device configuration when the config provider reports a change, by calling
 * copyDeviceConfig() on the grabber it was given.
 */
package com.ixlalor.searchplus.app.config;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.ixlalor.searchplus.util.LogUtil;

public class ConfigObserver extends ContentObserver {

    private static final String LOG_TAG = ConfigObserver.class.getSimpleName();
    private ConfigGrabber mConfigGrabber;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public ConfigObserver(Handler handler, ConfigGrabber grabber) {
        super(handler);
        this.mConfigGrabber = grabber;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Exceptions are swallowed so a failed reload does not propagate out of the observer
        // callback.
        try {
            if (uri != null) {
                String uriStr = uri.toString();
                LogUtil.d("config", LOG_TAG, "Uri = " + uriStr);
                // Matches when the notified URI is a prefix of CONFIG_URI, so both an
                // authority-level URI and the exact config URI trigger a reload.
                if (ConfigGrabber.CONFIG_URI.toString().startsWith(uriStr)) {
                    LogUtil.d("config", LOG_TAG, "Matching uri");
                    mConfigGrabber.copyDeviceConfig();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
