package net.ixlalor.launcher;

import android.app.AlertDialog;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Asks whether to leave a settings screen without saving its changes; "discard" calls back.
 * It closes with the screen's lifecycle.
 */
public class LeaveConfirmDialog implements LifecycleObserver {

    public interface Callback {
        void onDiscard();
    }

    private final AlertDialog mDialog;
    private final Lifecycle mLifecycle;

    /**
     * The dialog is made here, but it observes the lifecycle only while it is shown.
     */
    public LeaveConfirmDialog(Context context, Lifecycle lifecycle, Callback callback) {
        mLifecycle = lifecycle;
        mDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.leave_confirm_message)
                .setPositiveButton(R.string.leave_confirm_discard, (d, which) -> callback.onDiscard())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Stops observing once the dialog closes, whether by a button or by ON_DESTROY.
        mDialog.setOnDismissListener(d -> mLifecycle.removeObserver(this));
    }

    public void show() {
        mLifecycle.addObserver(this);
        mDialog.show();
    }

    /**
     * Dismissing on destroy keeps the dialog's window from outliving the screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dismiss() {
        mDialog.dismiss();
    }
}
