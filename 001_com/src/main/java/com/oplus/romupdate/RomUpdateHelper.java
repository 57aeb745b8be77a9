package com.oplus.romupdate;

import android.content.Context;

/**
 * Connects a caller to ROM update messages. Register the receiver and set a listener so changed
 * update info has somewhere to go.
 */
public class RomUpdateHelper {

    /**
     * Interface of Update Detected Listener, implemented by the subscriber
     */
    public interface UpdateInfoListener {

        /**
         * Receives the update info as a string whenever a registered update message reports a
         * change.
         */
        void onUpdateInfoChanged(String updateInfo);
    }

    /**
     * Constructor
     * @param context application context
     */
    public RomUpdateHelper(Context context, String child) {
        throw new RuntimeException("stub");
    }

    /**
     * Register Broadcast Receiver to listen to update messages
     */
    public void registerUpdateBroadcastReceiver() {
        throw new RuntimeException("stub");
    }

    /**
     * Set UpdateInfoListener
     */
    public void setUpdateInfoListener(UpdateInfoListener updateInfoListener) {
        throw new RuntimeException("stub");
    }

}
