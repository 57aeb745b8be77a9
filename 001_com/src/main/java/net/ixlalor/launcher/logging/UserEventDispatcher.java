package net.ixlalor.launcher.logging;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import net.ixlalor.launcher.ItemInfo;

/**
 * Logs what the user does in the launcher.
 */
public class UserEventDispatcher {

    private static final String TAG = "UserEvent";

    /** Logs the launch of an app from a view, with the item the view shows. */
    public void logAppLaunch(View v, Intent intent) {
        // A null view still logs the launch. The item is added only when the view's tag is an
        // ItemInfo.
        Object tag = v == null ? null : v.getTag();
        Log.i(TAG, "app launch: " + intent.getComponent()
                + (tag instanceof ItemInfo ? " from " + tag : ""));
    }
}
