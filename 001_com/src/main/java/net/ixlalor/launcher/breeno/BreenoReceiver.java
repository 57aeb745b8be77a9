/*
 * Handles three launcher broadcast actions: a task kill, which is passed to RecentsHelper, and two
 * parking requests, which start a locate or a picture through ParkingCardAction. Both parking
 * branches do nothing while a locate is already running. They also stop early when the context
 * yields no Launcher. The speech-assist package is kept in static state, updated by the kill-task
 * extra and read through getSpeechAssistPkg.
 */
package net.ixlalor.launcher.breeno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.quickpage.ParkingCardAction;
import net.ixlalor.launcher.quickpage.data.ParkingCardItem;

public class BreenoReceiver extends BroadcastReceiver {
    private static final String TAG = BreenoReceiver.class.getSimpleName();

    public static final String PKG_SPEECH_ASSIST = "com.dummy.speechassist";

    private static final String EXTRA_SPEECH_ASSIST_PKG = "speechassist_package";

    /**
     * An empty or missing extra keeps the previous value, so a package set by one broadcast lasts
     * for later ones in the same process.
     */
    public static String sSpeechAssistPkg = PKG_SPEECH_ASSIST;

    public static boolean sCallByBreeno = false;

    private static final String ACTION_OPLAUNCHER_BREENO_KILL_TASK =
            "net.ixlalor.launcher.action.BREENO_TASK_KILL";
    private static final String ACTION_OPLAUNCHER_BREENO_PARKING_LOCATE =
            "net.ixlalor.launcher.action.BREENO_PARKING_LOCATE";
    private static final String ACTION_OPLAUNCHER_BREENO_PARKING_TAKE_PIC =
            "net.ixlalor.launcher.action.BREENO_PARKING_TAKE_PIC";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive# Received action: " + intent.getAction());
        if (ACTION_OPLAUNCHER_BREENO_KILL_TASK.equals(intent.getAction())) {
            String pkg = intent.getStringExtra(EXTRA_SPEECH_ASSIST_PKG);
            if (!TextUtils.isEmpty(pkg)) {
                sSpeechAssistPkg = pkg;
            }
            Log.d(TAG, "onReceive# extra: " + pkg + ", SpeechAssistPkg= " + sSpeechAssistPkg);
            // The package is stored before breenoKillTask runs, so any read of sSpeechAssistPkg
            // during that call sees the new value.
            RecentsHelper.getInstance().breenoKillTask(context);
        } else if (ACTION_OPLAUNCHER_BREENO_PARKING_LOCATE.equals(intent.getAction())) {
            if (!ParkingCardAction.getIsLocating()) {
                Launcher launcher = Launcher.getLauncher(context);
                if (launcher == null) {
                    Log.d(TAG, "[Parking] Launcher instance is invalid, skip the event");
                    return;
                }
                // If the item at index 8 is present, its search is dismissed first. The locate is
                // triggered even when that item is null.
                ParkingCardItem cardItem = (ParkingCardItem) launcher.getQuickPage()
                        .getDataProvider().get(8);
                if (cardItem != null) {
                    ParkingCardAction.dismissSearch(launcher, cardItem,
                            cardItem.mViewHolder.getQuickPageAdapter());
                }
                ParkingCardAction.triggerLocate(context.getApplicationContext());
            }
        } else if (ACTION_OPLAUNCHER_BREENO_PARKING_TAKE_PIC.equals(intent.getAction())) {
            if (!ParkingCardAction.getIsLocating()) {
                Launcher launcher = Launcher.getLauncher(context);
                if (launcher == null) {
                    Log.d(TAG, "[Parking] Launcher instance is invalid, skip the event");
                    return;
                }
                ParkingCardItem cardItem = (ParkingCardItem) launcher.getQuickPage()
                        .getDataProvider().get(8);
                // Unlike the locate branch, the search is dismissed only when the view holder is
                // not on page 2. A null cardItem is still passed to takePicture.
                if (cardItem != null && cardItem.mViewHolder.getCurrentPage() != 2) {
                    ParkingCardAction.dismissSearch(launcher, cardItem,
                            cardItem.mViewHolder.getQuickPageAdapter());
                }
                ParkingCardAction.takePicture(context.getApplicationContext(), cardItem);
            }
        }
    }

    /**
     * Returns PKG_SPEECH_ASSIST until a kill-task broadcast brings a non-empty package.
     */
    public static String getSpeechAssistPkg() {
        return sSpeechAssistPkg;
    }
}
