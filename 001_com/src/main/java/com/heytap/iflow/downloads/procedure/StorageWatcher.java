/*
 * Offers ways out when a download has no storage room left: a screen to clean up files and, if
 * external storage is mounted, a screen to move files to the SD card. The constructor checks once,
 * through PackageManager, whether each target activity resolves and whether storage is mounted. It
 * caches the results, and a button is added only for a target that resolved. Only the last dialog
 * is tracked, and a new dialog first dismisses that one if it is still showing.
 */
package com.heytap.iflow.downloads.procedure;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.heytap.environment.OpEnvironment;
import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.downloads.R;

public class StorageWatcher {
    private static final String TAG = "StorageWatcher";
    /**
     * Both action strings are built from a shared constant and used as implicit intent actions.
     */
    private static final String OP_ACTION_FILE_CLEANUP = "com." + EncodedString.OP_L_NAME + ".cleandroid.ui.ClearMainActivity";
    private static final String OP_ACTION_AKEY_MOVE = "com." + EncodedString.OP_L_NAME + ".filemanager.akeytomove.AKeyToMoveActivity";

    private final Context mContext;
    private final Intent mIntentFileCleanUP;
    private final Intent mIntentOneKeyMove;
    /**
     * These flags are set once in the constructor. mHasOneKeyMoveActivity stays false when no card
     * is mounted, because its lookup is skipped then.
     */
    private boolean mHasFileCleanUpActivity;
    private boolean mHasOneKeyMoveActivity;
    private AlertDialog mDialog;
    /**
     * Read once at construction, so a card mounted later is not seen by this instance.
     */
    private boolean mHasSdcard;

    public StorageWatcher(Context context) {
        mContext = context;
        mIntentFileCleanUP = makeFileCleanUpIntent();
        mIntentOneKeyMove = makeOneKeyMoveIntent();

        final PackageManager pm = context.getPackageManager();
        ComponentName fileCleanUp = mIntentFileCleanUP.resolveActivity(pm);
        mHasFileCleanUpActivity = fileCleanUp != null;

        mHasSdcard = OpEnvironment.isExternalStorageMounted(context);
        if (mHasSdcard) {
            ComponentName oneKeyMove = mIntentOneKeyMove.resolveActivity(pm);
            mHasOneKeyMoveActivity = oneKeyMove != null;
        }
    }

    private Intent makeFileCleanUpIntent() {
        Intent intent = new Intent(OP_ACTION_FILE_CLEANUP);
        // Fixed extras for the target activity to read.
        intent.putExtra("enter_from", "Browser");
        intent.putExtra("DEEP_CLEAN", 2);
        // A NEW_TASK flag is needed when mContext is not an Activity, and CLEAR_TOP brings an
        // existing instance forward by clearing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private Intent makeOneKeyMoveIntent() {
        Intent intent = new Intent(OP_ACTION_AKEY_MOVE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Picks the dialog by the mount state saved at construction.
     */
    public void showInsufficientRoomDialog() {
        if (mHasSdcard) {
            showNoRoomHasSdcardDialog();
        } else {
            showNoRoomDialog();
        }
    }

    public void showNoRoomDialog() {
        // Dismissing the old dialog keeps a repeat call from stacking two dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.download_no_room);
        // The listener does nothing because AlertDialog closes itself on any button press.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Without a cleanup activity the dialog has only the cancel button.
        if (mHasFileCleanUpActivity) {
            builder.setPositiveButton(R.string.download_no_room_clear, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jumpToFileCleanUp();
                }
            });
        }
        mDialog = builder.show();
    }

    private void showNoRoomHasSdcardDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.download_no_room_or_change_storage_page);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        if (mHasFileCleanUpActivity) {
            builder.setPositiveButton(R.string.download_no_room_clear_phone, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jumpToFileCleanUp();
                }
            });
        }
        // The neutral button needs both a mounted card and a resolvable move activity.
        if (mHasOneKeyMoveActivity) {
            builder.setNeutralButton(R.string.download_change_to_sdcard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jumpToOneKeyMove();
                }
            });
        }
        mDialog = builder.show();
    }

    private void jumpToFileCleanUp() {
        // The activity was resolved at construction but may be gone by the time of the click, so a
        // failed launch is caught and logged.
        try {
            mContext.startActivity(mIntentFileCleanUP);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "jumpToFileCleanUp: ");
        }
    }

    private void jumpToOneKeyMove() {
        try {
            mContext.startActivity(mIntentOneKeyMove);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "jumpToOneKeyMove: ");
        }
    }
}
