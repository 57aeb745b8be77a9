/*
 * Receives the wallpaper-detected broadcast and opens CustomizationWallpaperActivity for the
 * wallpaper type carried in its extra. Broadcasts are ignored when this process's user differs
 * from the current user, when the action doesn't match, or when the device version check fails. If
 * this launcher is the default home and a Launcher instance exists, it is first returned to its
 * normal state and default screen. Only types listed in WALLPAPER_LIST_OP8 start the activity.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.OpUserHandleWrapper;

import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.DeviceHelper;

public class CustomizationWallpaperNFCReceiver extends BroadcastReceiver {
    public final String TAG = getClass().getSimpleName();

    public static final String ACTION_OPLAUNCHER_CUSTOMIZATION_WALLPAPER_NFC_DETECTED =
            "net.ixlalor.launcher.action.CUSTOMIZATION_WALLPAPER_NFC_DETECTED";
    /**
     * Extra key shared with CustomizationWallpaperActivity, which reads the type from the same
     * key.
     */
    public static final String WALLPAPER_TYPE = "wallpaper_type";
    /**
     * Explicit component, so only that activity is started, whatever the intent's other fields.
     */
    public static final ComponentName WALLPAPER_ACTIVITY_COMPONENT_NAME = new ComponentName(
        "net.ixlalor.launcher",
        "net.ixlalor.launcher.wallpaper.CustomizationWallpaperActivity");

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        Log.d(TAG, "onReceive: NFC_Feature_Flag: true " + ", Received action: " + intentAction);

        int currentUserId = OpUserHandleWrapper.getIdentifier(android.os.Process.myUserHandle());
        int currentAppUserId = ActivityManagerWrapper.getInstance().getCurrentUserId();

        // Stops a receiver running for a user other than the one now in the foreground from
        // showing the preview.
        if (currentAppUserId != currentUserId) {
            Log.w(TAG, "onReceive: not current user, return."
                    + " currentUserId: " + currentAppUserId + " != currentAppUserId: " + currentUserId);
            return;
        }

        if (ACTION_OPLAUNCHER_CUSTOMIZATION_WALLPAPER_NFC_DETECTED.equals(intentAction)
                && DeviceHelper.isAtLeastOP8DeviceVersion()) {
            Log.d(TAG, "onReceive: new customization wallpaper nfc detected. ");
            if (Utilities.isDefaultHomeOnePlusLauncher(context)) {
                Launcher launcher = Launcher.getLauncher(context);
                if (launcher != null) {
                    launcher.getStateManager().goToState(LauncherState.NORMAL);
                    launcher.getWorkspace().moveToDefaultScreen();
                }
            }

            String newWallpaper = intent.getStringExtra(WALLPAPER_TYPE);
            if (newWallpaper == null) {
                Log.w(TAG, "onReceive: newWallpaper is null.");
                return;
            }

            List<String> optWallpaperList = Arrays.asList(Utilities.WALLPAPER_LIST_OP8);
            // Unknown types are dropped here, before any activity is started.
            if (!optWallpaperList.contains(newWallpaper)) {
                Log.w(TAG, "onReceive: not recognized nfc wallpaper: " + newWallpaper);
                return;
            }

            Intent wallpaperIntent = new Intent();
            wallpaperIntent.setComponent(WALLPAPER_ACTIVITY_COMPONENT_NAME);
            // A new-task flag is required because the receiver's context is not an activity.
            wallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wallpaperIntent.putExtra(WALLPAPER_TYPE, newWallpaper);
            // Fades the preview in and passes 0 for the exit animation.
            Bundle options = ActivityOptions.makeCustomAnimation(context, R.anim.fade_in_375, 0).toBundle();
            context.startActivity(wallpaperIntent, options);

        }

    }
}
